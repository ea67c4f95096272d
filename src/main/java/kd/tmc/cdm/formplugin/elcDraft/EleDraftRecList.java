/*
 * Customizes the list of received electronic drafts. It limits rows to the receiving side and to a
 * fixed set of ticket statuses, and it replaces the choices of the ticket-status filter. After the
 * "modifyebstatus" operation it either opens a new status change bill for the first successful row
 * or, when an unaudited change bill already exists, caches that bill's id under "successIds" and
 * asks for confirmation. confirmCallBack reads that cached id, opens the bill and removes the
 * entry. "viewmodifyrecord" lists a row's change bills, "recdealtrackdown" tracks linked trade or
 * receivable bills, and every operation ends by clearing the selection and refreshing the list.
 */
package kd.tmc.cdm.formplugin.elcDraft;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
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
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cdm.common.enums.BillStatusEnum;
import kd.tmc.cdm.common.enums.EleDraftBillStatusEnum;
import kd.tmc.cdm.common.enums.ReceivePayTypeEnum;
import kd.tmc.cdm.common.helper.CdmCommonHelper;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.list.AbstractTmcBillBaseList;

/**
 * 应收电票台账单据列表
 */

public class EleDraftRecList extends AbstractTmcBillBaseList {

    /**
     * Adds two conditions to the list query. The status list admits "" and " " next to INIT, so
     * rows whose ticket status is blank or a single space stay visible.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        // 只查询收票
        e.getQFilters().add(new QFilter("rptype", "=", ReceivePayTypeEnum.RECEIVEBILL.getValue()));
        // 只显示以下票据状态
        e.getQFilters().add(new QFilter("ticketstatus", "in", Arrays.asList(EleDraftBillStatusEnum.INIT.getValue(), "", " ",
                    EleDraftBillStatusEnum.INVOICESIGNED.getValue(), EleDraftBillStatusEnum.RECITE.getValue(),
                EleDraftBillStatusEnum.RECITESIGNED.getValue(), EleDraftBillStatusEnum.NOTEDISCOUNT.getValue(),

                EleDraftBillStatusEnum.NOTEDISCOUNTSIGNED.getValue(), EleDraftBillStatusEnum.PLEDGE.getValue(),
                EleDraftBillStatusEnum.RELEASEPLEDGE.getValue(), EleDraftBillStatusEnum.RELEASEOFPLEDGESIGNED.getValue(),


                    EleDraftBillStatusEnum.PAYMENT.getValue(), EleDraftBillStatusEnum.PAYMENTSIGNED.getValue(),
                EleDraftBillStatusEnum.ENSURE.getValue(), EleDraftBillStatusEnum.PAYMENTREFUSED.getValue(),

                    EleDraftBillStatusEnum.SEARCHFOR.getValue(), EleDraftBillStatusEnum.PROMISESEARCHFOR.getValue(),
                EleDraftBillStatusEnum.CLOSEDACCOUNT.getValue(), EleDraftBillStatusEnum.PROMISESEARCHFORSIGNED.getValue()

            )
            ));
    }
    /**
     * Only the common filter column bound to ticketstatus gets its options replaced; other columns
     * keep the framework defaults from super.
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> commonFilterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns();
        for (FilterColumn filterColumn : commonFilterColumns) {
            // Assumes every common filter column is a CommonFilterColumn; any other type would
            // throw a ClassCastException here.
            CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
            String fieldName = commonFilterColumn.getFieldName();
            if ("ticketstatus".equals(fieldName)) {
                commonFilterColumn.setComboItems(buildComboItems());
            }
        }
    }
    /**
     * Builds the same statuses as setFilter minus INIT and the two blank values, so those rows are
     * listed but cannot be picked in the filter dropdown.
     */
    List<ComboItem> buildComboItems(){
        List<String> status = Arrays.asList(EleDraftBillStatusEnum.INVOICESIGNED.getValue(),
                EleDraftBillStatusEnum.RECITE.getValue(), EleDraftBillStatusEnum.RECITESIGNED.getValue(),
                EleDraftBillStatusEnum.NOTEDISCOUNT.getValue(),

                EleDraftBillStatusEnum.NOTEDISCOUNTSIGNED.getValue(), EleDraftBillStatusEnum.PLEDGE.getValue(),
                EleDraftBillStatusEnum.RELEASEPLEDGE.getValue(), EleDraftBillStatusEnum.RELEASEOFPLEDGESIGNED.getValue(),


                EleDraftBillStatusEnum.PAYMENT.getValue(), EleDraftBillStatusEnum.PAYMENTSIGNED.getValue(),
                EleDraftBillStatusEnum.ENSURE.getValue(), EleDraftBillStatusEnum.PAYMENTREFUSED.getValue(),

                EleDraftBillStatusEnum.SEARCHFOR.getValue(), EleDraftBillStatusEnum.PROMISESEARCHFOR.getValue(),
                EleDraftBillStatusEnum.CLOSEDACCOUNT.getValue(), EleDraftBillStatusEnum.PROMISESEARCHFORSIGNED.getValue()
        );
        return status.stream().map(o -> {
            ComboItem item = new ComboItem();
            // The caption is the enum's display name, while the value stays the raw code so a
            // selection matches the stored ticketstatus; a code unknown to getByValue would fail
            // here.
            item.setCaption(new LocaleString(EleDraftBillStatusEnum.getByValue(o).getName()));
            item.setValue(o);
            return item;
        }).collect(Collectors.toList());
    }
    /**
     * The three operation keys are checked one after another without else, and the refresh at the
     * end runs for every operation, whatever its key or result.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs event) {
        super.afterDoOperation(event);
        FormOperate formOperate = (FormOperate) event.getSource();
        OperationResult opResult = event.getOperationResult();
        String operateKey = formOperate.getOperateKey();
        if ("modifyebstatus".equals(operateKey)) {
            List<Object> pkValues = event.getOperationResult().getSuccessPkIds();
            // Only the first successful pk is used; with no successful rows nothing opens.
            if (pkValues.size() > 0) {
                // 取第一条成功的记录
                Object pkValue = pkValues.get(0);
                // 判断源单是否有未审核的变更单
                boolean isExistChangeBill = QueryServiceHelper.exists("cdm_ebstatuschange", // 变更单标识
                        new QFilter[]{new QFilter("sourceid", "=", pkValue)
                                .and(new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getValue()))});
                // Change bills count as pending when their billstatus is anything but AUDIT; the
                // same filter is queried twice, first to test and then to load ids.
                if (isExistChangeBill) {
                    // 存在，提示去查看变更单
                    DynamicObject[] existData = TmcDataServiceHelper.load("cdm_ebstatuschange", "id",
                            new QFilter[]{new QFilter("sourceid", "=", pkValue)
                                    .and(new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getValue()))});
                    // The first pending change bill's id is stored as a JSON string (a long 1001
                    // becomes "1001") so confirmCallBack can open it after the dialog closes.
                    this.getPageCache().put("successIds", JSONObject.toJSONString(existData[0].get("id")));
                    // The callback id "existChangeBillConfirm" is what confirmCallBack matches to
                    // recognise this dialog.
                    this.getView().showConfirm(ResManager.loadKDString("该票据的操作状态正在变更，请完成变更后再操作",
                                    "EleDraftRecList_0", "tmc-cdm-formplugin"),
                            MessageBoxOptions.OKCancel,
                            new ConfirmCallBackListener("existChangeBillConfirm", this));
                } else {
                    // 不存在，打开新的变更单
                   Map<String, Object> param = new HashMap<>();
                    // The change form receives the draft's id as sourceid and
                    // "cdm_electronic_rec_deal" as sourcetype, the same sourceid later used to
                    // find its change bills.
                    Map<String, Object> customParam = new HashMap<>();
                    customParam.put("sourceid", pkValue); // 源单id
                    customParam.put("sourcetype", "cdm_electronic_rec_deal");
                    param.put("customParam", customParam);
                    // 表单标识
                    param.put("formId", "cdm_ebstatuschange");
                    // 跳转类型
                    param.put("showType", ShowType.MainNewTabPage);
                    CdmCommonHelper.showWebBill(param, this);
                }
            }

        }
        // Unlike modifyebstatus, this filter matches change bills in any status, audited ones
        // included.
        if ("viewmodifyrecord".equals(operateKey)) {
            if (!event.getOperationResult().isSuccess()) {
                return;
            }
            List<Object> pkValues = event.getOperationResult().getSuccessPkIds();
            Object pkValue = pkValues.isEmpty() ? null : pkValues.get(0);

            // 变更记录
            QFilter qFilter = new QFilter("sourceid", "=", pkValue);
            boolean isExistChangeBill =
                    QueryServiceHelper.exists("cdm_ebstatuschange", new QFilter[]{qFilter}); // 变更单标识
            // When change bills exist, opens the generic bos_list form in a new main tab, showing
            // cdm_ebstatuschange rows filtered by this draft's sourceid; otherwise a "no modify
            // records" tip is shown.
            if (pkValues.size() > 0 && isExistChangeBill) {
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setFormId("bos_list");
                // 跳转类型
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setBillFormId("cdm_ebstatuschange");
                List<QFilter> qFiltersCol = showParameter.getListFilterParameter().getQFilters();
                qFiltersCol.add(qFilter);

                this.getView().showForm(showParameter);
            }else {
                this.getView().showTipNotification(ResManager.loadKDString("没有修改记录", "EleDraftRecList_1", "tmc-cdm-formplugin"));
            }


        }
        // Tracks the documents linked to the selected draft, using only the first successful row.
        if ("recdealtrackdown".equals(operateKey) && opResult.isSuccess()) { // 联查关联单据
            if (opResult.getSuccessPkIds().size() > 0) {

                Object pkValue = event.getOperationResult().getSuccessPkIds().get(0);
                // Only id and sourceid are loaded; sourceid points to the receivable draft behind
                // this row.
                DynamicObject electronicRecDeal = TmcDataServiceHelper.loadSingle(pkValue, "cdm_electronic_rec_deal", "id,sourceid");
                List<Long> drafttradeBillIds = new ArrayList<>();
                List<Long> receivableBillIds = new ArrayList<>();
                // A missing or non-positive sourceid, such as 0, skips the lookup, leaving both id
                // lists empty.
                if (electronicRecDeal != null && !EmptyUtil.isEmpty(electronicRecDeal.getLong("sourceid")) && electronicRecDeal.getLong("sourceid") > 0) {
                    // Finds trade bills that have an entry whose draftbill is this source draft;
                    // e.g. source 500 matches any trade bill with an entry referencing draft 500.
                    QFilter draftbillIdFilter = new QFilter("entrys.draftbill.id", "=", electronicRecDeal.getLong("sourceid"));
                    DynamicObject[] drafttradeBills = TmcDataServiceHelper.load("cdm_drafttradebill", "id", new QFilter[] {draftbillIdFilter});
                    for (DynamicObject dynamicObject : drafttradeBills) {
                        drafttradeBillIds.add(dynamicObject.getLong("id"));
                    }
                    // 没有票据交易单时，按源单（应收票据）跟踪
                    if (EmptyUtil.isEmpty(drafttradeBillIds)) {

                        receivableBillIds.add(electronicRecDeal.getLong("sourceid"));
                    }
                }
                List<Tuple<String,List<Long>>> tuples = new ArrayList<>();
                // Trade bills take priority, so at most one tuple is added: trade bills if any
                // were found, otherwise the receivable bill.
                if (!EmptyUtil.isEmpty(drafttradeBillIds)) {
                    tuples.add(new Tuple<> ("cdm_drafttradebill", drafttradeBillIds));
                } else if(!EmptyUtil.isEmpty(receivableBillIds)) {
                    tuples.add(new Tuple<> ("cdm_receivablebill", receivableBillIds));
                }

                // The tuple list may be empty when no source was found; it is still passed to the
                // tracking helper.
                TmcBotpHelper.showTrackParameter(tuples, this.getView());
            }
        }
         // 刷新列表
        BillList billList = this.getControl("billlistap");
        // Clears the selection before refreshing, so rows handled by the operation are not left
        // selected.
        billList.clearSelection();
        billList.refresh();
    }

    /**
     *  确认框回调事件
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        super.confirmCallBack(e);
        // Handles only the dialog raised in afterDoOperation; any other callback id is left to
        // super.
        if ("existChangeBillConfirm".equals(e.getCallBackId())) {
            // Only a Yes result opens the change bill; other results leave the cached id in place
            // until it is overwritten.
            if (e.getResult() == MessageBoxResult.Yes) {// 点击是
                String successString = this.getPageCache().get("successIds");
                BillShowParameter sp = new BillShowParameter();
                sp.setBillTypeId("cdm_ebstatuschange"); // 变更表单
                sp.setFormId("cdm_ebstatuschange"); // 变更表单
                // The pk is the JSON string cached in afterDoOperation.
                sp.setPkId(successString);
                sp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(sp);
                // The cache entry is removed after the form is opened, and the list is refreshed
                // as in afterDoOperation.
                this.getPageCache().remove("successIds");
                BillList billList = this.getControl("billlistap");
                billList.clearSelection();
                billList.refresh();
            }
        }
    }
}
