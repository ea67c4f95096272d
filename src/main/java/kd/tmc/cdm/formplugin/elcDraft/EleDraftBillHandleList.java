/*
 * Backs the list page for electronic draft operation records. It serializes the list's query
 * filters into the page cache, and it blocks the endorse, discount, pledge, release and payment
 * operations unless every selected record failed at the bank. After an operation it sends outgoing
 * keys on to 'payop' and incoming keys on to 'receiveop'. The two query buttons read the company,
 * status and draft-type filters, resolve the company's direct-connect accounts and call the bank
 * service facade. Reject operations open a modal reject form, and its close callback either runs
 * 'receiveop' or, for offline rejection, marks records failed and writes back to receivable bills
 * in a new transaction.
 */
package kd.tmc.cdm.formplugin.elcDraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.cdm.business.ebservice.api.EBServiceFacadeFactory;
import kd.tmc.cdm.business.ebservice.api.IEBServiceFacade;
import kd.tmc.cdm.business.writeback.ElcDraftBillWriteBackDraftBill;
import kd.tmc.cdm.common.enums.DraftTranStatusEnum;
import kd.tmc.cdm.common.enums.ElcDraftBillOpEnum;
import kd.tmc.cdm.common.enums.EleDraftBillStatusEnum;
import kd.tmc.cdm.common.enums.EleDraftExistCatEnum;
import kd.tmc.cdm.common.enums.EleDraftIsNewECDS;
import kd.tmc.cdm.common.enums.EleDraftNoteStatusEnum;
import kd.tmc.cdm.common.enums.SignOpinionEnum;
import kd.tmc.cdm.common.helper.BankCateHelper;
import kd.tmc.cdm.common.helper.OperateServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcParameterHelper;
import kd.tmc.fbp.formplugin.list.AbstractTmcBillBaseList;
import kd.tmc.fbp.service.ebservice.data.EBResultStatusCode;
import kd.tmc.fbp.service.ebservice.data.NoteResult;
import kd.tmc.fbp.webapi.ebentity.biz.status.EbStatus;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 电票操作列表
 */
public class EleDraftBillHandleList extends AbstractTmcBillBaseList {
	private static final Log logger = LogFactory.getLog(EleDraftBillHandleList.class);

	/**
	 * 待签收票据状态
	 */
	private static final List<String> WAIT_SIGNIN = Arrays.asList(EleDraftBillStatusEnum.ACCEPTANCE.getTranType(),
			EleDraftBillStatusEnum.INVOICE.getTranType(), EleDraftBillStatusEnum.RECITE.getTranType(),
			EleDraftBillStatusEnum.PLEDGE.getTranType(), EleDraftBillStatusEnum.RELEASEPLEDGE.getTranType(),
			EleDraftBillStatusEnum.PAYMENT.getTranType());

	/**
	 * Default draft types, used when the drafttype filter is empty and always by the signed query.
	 */
	private static final List<String> DRAFT_TYPES = Arrays.asList("AC01", "AC02");
	/**
	 * Operation keys that afterDoOperation follows with a 'receiveop' operation, showing a success
	 * tip only when that follow-up succeeds with at least one id.
	 */
	private static final List<String> OP_KEYS_IN = Arrays.asList(ElcDraftBillOpEnum.NOTEENDORSE.getValue(),
			ElcDraftBillOpEnum.PRESENTPAYMENT.getValue(), ElcDraftBillOpEnum.PLEDGENOTE.getValue(),
			ElcDraftBillOpEnum.REMOVEPLEDGE.getValue(), ElcDraftBillOpEnum.NOTECANCLE.getValue(),
			ElcDraftBillOpEnum.NOTEDISCOUNT.getValue());
	/**
	 * Operation keys that afterDoOperation follows with a 'payop' operation; its result is not
	 * read, so no tip is shown for these keys.
	 */
	private static final List<String> OP_KEYS_OUT = Arrays.asList(ElcDraftBillOpEnum.REMITCANCLE.getValue(),
			ElcDraftBillOpEnum.REMITREVOCATION.getValue(), ElcDraftBillOpEnum.REMITCONFIRM.getValue(),
			ElcDraftBillOpEnum.TICKETGUARANTEE.getValue());

