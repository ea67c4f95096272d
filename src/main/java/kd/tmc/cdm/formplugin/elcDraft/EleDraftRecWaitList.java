/*
 * Drives a list of received electronic drafts. It keeps only rows of the receive type whose ticket
 * status is in a fixed set, and it fills the ticket-status and draft-account dropdowns of the
 * common filter panel. The draft-account choices depend on the company ids read earlier in the
 * same pass over the filter columns. After "modifyebstatus" on a row that has an unaudited
 * status-change bill, it asks the user to confirm, and the confirm callback reads that bill's id
 * back from the page cache key "successIds"; if there is no such bill, it opens a new change bill.
 * Unless "viewmodifyrecord" fails and returns early, afterDoOperation ends by clearing the
 * selection and refreshing the list.
 */
package kd.tmc.cdm.formplugin.elcDraft;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cdm.common.enums.BillStatusEnum;
import kd.tmc.cdm.common.enums.EleDraftBillStatusEnum;
import kd.tmc.cdm.common.enums.ReceivePayTypeEnum;
import kd.tmc.cdm.common.helper.CdmCommonHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.list.AbstractTmcBillBaseList;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述：接收电票列表
 */
public class EleDraftRecWaitList extends AbstractTmcBillBaseList {

    /**
     * Initial capacity for the company id list built while scanning the filter columns; it only
     * sizes the list and sets no limit.
     */
    public static final int SIZE_DEFAULT = 6;

    /**
     * Adds two conditions to the filters the list already has: the receive/pay type must equal the
     * receive value, and the ticket status must be one of the listed values.
     */
    @Override
    public void setFilter(SetFilterEvent e){
        List<QFilter> qFilters = e.getQFilters();
        //仅显示收票电票
        qFilters.add(new QFilter("rptype", "=", ReceivePayTypeEnum.RECEIVEBILL.getValue()));
        // The empty string and a single space are included so that rows without a ticket status
        // still show. The remaining codes are the same ones, in the same order, that
        // buildTicketStatusComboItems offers in the dropdown.
        qFilters.add(new QFilter( "ticketstatus", "in", Arrays.asList("",
                " ",
                EleDraftBillStatusEnum.INVOICE.getValue(),
                EleDraftBillStatusEnum.INVOICESIGNED.getValue(),
                EleDraftBillStatusEnum.RECITE.getValue(),
                EleDraftBillStatusEnum.RECITESIGNED.getValue(),
                EleDraftBillStatusEnum.RELEASEPLEDGE.getValue(),
                EleDraftBillStatusEnum.RELEASEOFPLEDGESIGNED.getValue(),
                EleDraftBillStatusEnum.NOTEDISCOUNT.getValue(),
                EleDraftBillStatusEnum.NOTEDISCOUNTSIGNED.getValue(),
                EleDraftBillStatusEnum.PLEDGE.getValue(),
                EleDraftBillStatusEnum.PLEDGESIGNED.getValue(),
                EleDraftBillStatusEnum.ACCEPTANCE.getValue(),
                EleDraftBillStatusEnum.ACCEPTANCESIGNED.getValue(),
                EleDraftBillStatusEnum.PAYMENT.getValue(),
                EleDraftBillStatusEnum.PAYMENTSIGNED.getValue(),
                EleDraftBillStatusEnum.PAYMENTREFUSED.getValue(),
                EleDraftBillStatusEnum.CLOSEDACCOUNT.getValue()
        )));
    }

