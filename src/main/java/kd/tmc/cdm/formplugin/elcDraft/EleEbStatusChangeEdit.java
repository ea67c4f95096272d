/*
 * Edits an electronic-draft status-change bill. When opened with the custom params sourceid and
 * sourcetype, it copies the source bill's number and company into the header and its current
 * statuses into a new entry row. It then fills the after-ticket-status dropdown from the trade
 * type of entry row 0, left empty without one. The bizfinishdate field of a row is enabled only
 * while that row's afterebstatus equals the bank-success value; this is checked for row 0 after
 * binding and again for each changed row whenever afterebstatus changes.
 */
package kd.tmc.cdm.formplugin.elcDraft;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.tmc.cdm.common.enums.BankReturnStatusEnum;
import kd.tmc.cdm.common.enums.ElcTicketStatusToTradeTypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.formplugin.edit.AbstractTmcBillEdit;

/**
 * 描述：电票状态变更
 * 功能：主要用于更改电票状态
 */
public class EleEbStatusChangeEdit extends AbstractTmcBillEdit {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        Object pkValue = customParams.get("sourceid");
        Object sourceType = customParams.get("sourcetype");
        //传入来源单据时，按来源单据填充变更单
        if (null != pkValue && null != sourceType){
            this.fillBillData(pkValue, sourceType);
        }
        // Must run after fillBillData, because the dropdown reads tradetype from entry row 0,
        // which fillBillData sets.
        this.initComboEditControl();
        changeBizFinishDate(0);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e){
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        switch (key) {
            case "afterebstatus":
                // One change-set entry for each changed row, as after a batch fill or paste.
                for (int i = 0; i < e.getChangeSet().length; i++) {
                    changeBizFinishDate(e.getChangeSet()[i].getRowIndex());
                }
                break;
            default:
                break;
        }
    }

    private void changeBizFinishDate(int currentRowIndex) {
        // 当变更后状态为银行处理成功时，允许录入业务完成日期
        String afterebStatus = (String)this.getModel().getValue("afterebstatus", currentRowIndex);
        // StringUtils.equals treats a null status as not equal, so a row with no afterebstatus
        // keeps bizfinishdate disabled.
        if (StringUtils.equals(afterebStatus, BankReturnStatusEnum.BANK_SUCCESS.getValue())) {
            this.getView().setEnable(true, currentRowIndex, "bizfinishdate");
        } else {
            this.getView().setEnable(false, currentRowIndex, "bizfinishdate");
        }
    }


    private void fillBillData(Object pkValue, Object sourceType) {
        // The source bill is read without a null check, so it must exist for the given pk and
        // entity.
        DynamicObject electBill = TmcDataServiceHelper.loadSingle(pkValue, sourceType.toString());
        IBillModel model = (IBillModel) this.getModel();
        //记录来源单据信息
        model.setValue("sourceid", pkValue);
        model.setValue("sourcetype", sourceType);
        model.setValue("draftbillno", electBill.getString("billno"));
        model.setValue("company", electBill.get("company"));
        //新增一行变更明细，带出来源单据当前状态
        int rowIndex = this.getModel().createNewEntryRow("entryentity");
        this.getModel().setValue("bankmsg", electBill.get("bankmsg"), rowIndex);
        this.getModel().setValue("tradetype", electBill.get("tradetype"), rowIndex);

        this.getModel().setValue("ebstatus", electBill.get("ebstatus"), rowIndex);
        this.getModel().setValue("ticketstatus", electBill.get("ticketstatus"), rowIndex);
        this.getModel().setValue("notestatus", electBill.get("notestatus"), rowIndex);
        this.getModel().setValue("cirstatus", electBill.get("cirstatus"), rowIndex);

    }

    /**
     * 初始化电票状态的 comboEdit
     */
    private void initComboEditControl() {
        ComboEdit afterTicketStatusComboEdit = this.getControl("afterticketstatus");
        Map<String, String> ticketStatusMap = ElcTicketStatusToTradeTypeEnum
                .getTicketStatusByTradeType((String) this.getModel().getValue("tradetype", 0));
        // Each map entry becomes one item, with the map value as the caption and the map key as
        // the stored value.
        List<ComboItem> afterTicketStatusItems = new ArrayList<>(ticketStatusMap.size());
        for (Map.Entry<String, String> entry : ticketStatusMap.entrySet()) {
            ComboItem comboItem = new ComboItem(new LocaleString(entry.getValue()), entry.getKey());
            afterTicketStatusItems.add(comboItem);
        }
        afterTicketStatusComboEdit.setComboItems(afterTicketStatusItems);
    }

}