	@Override
	public void setFilter(SetFilterEvent e) {
		super.setFilter(e);
		// Every time the list builds its filter, the resulting QFilters are stored, so a later
		// button click can reuse the current date range even though it has no filter event of its
		// own.
		this.cacheQFilter(e.getQFilters());
	}

	/**
	 * Guards five retryable operations: each selected record must have failed at the bank, must
	 * not be flagged as sent back, and must carry a trade type equal to the operation key. The
	 * first record that breaks any of these cancels the whole operation with a tip.
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		IListView listview=(IListView)this.getView();
		ListSelectedRowCollection selectedRows = listview.getSelectedRows();
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		// Keys not listed in the cases fall through the switch and pass unchecked.
		switch (operateKey) {
			case "noteendorse":
			case "notediscount":
			case "removepledge":
			case "pledgenote":
			case "presentpayment":
				// Loads only the four fields the check needs, for the selected primary keys.
				QFilter idsFilter = new QFilter("id", "in", selectedRows.getPrimaryKeyValues());
				DynamicObject[] electronicBills = TmcDataServiceHelper.load("cdm_electronic_rec_deal",
						"id,ebstatus,tradetype,backflag", new QFilter[]{idsFilter});
				for (DynamicObject electronicBill : electronicBills) {
					String ebstatus = electronicBill.getString("ebstatus");
					boolean backflag = electronicBill.getBoolean("backflag");
					String tradetype = electronicBill.getString("tradetype");
					// Example: clicking 'pledgenote' on a record whose tradetype is 'noteendorse'
					// cancels even when that record failed at the bank, because a retry must
					// repeat the same operation.
					if (!EbStatus.BANK_FAIL.getName().equals(ebstatus)
							|| backflag || !operateKey.equals(tradetype)) {
						this.getView()
								.showTipNotification(ResManager.loadKDString("只有交易失败并未打回且操作类型与现在操作一致的才允许进行操作",
										"EleDraftRecList_3","tmc-cdm-formplugin"));
						args.setCancel(true);
						return;
					}
				}
		}

	}

	/**
	 * 缓存过滤条件
	 *
	 * @param qFilterList 过滤条件集合
	 */
	private void cacheQFilter(List<QFilter> qFilterList) {
		// Each filter is stored as its serialized string, and the list is saved as JSON under the
		// page cache key 'qfilters'.
		List<String> qFilterStrList = new ArrayList<>(qFilterList.size());
		for (QFilter qFilter : qFilterList) {
			qFilterStrList.add(qFilter.toSerializedString());
		}
		this.getPageCache().put("qfilters", SerializationUtils.toJsonString(qFilterStrList));
	}

