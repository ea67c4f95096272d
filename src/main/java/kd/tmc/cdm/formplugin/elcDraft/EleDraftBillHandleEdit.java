/*
 * Drives the edit page of an electronic draft bill. Before data binding it shows the amount in
 * Chinese uppercase, spreads its digits over one label per decimal place, and shows a combined
 * note and circulation status. Around operations it opens the electronic contract and chains a
 * follow-up "payop" or "receiveop" operation for listed keys. It also opens the reject dialog,
 * status-change bills and their list, and the receipt attachment form. The confirm and close
 * callbacks finish these flows, and the page cache carries a pending change-bill id from the
 * confirm prompt to its callback.
 */
package kd.tmc.cdm.formplugin.elcDraft;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.cdm.business.service.ViewElectContractService;
import kd.tmc.cdm.business.writeback.ElcDraftBillWriteBackDraftBill;
import kd.tmc.cdm.common.enums.BillStatusEnum;
import kd.tmc.cdm.common.enums.DraftTranStatusEnum;
import kd.tmc.cdm.common.enums.ElcDraftBillOpEnum;
import kd.tmc.cdm.common.enums.EleDraftBillStatusEnum;
import kd.tmc.cdm.common.enums.EleDraftCirStatusEnum;
import kd.tmc.cdm.common.enums.EleDraftNoteStatusEnum;
import kd.tmc.cdm.common.enums.SignOpinionEnum;
import kd.tmc.cdm.common.helper.CdmCommonHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcParameterHelper;
import kd.tmc.fbp.common.util.AmountUtil;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.edit.AbstractTmcBillEdit;
import kd.tmc.fbp.webapi.ebentity.biz.status.EbStatus;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: 电票操作编辑页面
 */
public class EleDraftBillHandleEdit extends AbstractTmcBillEdit {
    /**
     * Entity id of the sign-deal bill, also written as the sourcetype value when a status-change
     * bill is opened from that entity.
     */
    private static final String CDM_ELECTRONIC_SIGN_DEAL = "cdm_electronic_sign_deal";
    /**
     * Operation keys after which afterDoOperation also invokes "receiveop", passing the original
     * key as the opType variable.
     */
    public static final List<String> OP_KEYS_IN = Arrays.asList(
            ElcDraftBillOpEnum.NOTEENDORSE.getValue(),
            ElcDraftBillOpEnum.PRESENTPAYMENT.getValue(),
            ElcDraftBillOpEnum.PLEDGENOTE.getValue(),
            ElcDraftBillOpEnum.REMOVEPLEDGE.getValue(),
            ElcDraftBillOpEnum.NOTECANCLE.getValue());