    /**
     * Walks the common filter columns once, in their given order. A company column must come
     * before the draft-account column for its ids to be used. Otherwise companyObjectIds is still
     * empty when the accounts are loaded, and no company condition is built.
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> commonFilterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns();
        Iterator<FilterColumn> iterator = commonFilterColumns.iterator();
        //公司过滤值，用于加载票据账号下拉项
        List<Object> companyObjectIds = new ArrayList<>(SIZE_DEFAULT);
        while (iterator.hasNext()){
            // The cast requires each common filter column to be a CommonFilterColumn; any other
            // type throws ClassCastException.
            CommonFilterColumn commonFilterColumn = (CommonFilterColumn) iterator.next();
            String fieldName = commonFilterColumn.getFieldName();
            if ("ticketstatus".equals(fieldName)){
                List<ComboItem> comboItems = this.buildTicketStatusComboItems();
                commonFilterColumn.setComboItems(comboItems);
            }
            //取公司过滤条件的值，没有则取默认值
            if(fieldName.contains("company.")){
                // Takes the ids the user chose on the company.id control filter. If that filter is
                // null, has a null value or holds an empty list, it falls back to the column's
                // default values. If those are empty as well, the earlier list stays.
                ControlFilter controlFilter =
                        commonFilterColumn.getContext().getControlFiltersMap().get("company.id");
                if(controlFilter != null && controlFilter.getValue() != null && controlFilter.getValue().size() > 0){
                    companyObjectIds = controlFilter.getValue();
                }else{
                    //如果过滤组件中的company不存在
                    List<Object> defaultValues = commonFilterColumn.getDefaultValues();
                    if(defaultValues.size() > 0){
                        companyObjectIds = defaultValues;
                    }
                }
            }

            // Company values may arrive as strings or numbers. Each non-empty value is turned into
            // a Long through its text, so "123" becomes 123L; text that is not a number throws
            // NumberFormatException.
            if(fieldName.contains("draftaccount.")){
                //转化companyids
                List<Long> companyIds = companyObjectIds.stream()
                        .filter(o -> !ObjectUtils.isEmpty(o))
                        .map(o -> ObjectUtils.isEmpty(o) ? null
                                : Long.valueOf(o.toString()))
                        .collect(Collectors.toList());
                List<ComboItem> comboItems = this.buildDraftAccountComboItems(companyIds);
                commonFilterColumn.setComboItems(comboItems);
            }
        }
    }

    /**
     * Builds one combo item per status code, in list order. The caption is the enum's display name
     * for the code and the value is the code itself. Unlike setFilter, it offers no blank or space
     * entry.
     */
    private List<ComboItem> buildTicketStatusComboItems(){
        List<String> status = Arrays.asList(
                EleDraftBillStatusEnum.INVOICE.getValue(),
                EleDraftBillStatusEnum.INVOICESIGNED.getValue(),
                EleDraftBillStatusEnum.RECITE.getValue(),
                EleDraftBillStatusEnum.RECITESIGNED.getValue(),
                EleDraftBillStatusEnum.RELEASEPLEDGE.getValue(),
                EleDraftBillStatusEnum.RELEASEOFPLEDGESIGNED.getValue(),
                EleDraftBillStatusEnum.NOTEDISCOUNT.getValue(),
                EleDraftBillStatusEnum.NOTEDISCOUNTSIGNED.getValue(),
                EleDraftBillStatusEnum.PLEDGE.getValue(),
                EleDraftBillStatusEnum.PLEDGESIGNED.getValue(),
                EleDraftBillStatusEnum.ACCEPTANCE.getValue(),
                EleDraftBillStatusEnum.ACCEPTANCESIGNED.getValue(),
                EleDraftBillStatusEnum.PAYMENT.getValue(),
                EleDraftBillStatusEnum.PAYMENTSIGNED.getValue(),
                EleDraftBillStatusEnum.PAYMENTREFUSED.getValue(),
                EleDraftBillStatusEnum.CLOSEDACCOUNT.getValue()
        );
        return status.stream().map(o -> {
            ComboItem item = new ComboItem();
            item.setCaption(new LocaleString(EleDraftBillStatusEnum.getByValue(o).getName()));
            item.setValue(o);
            return item;
        }).collect(Collectors.toList());
    }

    /**
     * Loads the defaultaccount of cdm_electicdirconset records, restricted to the given companies
     * only when the list is non-empty; with an empty list, qFilter stays null.
     */
    private List<ComboItem> buildDraftAccountComboItems(List<Long> companyId){
        QFilter qFilter = null;
        if(companyId.size() > 0){
            qFilter = new QFilter("company.id", "in",companyId);
        }
        DynamicObject[] draftAccounts = BusinessDataServiceHelper.load("cdm_electicdirconset",
                "defaultaccount", new QFilter[]{qFilter});
        // Drops records whose account id or name is empty, so every item has both a caption and a
        // value. Each remaining record gives one item: the account name as caption and the account
        // id as value.
        return Arrays.stream(draftAccounts)
                .filter(o -> (!StringUtils.isEmpty(o.getString("defaultaccount.id")) && !StringUtils.isEmpty(o.getString("defaultaccount.name"))))
                .map(o -> {
                    ComboItem item = new ComboItem();
                    item.setCaption(new LocaleString(o.getString("defaultaccount.name")));
                    item.setValue(o.getString("defaultaccount.id"));
                    return item;
                }).distinct().collect(Collectors.toList());
    }