	/**
	 * Runs after every list operation and branches on the key. The two key lists do not overlap,
	 * and any branch that does not return ends by clearing the selection and refreshing the list.
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs event) {
		FormOperate formOperate = (FormOperate) event.getSource();
		OperationResult operationResult = event.getOperationResult();
		String operateKey = formOperate.getOperateKey();
		// Both follow-up operations get 'ishasright' set to 'true' and carry the original key as
		// 'opType'.
		OperateOption operateOption = OperateOption.create();
		operateOption.setVariableValue("ishasright", "true");
		operateOption.setVariableValue("opType", operateKey);
		if (OP_KEYS_OUT.contains(operateKey)) {
			this.getView().invokeOperation("payop", operateOption);
		}
		if (OP_KEYS_IN.contains(operateKey)) {
			// operationResult is replaced by the follow-up result, so the success tip reflects
			// 'receiveop' rather than the original operation.
			operationResult = this.getView().invokeOperation("receiveop", operateOption);
			if (operationResult.isSuccess() && operationResult.getSuccessPkIds().size() > 0) {
				this.getView().showSuccessNotification(
						ResManager.loadKDString("操作成功！", "EleDraftBillHandleList_12", "tmc-cdm-formplugin"));
			}
		}
		//查询待签收按钮查询电票信息
		if ("querywaitingsign".equals(operateKey)) {
			// Exactly one company must be selected in the company filter: an empty list, or a
			// first value that is an empty string, stops with a tip, and more than one company
			// also stops.
			ControlFilters controlFilters = getControlFilters();
			List companyIdList = controlFilters.getFilter("company.id");
			//校验
			if (companyIdList == null || companyIdList.size() == 0 || "".equals(companyIdList.get(0))) {
				this.getView().showTipNotification(
						ResManager.loadKDString("请选择一个资金组织获取待签收数据", "EleDraftBillHandleList_6", "fi-cas-formplugin"));
				return;
			}
			if (companyIdList.size() > 1) {
				this.getView().showTipNotification(
						ResManager.loadKDString("仅支持单个资金组织获取待签收数据", "EleDraftBillHandleList_7", "fi-cas-formplugin"));
				return;
			}
			//获取当前组织下所有电票账号信息
			String account = this.getIdAccounts();
			// An empty string means no direct-connect configuration was found for the selected
			// company.
			if (StringUtils.isEmpty(account)) {
				this.getView().showErrorNotification(ResManager.loadKDString("银企直连账号未维护","EleDraftBillHandleList_3","tmc-cdm-formplugin"));
				return;
			}
			// The comma-separated ids are parsed back to longs; for example '101,205' becomes
			// [101, 205].
			String[] accounts = account.split(",");
			List<Long> bankList = Arrays.stream(accounts).map(Long::valueOf).collect(Collectors.toList());
			List<String> ticStatusEnums;
			List ticketStatus = controlFilters.getFilter("ticketstatus");
			// Starts as a fresh mutable list so statuses can be added to it; it is replaced by
			// WAIT_SIGNIN when the relevant filter is empty.
			ticStatusEnums = new ArrayList<>(18);
			List noteStatus = controlFilters.getFilter("notestatus");
			// Only the first account decides whether the new-interface branch or the older one is
			// used for all accounts.
			String isNewECDS = BankCateHelper.isNewECDs(bankList.get(0));
			//如果是新接口，获取票据状态为待签收的
			if (EleDraftIsNewECDS.NEW.getValue().equals(isNewECDS)) {
				// Each notestatus value is mapped through EleDraftNoteStatusEnum; one value may
				// yield several tran types, and values with no mapping are skipped.
				if (noteStatus == null || noteStatus.size() == 0 || "".equals(noteStatus.get(0))) {
					ticStatusEnums = WAIT_SIGNIN;
				} else {
					List<String> tranTypes;
					for (Object status : noteStatus) {
						tranTypes = EleDraftNoteStatusEnum.getTranTypeByValue((String) status);
						if (tranTypes.size() == 0) {
							continue;
						}
						ticStatusEnums.addAll(tranTypes);
					}
				}
			} else {
				// The older branch maps each ticketstatus value to a single tran type and skips
				// unknown values, so a filter holding only unknown values leaves the list empty
				// instead of falling back to WAIT_SIGNIN.
				if (ticketStatus == null || ticketStatus.size() == 0 || "".equals(ticketStatus.get(0))) {
					ticStatusEnums = WAIT_SIGNIN;
				} else {
					for (Object status : ticketStatus) {
						EleDraftBillStatusEnum byValue = EleDraftBillStatusEnum.getByValue((String) status);
						if (null == byValue) {
							continue;
						}
						ticStatusEnums.add(byValue.getTranType());
					}
				}
			}
			// Removes the duplicates that appear when two selected note statuses map to the same
			// tran type.
			ticStatusEnums = ticStatusEnums.stream().distinct().collect(Collectors.toList());
			List<String> draftTypeEnums;
			List draftTypes = controlFilters.getFilter("drafttype");
			if (draftTypes == null || draftTypes.size() == 0 || "".equals(draftTypes.get(0))) {
				draftTypeEnums = DRAFT_TYPES;
			} else {
				// Selected draft types are passed on as their string values.
				draftTypeEnums = (List<String>) draftTypes.stream().map(Object::toString).collect(Collectors.toList());
			}
			// 获取查询条件
			List<QFilter> qFilterList = this.getQFilterFromPagCache();
			// Only the first 'bizdate' filter is used; without one, both dates stay null and the
			// bank query is sent with no date range.
			Optional<QFilter> bizTimeOptional = qFilterList.stream().filter(filter -> filter.getProperty().equals("bizdate")).findFirst();
			Date startDate = null;
			Date endDate = null;
			if (bizTimeOptional.isPresent()) {
				QFilter startDateQFilter = bizTimeOptional.get();
				// The range start is read from the bizdate filter's own value and the end from its
				// first nested filter. The end is moved back one second, so an end of midnight
				// after the last day becomes 23:59:59 of that day.
				List<QFilter.QFilterNest> nests = startDateQFilter.getNests(true);
				QFilter endDateQFilter = nests.get(0).getFilter();
				startDate = (Date) startDateQFilter.getValue();
				endDate = getNextSeconds((Date) endDateQFilter.getValue(), -1);
			}
			// REPLY is passed as the query category. The success tip depends on the event's own
			// result, which queryOp fills with the bank errors.
			OperationResult queryResult = this.queryOp(bankList, event, ticStatusEnums, draftTypeEnums, startDate,
					endDate, EleDraftExistCatEnum.REPLY.getValue());
			if (queryResult.isSuccess()) {
				this.getView().showSuccessNotification(
						ResManager.loadKDString("查询成功", "EleDraftBillHandleList_4","tmc-cdm-formplugin"));
			}
		}
		// The cdm app id is needed to read the per-company 'checksignnotice' parameter.
		String appId = AppMetadataCache.getAppInfo("cdm").getId();
		//拒绝操作
		if ("notesigninreject".equals(operateKey) || "offlinereject".equals(operateKey)) { //票据签收通知拒绝、离线拒绝票据
			// A failed reject operation ends here, before the refresh at the end of the method.
			if (!event.getOperationResult().isSuccess()) { //操作失败时不弹出拒绝界面
				return;
			}
			IListView listView = (IListView) getView();
			ListSelectedRowCollection selectedRows = listView.getSelectedRows();
			Object[] pkValues = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
			DynamicObject[] rejectDealBills = TmcDataServiceHelper.load(pkValues, EntityMetadataCache.getDataEntityType("cdm_electronic_sign_deal"));
			// Only the first selected record's company and sign opinion are checked; when
			// checksignnotice is on, that opinion must be REJECT or the reject form does not open.
			boolean checkSignNotice = (boolean) TmcParameterHelper.getAppParameter(appId, rejectDealBills[0].getDynamicObject("company").getLong("id"), "checksignnotice");
			String rejectOpinion = rejectDealBills[0].getString("signopinion");
			if (checkSignNotice && !SignOpinionEnum.REJECT.getValue().equals(rejectOpinion)) {
				listView.showErrorNotification(ResManager.loadKDString("系统参数控制签收通知单拒收时才能拒收票据", "EleDraftBillHandleList_8", "tmc-cdm-formplugin"));
				return;
			}
			FormShowParameter showParameter = new FormShowParameter();
			showParameter.setAppId("cdm");
			showParameter.setFormId("cdm_electronic_reject");
			// The selected primary keys are passed as JSON, and closedCallBack expects the
			// returned data to carry 'selectData' and 'rejectOpinion'.
			showParameter.setCustomParam("selectData", SerializationUtils.toJsonString(pkValues));
			showParameter.getOpenStyle().setShowType(ShowType.Modal);
			// The callback action id repeats the operation key, so closedCallBack can tell sign-in
			// rejection from offline rejection.
			if ("notesigninreject".equals(operateKey)) {
				showParameter.setCloseCallBack(new CloseCallBack(this, "notesigninreject"));
			} else {
				showParameter.setCloseCallBack(new CloseCallBack(this, "offlinereject"));
			}
			getView().showForm(showParameter);
			// Returns before the clear-and-refresh at the end, so the selection stays in place
			// while the modal form is open.
			return;
		}
		//查询已签收
		if ("querysigned".equals(operateKey)) {
			logger.info("querySigned is start that");
			// Applies the same single-company and account checks as the waiting-sign query, with
			// the same tips.
			ControlFilters controlFilters = getControlFilters();
			List companyIdList = controlFilters.getFilter("company.id");
			//校验
			if (companyIdList == null || companyIdList.size() == 0 || "".equals(companyIdList.get(0))) {
				this.getView().showTipNotification(
						ResManager.loadKDString("请选择一个资金组织获取待签收数据", "EleDraftBillHandleList_6", "fi-cas-formplugin"));
				return;
			}
			if (companyIdList.size() > 1) {
				this.getView().showTipNotification(
						ResManager.loadKDString("仅支持单个资金组织获取待签收数据", "EleDraftBillHandleList_7", "fi-cas-formplugin"));
				return;
			}
			//获取当前组织下所有电票账号信息
			String account = this.getIdAccounts();
			if (StringUtils.isEmpty(account)) {
				this.getView().showErrorNotification(ResManager.loadKDString("银企直连账号未维护","EleDraftBillHandleList_3","tmc-cdm-formplugin"));
				return;
			}
			String[] accounts = account.split(",");
			List<Long> bankList = Arrays.stream(accounts).map(Long::valueOf).collect(Collectors.toList());
			logger.info("querySigned bankList = " + bankList.toString());
			//所有电票查询待签收是固定值100006
			List<String> ticStatusEnums = Collections.singletonList("100006");
			List<String> draftTypeEnums = DRAFT_TYPES;
			logger.info("querySigned ticStatusEnums {},draftTypeEnums {} ", ticStatusEnums.toString(), draftTypeEnums.toString());
			// Draft types always come from DRAFT_TYPES, and no date range is sent; HOLD is passed
			// as the query category, and filters set on the list are ignored here.
			OperationResult queryResult = this.queryOp(bankList, event, ticStatusEnums, draftTypeEnums, null, null,
					EleDraftExistCatEnum.HOLD.getValue());
			if (queryResult.isSuccess()) {
				this.getView().showSuccessNotification(
						ResManager.loadKDString("查询成功", "EleDraftBillHandleList_4", "tmc-cdm-formplugin"));
			}
			logger.info("querySigned is end");
		}

		//打开票据背面信息查询界面
		if ("backinfo".equals(operateKey)) {
			FormShowParameter formParameter = new FormShowParameter();
			formParameter.setFormId("cdm_electronic_backinfo");
			formParameter.getOpenStyle().setShowType(ShowType.Modal);
			// Uses the ids that succeeded: two or more show a tip, exactly one is passed as
			// 'eleBillId' to the modal back-info form, and none opens nothing.
			List<Object> pkValues = event.getOperationResult().getSuccessPkIds();
			if (pkValues.size() > 1) {
				getView().showTipNotification(ResManager.loadKDString("请选择一条记录进行背面信息查询操作", "EleDraftBillHandleList_9", "tmc-cdm-formplugin"));
			} else if (pkValues.size() == 1) {
				formParameter.setCustomParam("eleBillId", pkValues.get(0));
				getView().showForm(formParameter);
			}
		}

		// Reached by every path that did not return earlier, so the list shows any state the
		// operation changed.
		BillList billList = this.getControl("billlistap");
		billList.clearSelection();
		billList.refresh();

	}

	/**
	 * Handles the reject form's return. For 'notesigninreject' it saves the opinion into each
	 * record's remark and then, unless checksignnotice blocks it, runs 'receiveop' on the records.
	 * For 'offlinereject' it marks the records as failed sign-in rejects without going through
	 * 'receiveop'. Nothing happens when the form closes without return data.
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		Map<String, Object> popWindowInfo = (Map<String, Object>) closedCallBackEvent.getReturnData();
		//签收操作异常拒绝
		if ("notesigninreject".equals(closedCallBackEvent.getActionId()) && popWindowInfo != null) {
			Object selectedRowsDatas = popWindowInfo.get("selectData");
			String rejectOpinion = (String) popWindowInfo.get("rejectOpinion");
			// The record ids are deserialized from the returned 'selectData' JSON.
			Set<Object> pkValues = SerializationUtils.fromJsonString(selectedRowsDatas.toString(), Set.class);
			DynamicObject[] signDealBills = TmcDataServiceHelper.load(pkValues.toArray(), EntityMetadataCache.getDataEntityType("cdm_electronic_sign_deal"));
			for (DynamicObject signDealBill : signDealBills) {
				signDealBill.set("remark", rejectOpinion);
			}
			// The remark is saved before the parameter check, so it persists even when the receive
			// step is then blocked.
			SaveServiceHelper.save(signDealBills);
			OperateOption operateOption = OperateOption.create();
			operateOption.setVariableValue("ishasright", "true");
			operateOption.setVariableValue("opType", closedCallBackEvent.getActionId());
			String appId = AppMetadataCache.getAppInfo("cdm").getId();
			// With checksignnotice on, the first record's opinion must equal REJECT, as it did for
			// the reject form to open, for 'receiveop' to run; otherwise only an error tip is shown
			// and the list is not refreshed.
			boolean checkSignNotice = (boolean) TmcParameterHelper.getAppParameter(appId, signDealBills[0].getDynamicObject("company").getLong("id"), "checksignnotice");
			if (checkSignNotice) {
				String signOpinion = signDealBills[0].getString("signopinion");
				if (!SignOpinionEnum.REJECT.getValue().equals(signOpinion)) {
					getView().showErrorNotification(ResManager.loadKDString("系统参数控制签收通知单拒绝签收时才能拒收票据", "EleDraftBillHandleList_13", "tmc-cdm-formplugin"));
				} else {
					// 'receiveop' runs directly on cdm_electronic_sign_deal with the same options
					// as in afterDoOperation, with 'opType' set to 'notesigninreject'.
					OperationResult operationResult = OperateServiceHelper.execOperate("receiveop", "cdm_electronic_sign_deal", pkValues.toArray(), operateOption);
					if (operationResult.isSuccess()) {
						this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "EleDraftBillHandleList_0", "tmc-cdm-formplugin"));
					}
					IListView listView = (IListView) this.getView();
					listView.refresh();
				}
			} else {
				OperationResult operationResult = OperateServiceHelper.execOperate("receiveop", "cdm_electronic_sign_deal", pkValues.toArray(), operateOption);
				if (operationResult.isSuccess()) {
					this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "EleDraftBillHandleList_0", "tmc-cdm-formplugin"));
				}
				IListView listView = (IListView) this.getView();
				listView.refresh();
			}
		}
		//离线拒收操作
		if ("offlinereject".equals(closedCallBackEvent.getActionId()) && popWindowInfo != null) {
			// 新开事务处理离线拒收
			try (TXHandle tx = TX.requiresNew()) {
				// All updates run in a new transaction. Any exception marks it for rollback and is
				// rethrown, so neither the deal records nor the receivable bills change and no
				// success tip is shown.
				try {
					Object selectedRowsDatas = popWindowInfo.get("selectData");
					String rejectOpinion = (String) popWindowInfo.get("rejectOpinion");
					Set<Object> pkValues = SerializationUtils.fromJsonString(selectedRowsDatas.toString(), Set.class);
					DynamicObject[] rejectDealBills = TmcDataServiceHelper.load(pkValues.toArray(), EntityMetadataCache.getDataEntityType("cdm_electronic_sign_deal"));
					for (DynamicObject rejectDealBill : rejectDealBills) {
						// Each record becomes a failed 'notesigninreject' trade, and bankmsg holds
						// the current user name followed by an offline-reject label.
						rejectDealBill.set("tradetype", "notesigninreject");
						rejectDealBill.set("remark", rejectOpinion);
						rejectDealBill.set("ebstatus", EbStatus.BANK_FAIL.getName());
						rejectDealBill.set("bankmsg", RequestContext.get().getUserName() + " " + ResManager.loadKDString("离线拒收", "EleDraftBillHandleList_11", "tmc-cdm-business"));
						// 回写票据管理里面
						if (rejectDealBill.getLong("sourceid") > 0) {
							DynamicObject[] recBills = TmcDataServiceHelper.load(new Object[]{rejectDealBill.getString("sourceid")},
									EntityMetadataCache.getDataEntityType("cdm_receivablebill"));
							if (recBills != null && recBills.length > 0) {
								recBills[0].set("draftbilltranstatus", DraftTranStatusEnum.FAILING.getValue());
								SaveServiceHelper.save(recBills);
								ElcDraftBillWriteBackDraftBill.validateAndWriteBack(Long.parseLong(rejectDealBill.getString("sourceid")));
							}
						}
					}
					// The deal records are saved after all write-backs, inside the same
					// transaction.
					SaveServiceHelper.save(rejectDealBills);
				} catch (Exception e) {
					logger.error("手工拒收保存异常：" + e);
					tx.markRollback();
					throw e;
				}
			}
			this.getView().showSuccessNotification(ResManager.loadKDString("操作成功", "EleDraftBillHandleList_0", "tmc-cdm-formplugin"));
			IListView listView = (IListView) this.getView();
			listView.refresh();
		}
	}

	/**
	 * 查询电票数据
	 */
	private OperationResult queryOp(List<Long> accountIdSet, AfterDoOperationEventArgs event, List<String> ticStatusEnums, List<String> draftTypeEnums, Date startDate, Date endDate, String querySignal) {
		// Results are merged into the event's own OperationResult rather than a new one. Each
		// successful NoteResult adds its bill id, each failure is logged and added as an error
		// carrying the bank message, and the bill count is the number of results. For example,
		// three results with one failure give a count of 3 and two success ids.
		OperationResult operationResult = event.getOperationResult();
		IEBServiceFacade bankService = EBServiceFacadeFactory.getBankService();
		List<NoteResult> noteResults = bankService.queryDraftBill(draftTypeEnums, ticStatusEnums, accountIdSet, startDate, endDate, querySignal);
		List<Object> successBillIdList = new ArrayList<>(10);
		for (NoteResult noteResult : noteResults) {
			if (EBResultStatusCode.SUCCESS.equals(noteResult.getStatusCode())) {
				successBillIdList.add(noteResult.getBillId());
			} else {
				logger.error(String.format("查询数据失败，errCode:{%s}，errMsg:{%s}。", noteResult.getErrCode(), noteResult.getErrMsg()));
				OperateErrorInfo operateErrorInfo = new OperateErrorInfo();
				operateErrorInfo.setLevel(ErrorLevel.Error);
				operateErrorInfo.setMessage(noteResult.getErrMsg());
				operationResult.addErrorInfo(operateErrorInfo);
			}
		}
		operationResult.setBillCount(noteResults.size());
		// Replaces any success ids that the original operation reported.
		operationResult.setSuccessPkIds(successBillIdList);
		return operationResult;
	}