    /**
     * Operation keys after which afterDoOperation also invokes "payop", again passing the original
     * key as opType.
     */
    public static final List<String> OP_KEYS_OUT = Arrays.asList(
            ElcDraftBillOpEnum.REMITCANCLE.getValue(),
            ElcDraftBillOpEnum.REMITREGISTER.getValue(),
            ElcDraftBillOpEnum.REMITREVOCATION.getValue(),
            ElcDraftBillOpEnum.REMITCONFIRM.getValue(),
            ElcDraftBillOpEnum.TICKETGUARANTEE.getValue());
    /**
     * Gate for beforeDoOperation: keys outside this list return at once. Among the listed keys
     * only "viewcontract" does any work there; the rest continue unchanged.
     */
    public static final List<String> OP_KEYS = Arrays.asList(
            ElcDraftBillOpEnum.REMITCANCLE.getValue(),
            ElcDraftBillOpEnum.NOTEENDORSE.getValue(),
            ElcDraftBillOpEnum.NOTESIGNIN.getValue(),
            ElcDraftBillOpEnum.PRESENTPAYMENT.getValue(),
            ElcDraftBillOpEnum.PLEDGENOTE.getValue(),
            ElcDraftBillOpEnum.REMOVEPLEDGE.getValue(),
            ElcDraftBillOpEnum.NOTECANCLE.getValue(),
            ElcDraftBillOpEnum.REMITRECEIVE.getValue(),
            ElcDraftBillOpEnum.REMITREVOCATION.getValue(),
            ElcDraftBillOpEnum.REMITACCEPT.getValue(),
            ElcDraftBillOpEnum.REMITREGISTER.getValue(),
            ElcDraftBillOpEnum.REMITCONFIRM.getValue(),
            ElcDraftBillOpEnum.NOTEDISCOUNT.getValue(),
            "viewcontract");

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        buildMainInfo();//构建金额显示
    }

    /**
     * Reads amount, currency and the status fields from the model and only writes label text. The
     * one exception is currencytext, which is filled when it is empty.
     */
    private void buildMainInfo() {
        BigDecimal amount = (BigDecimal) this.getModel().getValue("amount");
        String amountCN = AmountUtil.number2CNMontrayUnit(amount);//人民币大写
        Label amountLabel = this.getView().getControl("labelamount");
        amountLabel.setText(amountCN);

        // Without a currency the method stops after the uppercase label, so the digit labels, the
        // currency sign and the status labels are left as they are.
        DynamicObject currency = (DynamicObject) this.getModel().getValue("currency");
        if (currency == null) {
            return;
        }
        // currencytext is taken from the currency name only when it is empty. It is set between
        // beginInit and endInit so the value goes in as initialization rather than as an edit.
        if (StringUtils.isEmpty(this.getModel().getValue("currencytext").toString())) {
            this.getModel().beginInit();
            this.getModel().setValue("currencytext", currency.get("name"));
            this.getModel().endInit();
        }
        //最多显示12位数
        List<Label> labelList = new ArrayList<>(12);
        // A label's list index is its decimal place: 0 is cents, 1 is tenths of a unit, 2 is
        // units, and so on up to 11 for ten billions.
        labelList.add(getView().getControl("centLabel"));
        labelList.add(getView().getControl("tenCentLabel"));
        labelList.add(getView().getControl("unitLabel"));
        labelList.add(getView().getControl("tenLabel"));
        labelList.add(getView().getControl("hundredLabel"));
        labelList.add(getView().getControl("thousandLabel"));
        labelList.add(getView().getControl("tenThousandLabel"));
        labelList.add(getView().getControl("hundredThousandLabel"));
        labelList.add(getView().getControl("millionLabel"));
        labelList.add(getView().getControl("tenMillionLabel"));
        labelList.add(getView().getControl("billionLabel"));
        labelList.add(getView().getControl("tenBillionLabel"));
        // Rounds to two decimals and drops the point, so every character is a digit and the last
        // one is cents. For example, 1234.5 becomes "1234.50" and then "123450".
        BigDecimal finalAmount = amount.setScale(2, RoundingMode.HALF_UP);
        String finalAmountStr = finalAmount.toString();//金额数字
        finalAmountStr = finalAmountStr.replace(".", "");
        char[] amountArr = finalAmountStr.toCharArray();//金额数字分割，用于主界面显示

        // Walks the digits from the last one, so j matches the place index. For "123450",
        // centLabel gets 0, tenCentLabel 5, unitLabel 4, tenLabel 3, hundredLabel 2 and
        // thousandLabel 1.
        for (int i = amountArr.length - 1, j = 0; i >= 0; i--, j++) {
            Label currLabel = labelList.get(j);
            currLabel.setText(amountArr[i] + "");
        }

        // 币制符号显示在金额最高位之前
        if (amountArr.length < labelList.size()) {
            Label currLabel = labelList.get(amountArr.length);
            // The label fetched just above sits at index equal to the digit count, one place above
            // the highest digit; for six digits that is tenThousandLabel. With the highest digit in
            // tenBillionLabel no place is left and no sign is shown. A null currency sign leaves it
            // blank.
            currLabel.setText(currency.get("sign") == null ? "" : currency.get("sign") + "");
        }

        // Both values are enum codes, turned into display names just below.
        String noteStatus = (String) this.getModel().getValue("notestatus");//票据状态
        String cirStatus = (String) this.getModel().getValue("cirstatus");//流通状态

        //获取票据、流通状态枚举
        String noteStatusStr = StringUtils.isEmpty(EleDraftNoteStatusEnum.getName(noteStatus)) ? "" : EleDraftNoteStatusEnum.getName(noteStatus);
        // An empty enum lookup is normalized to "", so the emptiness test below checks the
        // resolved names, not the raw codes.
        String cirstatusStr = StringUtils.isEmpty(EleDraftCirStatusEnum.getName(cirStatus)) ? "" : EleDraftCirStatusEnum.getName(cirStatus);

        Label noteCirStatusLabel = this.getView().getControl("notecirstatuslabel");
        //根据票据、流通状态是否为空决定票据生命周期融合状态展示规则
        Label subRangeLabel = this.getView().getControl("subrangelabel");
        // When neither name resolves, the ticket status name is shown alone and subrangelabel is
        // not touched.
        if (EmptyUtil.isEmpty(noteStatusStr) && EmptyUtil.isEmpty(cirstatusStr)) {
            //票据、流通状态都为空时展示票据状态
            String ticketStatus = (String) this.getModel().getValue("ticketstatus");
            if (EmptyUtil.isEmpty(ticketStatus)) {
                noteCirStatusLabel.setText("");
            } else {
                EleDraftBillStatusEnum ticketStatusEnum = EleDraftBillStatusEnum.getByValue(ticketStatus);
                String ticketStatusStr = EmptyUtil.isEmpty(ticketStatusEnum) ? "" : ticketStatusEnum.getName();
                noteCirStatusLabel.setText(ticketStatusStr);
            }
        } else {
            // Joins the two names with a dash even when one is empty, so a resolved note status
            // alone shows as "name-". The subrange text is shown only in this branch.
            noteCirStatusLabel.setText(noteStatusStr + "-" + cirstatusStr);
            subRangeLabel.setText((String) this.getModel().getValue("subrange"));
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The source is cast to FormOperate to read the operation key.
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (!OP_KEYS.contains(operateKey)) {
            return;
        }
        if ("viewcontract".equals(operateKey)) {//查看合同
            Object pkValue = this.getModel().getValue("id");
            ViewElectContractService viewElectContractService = new ViewElectContractService();
            // Opens the electronic contract for the current bill's id. The operation itself is not
            // cancelled here.
            viewElectContractService.openEleContractById(getView(), pkValue);
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs event) {
        // Runs for every operation key. The chained operations below receive ishasright set to
        // "true" and opType set to the key that just finished.
        FormOperate formOperate = (FormOperate) event.getSource();
        String operateKey = formOperate.getOperateKey();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", "true");
        operateOption.setVariableValue("opType", operateKey);
        // A key can trigger payop, receiveop, or neither; the chaining happens before any of the
        // key-specific branches below.
        if (OP_KEYS_OUT.contains(operateKey)) {
            this.getView().invokeOperation("payop", operateOption);
        }
        if (OP_KEYS_IN.contains(operateKey)) {
            this.getView().invokeOperation("receiveop", operateOption);
        }
        //获取cdm应用实例id
        String appId = AppMetadataCache.getAppInfo("cdm").getId();
        //拒收
        if ("notesigninreject".equals(operateKey) || "offlinereject".equals(operateKey)) {
            // Both reject keys go further only when the triggering operation succeeded.
            if (!event.getOperationResult().isSuccess()) {
                return;
            }
            //打开系统参数，选择拒绝才能拒收
            boolean checkSignNotice = (boolean) TmcParameterHelper.getAppParameter(appId, ((DynamicObject) this.getModel().getValue("company")).getLong("id"), "checksignnotice");
            /* 系统参数=否，则可拒收；
             * 系统参数=是，选择拒绝才拒收；若签收意见不为拒收，提示“系统参数控制签收通知单拒收时才能拒收票据”；
             * */
            String rejectOpinion = (String) this.getModel().getValue("signopinion");
            // With the checksignnotice parameter on for the bill's company, the reject dialog
            // opens only when the sign opinion is REJECT. Otherwise an error is shown and nothing
            // opens. With the parameter off, the dialog always opens.
            if (checkSignNotice && !SignOpinionEnum.REJECT.getValue().equals(rejectOpinion)) {
                this.getView().showErrorNotification(ResManager.loadKDString("系统参数控制签收通知单拒收时才能拒收票据",
                        "EleDraftBillHandleList_8", "tmc-cdm-formplugin"));
                return;
            }
            // Opens the reject dialog modally. Its callback id equals the operation key, so
            // closedCallBack can tell the online and offline reject flows apart.
            FormShowParameter showParameter = new FormShowParameter();//参数对象
            showParameter.setAppId("cdm");
            showParameter.setFormId("cdm_electronic_reject");//拒收的单据
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            //callback id
            if ("notesigninreject".equals(operateKey)) {
                showParameter.setCloseCallBack(new CloseCallBack(this, "notesigninreject"));
            } else {
                showParameter.setCloseCallBack(new CloseCallBack(this, "offlinereject"));
            }
            this.getView().showForm(showParameter);
        }

        // Uses only the first successful primary key; when no key succeeded, nothing is shown.
        if ("modifyebstatus".equals(operateKey)) {
            String entityId = formOperate.getEntityId();
            //存在没有审核的变更单,提示。
            List<Object> pkValues = event.getOperationResult().getSuccessPkIds();
            if (pkValues.size() > 0) {
                Object pkValue = pkValues.get(0);
                // Matches change bills that point at this draft and are not yet audited.
                QFilter qFilter = new QFilter("sourceid", "=", pkValue);
                qFilter.and(new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getValue()));
                boolean isExistChangeBill = QueryServiceHelper.exists("cdm_ebstatuschange", new QFilter[]{qFilter});
                if (isExistChangeBill) {
                    // Stores the first matching change bill's id, as JSON text, under "successIds"
                    // so confirmCallBack can open it after the user confirms.
                    DynamicObject[] existData = TmcDataServiceHelper.load("cdm_ebstatuschange", "id", new QFilter[]{qFilter});
                    this.getPageCache().put("successIds", JSONObject.toJSONString(existData[0].get("id")));
                    this.getView().showConfirm(ResManager.loadKDString("该票据的操作状态正在变更，请完成变更后再操作", "EleDraftRecList_0", "tmc-cdm-formplugin"),
                            MessageBoxOptions.OKCancel, new ConfirmCallBackListener("existChangeBillConfirm", this));
                } else {
                    // With no pending change bill, opens a new one in a main tab. It passes the
                    // draft id, plus a sourcetype only when the entity is one of the three deal
                    // bills checked.
                    Map<String, Object> param = new HashMap<>();
                    Map<String, Object> customParam = new HashMap<>();
                    customParam.put("sourceid", pkValue);
                    if (StringUtils.equals(entityId, "cdm_electronic_pay_deal")) {
                        customParam.put("sourcetype", "cdm_electronic_pay_deal");
                    } else if (StringUtils.equals(entityId, "cdm_electronic_rec_deal")) {
                        customParam.put("sourcetype", "cdm_electronic_rec_deal");
                    } else if (StringUtils.equals(entityId, CDM_ELECTRONIC_SIGN_DEAL)) {
                        customParam.put("sourcetype", CDM_ELECTRONIC_SIGN_DEAL);
                    }
                    param.put("customParam", customParam);
                    param.put("formId", "cdm_ebstatuschange");
                    param.put("showType", ShowType.MainNewTabPage);
                    CdmCommonHelper.showWebBill(param, this);
                }
            }

        }
        if ("viewmodifyrecord".equals(operateKey)) {
            // Only a successful operation leads to the change-record lookup.
            if (!event.getOperationResult().isSuccess()) {
                return;
            }
            List<Object> pkValues = event.getOperationResult().getSuccessPkIds();
            Object pkValue = pkValues.isEmpty() ? null : pkValues.get(0);
            // Unlike the modifyebstatus check, this filter has no status condition, so change
            // bills in every status count as records.
            QFilter qFilter = new QFilter("sourceid", "=", pkValue);
            boolean isExistChangeBill = QueryServiceHelper.exists("cdm_ebstatuschange", new QFilter[]{qFilter});

            if (pkValues.size() > 0 && isExistChangeBill) {
                // Opens the standard list of change bills in a main tab, limited by the same
                // sourceid filter.
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setFormId("bos_list");
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setBillFormId("cdm_ebstatuschange");
                List<QFilter> qFiltersCol = showParameter.getListFilterParameter().getQFilters();
                qFiltersCol.add(qFilter);
                this.getView().showForm(showParameter);
            } else {
                // Shown when the success list is empty or no change bill exists.
                this.getView().showTipNotification(ResManager.loadKDString("没有修改记录", "EleDraftRecList_1", "tmc-cdm-formplugin"));
            }

        }
        //打开回单附件维护页面
        if ("backinfo".equals(operateKey) && event.getOperationResult().getSuccessPkIds().size() > 0) {
            // Opens the receipt attachment form modally, passing the first successful key as
            // eleBillId; with no successful key nothing opens.
            FormShowParameter formParameter = new FormShowParameter();
            formParameter.setFormId("cdm_electronic_backinfo");
            formParameter.getOpenStyle().setShowType(ShowType.Modal);
            List<Object> pkValues = event.getOperationResult().getSuccessPkIds();
            formParameter.setCustomParam("eleBillId", pkValues.get(0));
            this.getView().showForm(formParameter);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        super.confirmCallBack(e);
        // Acts only when the change-bill prompt ends with Yes. The cache entry is removed only on
        // that path, so other results leave it in the cache.
        if ("existChangeBillConfirm".equals(e.getCallBackId()) && e.getResult() == MessageBoxResult.Yes) {
            String successString = this.getPageCache().get("successIds");
            BillShowParameter sp = new BillShowParameter();
            sp.setBillTypeId("cdm_ebstatuschange");
            sp.setFormId("cdm_ebstatuschange");
            // The primary key is the cached JSON text of the change bill id stored in
            // afterDoOperation.
            sp.setPkId(successString);
            sp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(sp);
            this.getPageCache().remove("successIds");
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // The dialog returns a map holding rejectOpinion. When it is null, both branches are
        // skipped and only the closing updateView runs.
        Map<String, Object> popWindowInfo = (Map) closedCallBackEvent.getReturnData();
        if ("notesigninreject".equals(closedCallBackEvent.getActionId()) && popWindowInfo != null) {
            String rejectOpinion = (String) popWindowInfo.get("rejectOpinion");
            // The reject opinion is written into remark before receiveop is invoked below.
            this.getModel().setValue("remark", rejectOpinion);

            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("ishasright", "true");
            // opType here is always "notesigninreject", the only action id this branch accepts.
            operateOption.setVariableValue("opType", closedCallBackEvent.getActionId());

            //获取cdm应用实例id
            String appId = AppMetadataCache.getAppInfo("cdm").getId();
            //打开系统参数，选择拒绝才能拒收
            boolean checkSignNotice = (boolean) TmcParameterHelper.getAppParameter(appId, ((DynamicObject) this.getModel().getValue("company")).getLong("id"), "checksignnotice");
            /*
             * 系统参数=否，则签收、拒绝都能拒绝；
             * 系统参数=是，选择拒绝才能拒收，若签收意见不为拒绝，提示“系统参数控制签收通知单拒绝签收时才能拒收票据”；*/
            if (checkSignNotice) {
                // As in afterDoOperation, which opened the dialog, the parameter requires the REJECT
                // opinion. A null opinion counts as "" and so fails the check.
                String signOpinion = this.getModel().getValue("signopinion") == null ? "" : this.getModel().getValue("signopinion").toString();
                if (!SignOpinionEnum.REJECT.getValue().equals(signOpinion)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("系统参数控制签收通知单拒绝签收时才能拒收票据",
                            "EleDraftBillHandleList_13", "tmc-cdm-formplugin"));
                } else {
                    // A success message appears only when receiveop succeeds; a failed result
                    // shows nothing further here.
                    OperationResult operationResult = this.getView().invokeOperation("receiveop", operateOption);
                    if (operationResult.isSuccess()) {
                        this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "EleDraftBillHandleList_0", "tmc-cdm-formplugin"));
                    }
                }
            } else {
                // With the parameter off, receiveop runs regardless of the sign opinion.
                OperationResult operationResult = this.getView().invokeOperation("receiveop", operateOption);
                if (operationResult.isSuccess()) {
                    this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "EleDraftBillHandleList_0", "tmc-cdm-formplugin"));
                }
            }
        }
        //对于离线拒收
        if ("offlinereject".equals(closedCallBackEvent.getActionId()) && popWindowInfo != null) {
            // Offline rejection invokes no operation. It sets the reject opinion, trade type, a
            // bank-failure ebstatus and a bank message built from the current user name, then
            // saves the bill directly.
            String rejectOpinion = (String) popWindowInfo.get("rejectOpinion");
            this.getModel().setValue("remark", rejectOpinion);

            this.getModel().setValue("tradetype", "notesigninreject");
            // 设置交易失败
            this.getModel().setValue("ebstatus", EbStatus.BANK_FAIL.getName());
            // 设置银行回执信息
            this.getModel().setValue("bankmsg", RequestContext.get().getUserName() + " " + ResManager.loadKDString("离线拒收", "EleDraftBillHandleList_10", "tmc-cdm-business"));
            // 保存电票信息
            SaveServiceHelper.save(new DynamicObject[]{this.getModel().getDataEntity()});

            // 电票处理结果反向更新到应收单的汇票业务状态
            if (Long.parseLong(this.getModel().getValue("sourceid").toString()) > 0) {
                // A sourceid above zero marks a linked receivable bill. Its draft transaction
                // status is set to FAILING and saved before the write-back to the draft bill,
                // which runs only when the receivable bill loads.
                DynamicObject[] recBills = TmcDataServiceHelper.load(new Object[]{this.getModel().getValue("sourceid")}, EntityMetadataCache.getDataEntityType("cdm_receivablebill"));
                if (recBills != null && recBills.length > 0) {
                    recBills[0].set("draftbilltranstatus", DraftTranStatusEnum.FAILING.getValue());
                    SaveServiceHelper.save(recBills);
                    ElcDraftBillWriteBackDraftBill.validateAndWriteBack(Long.parseLong(this.getModel().getValue("sourceid").toString()));
                }
            }
            // Shown whether or not a receivable bill was linked. The view is then refreshed for
            // every callback, matched or not.
            this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "EleDraftBillHandleList_0", "tmc-cdm-formplugin"));
        }
        // 刷新界面
        this.getView().updateView();
    }
}