    /**
     * Calls super first, then checks three operation keys one after another, each on its own. Only
     * the first successful pk of each operation is used.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs event) {
        super.afterDoOperation(event);
        FormOperate formOperate = (FormOperate) event.getSource();
        OperationResult opResult = event.getOperationResult();
        String operateKey = formOperate.getOperateKey();
        if ("modifyebstatus".equals(operateKey)) {
            List<Object> pkValues = event.getOperationResult().getSuccessPkIds();
            if(pkValues.size() > 0){
                //判断是否存在未审核的变更单
                Object pkValue = pkValues.get(0);
                QFilter qFilter = new QFilter("sourceid", "=", pkValue);
                qFilter.and(new QFilter("billstatus","!=",BillStatusEnum.AUDIT.getValue()));
                boolean isExistChangeBill = QueryServiceHelper.exists("cdm_ebstatuschange", new QFilter[]{qFilter});
                if (isExistChangeBill){
                    DynamicObject[] existData = TmcDataServiceHelper.load("cdm_ebstatuschange"
                            ,"id",new QFilter[]{qFilter});
                    // Stores the first pending bill's id as JSON text for confirmCallBack; a
                    // numeric id such as 42 is stored as the text "42".
                    getPageCache().put("successIds", JSONObject.toJSONString(existData[0].get("id")));
                    //提示先完成变更单，确认后打开变更单，取消则无动作。
                    this.getView().showConfirm(ResManager.loadKDString(
                            "该票据的操作状态正在变更，请完成变更后再操作"
                            ,"EleDraftRecList_0","tmc-cdm-formplugin"),MessageBoxOptions.OKCancel,new ConfirmCallBackListener("existChangeBillConfirm",this));
                }
                //构造参数打开变更单
                else {
                    // The custom params sourceid and sourcetype are what EleEbStatusChangeEdit
                    // reads to prefill the new change bill from this electronic sign-deal row.
                    Map<String, Object> param = new HashMap<>();
                    Map<String,Object> customParam = new HashMap<>();
                    customParam.put("sourceid",pkValue);
                    customParam.put("sourcetype","cdm_electronic_sign_deal");
                    param.put("customParam",customParam);
                    param.put("formId","cdm_ebstatuschange");
                    param.put("showType", ShowType.MainNewTabPage);

                    CdmCommonHelper.showWebBill(param,this);
                }
            }
        }

        // Returns at once if the operation failed, which also skips the list refresh at the end.
        if ("viewmodifyrecord".equals(operateKey)) {
            if (!event.getOperationResult().isSuccess()) {
                return;
            }
            List<Object> pkValues = event.getOperationResult().getSuccessPkIds();
            Object pkValue = pkValues.isEmpty() ? null : pkValues.get(0);
            // Unlike the pending check above, this filter ignores billstatus, so audited change
            // bills count as records too.
            QFilter qFilter = new QFilter("sourceid", "=", pkValue);
            boolean isExistChangeBill = QueryServiceHelper.exists("cdm_ebstatuschange", new QFilter[]{qFilter});
            if(pkValues.size() > 0 && isExistChangeBill){
                // Opens a generic bos_list of cdm_ebstatuschange in a new main tab, with the
                // sourceid filter added to its list filters.
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setFormId("bos_list");
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setBillFormId("cdm_ebstatuschange");
                List<QFilter> qFiltersCol = showParameter.getListFilterParameter().getQFilters();
                qFiltersCol.add(qFilter);
                getView().showForm(showParameter);
            }
            //无修改记录时提示
            else {
                this.getView().showTipNotification(ResManager.loadKDString(
                        "没有修改记录",
                        "EleDraftRecList_1", "tmc-cdm-formplugin"));
            }
        }

        // Handles this key only when the operation succeeded and returned at least one pk.
        if ("signdealtrackdown".equals(operateKey) && opResult.isSuccess() && opResult.getSuccessPkIds().size() > 0) {
            Object pkValue = event.getOperationResult().getSuccessPkIds().get(0);
            // Loads only id and sourceid of the sign-deal record, because only sourceid is needed
            // to find the receivable bill.
            DynamicObject electronicSignDeal = TmcDataServiceHelper.loadSingle(pkValue, "cdm_electronic_sign_deal", "id,sourceid");
            // Shows the "no linked data" tip when the record is missing or its sourceid is empty,
            // zero or negative. For example, a sourceid of 0 shows the tip, while 1001 opens
            // receivable bill 1001 in view mode.
            if (EmptyUtil.isEmpty(electronicSignDeal) || !EmptyUtil.isNoEmpty(electronicSignDeal.getLong("sourceid")) || electronicSignDeal.getLong("sourceid") <= 0) {
                this.getView().showTipNotification(ResManager.loadKDString("没有联查数据。", "CdmBizResource_167", "tmc-cdm-common"));
            }else {
                BillShowParameter parameter = new BillShowParameter();
                parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                parameter.setAppId("cdm");
                parameter.setFormId("cdm_receivablebill");
                parameter.setPkId(electronicSignDeal.getLong("sourceid"));
                parameter.setStatus(OperationStatus.VIEW);
                this.getView().showForm(parameter);
            }
        }
        // Reached for every operation key, including keys not handled above, so the list shows the
        // latest data and no row stays selected.
        BillList billList = this.getControl("billlistap");
        billList.clearSelection();
        billList.refresh();
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        super.confirmCallBack(e);
        // Acts only when the callback id matches and the result is Yes. On any other result the
        // cached id stays until the next pending bill overwrites it.
        if ("existChangeBillConfirm".equals(e.getCallBackId()) && e.getResult() == MessageBoxResult.Yes) {
            String successString = this.getPageCache().get("successIds");
            BillShowParameter sp = new BillShowParameter();
            sp.setBillTypeId("cdm_ebstatuschange");
            sp.setFormId("cdm_ebstatuschange");
            // The cached JSON text is used as the pk directly. It is removed after the form opens
            // so that a later confirm cannot reuse it.
            sp.setPkId(successString);
            sp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(sp);
            this.getPageCache().remove("successIds");
            //结束后也要刷新列表并取消勾选
            BillList billList = this.getControl("billlistap");
            billList.clearSelection();
            billList.refresh();
        }
    }

}