	/**
	 * @return String
	 * @Description 查询所有账户id
	 */
	private String getIdAccounts() {
		// Each direct-connect configuration contributes its default account id, and the ids are
		// joined with commas: two configurations give a string such as '101,205', and none give an
		// empty string.
		DynamicObject[] dynamicObjects = this.getEleTicInfo();
		Object[] accountIdSet = Stream.of(dynamicObjects).map(i -> String.valueOf(i.getLong("defaultaccount.id"))).toArray();
		return StringUtils.join(accountIdSet, ",");
	}

	/**
	 * @return DynamicObject[]
	 * @Description 获取电票信息
	 */
	private DynamicObject[] getEleTicInfo() {
		ControlFilters controlFilters = this.getControlFilters();
		List companyIdList = controlFilters.getFilter("company.id");
		List<Long> companyIdListL = new ArrayList<>(companyIdList.size());
		QFilter orgFilter = new QFilter("company.id", "in", companyIdList);
		// Company ids from the filter may arrive as strings; when the first one is a String, all
		// of them are converted to Long and the filter is rebuilt so the in-condition compares
		// numbers.
		if (companyIdList.size() > 0 && companyIdList.get(0) instanceof String) {
			for (Object obj : companyIdList) {
				companyIdListL.add(Long.valueOf(obj.toString()));
			}
			orgFilter = new QFilter("company.id", "in", companyIdListL);
		}
		// Only the ids are queried first; the full configurations are then loaded by those ids.
		DynamicObjectCollection eleTicIdColl = QueryServiceHelper.query("cdm_electicdirconset", "id", new QFilter[]{orgFilter});
		return TmcDataServiceHelper.load(eleTicIdColl.stream().map(i -> i.get("id")).toArray(),
				EntityMetadataCache.getDataEntityType("cdm_electicdirconset"));
	}

	/**
	 * 获得指定时间加减秒后的Date
	 *
	 * @param date   指定的时间
	 * @param second 加减的秒数
	 * @return Date
	 */
	private static Date getNextSeconds(Date date, int second) {
		// Uses the default calendar and time zone; a negative count moves back, so -1 turns
		// 00:00:00 into 23:59:59 of the previous day.
		Calendar c = Calendar.getInstance();
		c.setTime(date);// 设置当前日期
		c.add(Calendar.SECOND, second);// 获取增减秒数后的日期
		return c.getTime();
	}
}
