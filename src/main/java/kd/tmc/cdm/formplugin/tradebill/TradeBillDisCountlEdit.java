/*
 * Handles the discount trial button on a trade bill form. The click first passes through
 * validateDiscountCalc, which shows a tip and returns false at the first rule the bill breaks.
 * Only then is EleBillDiscountHelper asked for interest figures per note number. Each figure is
 * rounded to the currency's amount precision. Under agreed interest payment it is split into a
 * payer's share (interest times the agreed percentage) and the owner's share (the remainder).
 * Shares go to discount entry rows when the bill records discount details, and the summed totals
 * go to two header fields; a failed check or helper result cancels the click.
 */
package kd.tmc.cdm.formplugin.tradebill;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.cdm.business.service.EleBillDiscountHelper;
import kd.tmc.cdm.common.bean.EleBillDiscountCalDetail;
import kd.tmc.cdm.common.bean.EleBillDiscountCalResult;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.edit.AbstractTmcBillEdit;

public class TradeBillDisCountlEdit extends AbstractTmcBillEdit {

	private static Log logger = LogFactory.getLog(TradeBillDisCountlEdit.class);

	/**
	 * Turns the percentage field agreerate into a fraction, so an agreerate of 30 becomes 0.30.
	 */
	private static final BigDecimal PERCENT = new BigDecimal("0.01");
	/**
	 * Bank category type codes accepted by validateDiscountCalc; a receiving institution passes
	 * only if a bd_bankcgsetting record with its category id has one of these codes.
	 */
	private static final List<String> bankTypeList = Collections.singletonList("105");

	@Override
	public void beforeItemClick(BeforeItemClickEvent evt) {
		String itemKey = evt.getItemKey();
		// Only this toolbar key is handled; other items pass through untouched.
		if (StringUtils.equals("bar_discountcalc", itemKey)) {
			//电票贴现试算按钮
			DynamicObject tradeBill = this.getModel().getDataEntity();
			// On a failed check the click is cancelled before the helper is called; the tip was
			// already shown inside the validator.
			boolean isValidateOk = this.validateDiscountCalc(tradeBill);
			if (!isValidateOk) {
				evt.setCancel(true);
				return;
			}
			EleBillDiscountCalResult billDiscountByTradeBill = EleBillDiscountHelper.getBillDiscountByTradeBill(tradeBill);
			boolean successFlg = billDiscountByTradeBill.isSuccessFlg();
			if (successFlg) {
				List<EleBillDiscountCalDetail> details = billDiscountByTradeBill.getDetails();
				//  是否录入贴现详情
				boolean iseditdiscountentry = tradeBill.getBoolean("iseditdiscountentry");
				int amtprecision = tradeBill.getDynamicObject("currency").getInt("amtprecision");
				// 协议付息
				boolean ispaybyagree = tradeBill.getBoolean("ispaybyagree");
				// Computed even when ispaybyagree is false, but only used in the agreed-payment
				// branches.
				BigDecimal agreerate = tradeBill.getBigDecimal("agreerate").multiply(PERCENT);
				// Running totals start at zero; the payer total stays zero unless interest is paid
				// by agreement.
				BigDecimal ownInterestAmount_bank = BigDecimal.ZERO;
				BigDecimal payInterestAmount_bank = BigDecimal.ZERO;
				// Keyed by note number with the interest as a string; Collectors.toMap throws
				// IllegalStateException if two details share a note number.
				Map<String, String> billnoAndDiscountMap = details.stream().collect(Collectors.toMap(EleBillDiscountCalDetail::getNoteNo, EleBillDiscountCalDetail::getRecInt));
				logger.info("billnoAndDiscountMap is that:" + SerializationUtils.toJsonString(billnoAndDiscountMap));
				if (iseditdiscountentry) {

					DynamicObjectCollection discountentrys = (DynamicObjectCollection) this.getModel().getValue("discountentry");
					// The index i is the entry row index that setValue writes to.
					for (int i = 0; i < discountentrys.size(); i++) {
						DynamicObject discountentry = discountentrys.get(i);
						// Rows are matched to helper results by the selected bill's draft number;
						// a row with no match or an empty value keeps its old amounts and is left
						// out of the totals.
						String draftbillno = discountentry.getDynamicObject("dis_selectbillid").getString("draftbillno");
						String discountAmount_bankStr = billnoAndDiscountMap.get(draftbillno);
						if (EmptyUtil.isNoEmpty(discountAmount_bankStr)) {
							// Example: "123.456" at precision 2 becomes 123.46.
							BigDecimal discountAmount_bank = new BigDecimal(discountAmount_bankStr).setScale(amtprecision, BigDecimal.ROUND_HALF_UP);
							if (ispaybyagree) {
								// Example: 123.46 at a 0.30 rate gives 37.038, rounded to 37.04,
								// so the owner keeps 86.42; computing the owner share by
								// subtraction keeps the two shares summing exactly to the rounded
								// interest.
								BigDecimal dis_payInterestAmount = discountAmount_bank.multiply(agreerate).setScale(amtprecision, RoundingMode.HALF_UP);
								BigDecimal dis_ownInterestAmount = discountAmount_bank.subtract(dis_payInterestAmount);
								this.getModel().setValue("dis_payinterest_bank", dis_payInterestAmount, i);
								this.getModel().setValue("dis_owninterest_bank", dis_ownInterestAmount, i);
								ownInterestAmount_bank = ownInterestAmount_bank.add(dis_ownInterestAmount);
								payInterestAmount_bank = payInterestAmount_bank.add(dis_payInterestAmount);
							} else {
								// The value is already at this scale, so this rounding changes
								// nothing.
								BigDecimal dis_ownInterestAmount = discountAmount_bank.setScale(amtprecision, BigDecimal.ROUND_HALF_UP);
								this.getModel().setValue("dis_owninterest_bank", dis_ownInterestAmount, i);
								ownInterestAmount_bank = ownInterestAmount_bank.add(dis_ownInterestAmount);
							}
						}
					}
				} else {
					// Without discount detail entries, every note returned by the helper counts
					// toward the totals and no rows are written.
					for (Map.Entry<String, String> entry : billnoAndDiscountMap.entrySet()) {
						String discountAmountStr = entry.getValue();
						if (EmptyUtil.isNoEmpty(discountAmountStr)) {
							BigDecimal discountAmount_bank = new BigDecimal(discountAmountStr).setScale(amtprecision, BigDecimal.ROUND_HALF_UP);
							if (ispaybyagree) {
								BigDecimal billPayInterestAmount = discountAmount_bank.multiply(agreerate).setScale(amtprecision, RoundingMode.HALF_UP);
								BigDecimal ownPayInterestAmount = discountAmount_bank.subtract(billPayInterestAmount);
								payInterestAmount_bank = payInterestAmount_bank.add(billPayInterestAmount);
								ownInterestAmount_bank = ownInterestAmount_bank.add(ownPayInterestAmount);
							} else {
								BigDecimal ownPayInterestAmount = discountAmount_bank.setScale(amtprecision, BigDecimal.ROUND_HALF_UP);
								ownInterestAmount_bank = ownInterestAmount_bank.add(ownPayInterestAmount);
							}
						}
					}
				}
				// Totals are written in both modes and overwrite earlier trial results.
				this.getModel().setValue("payinteramount_bank", payInterestAmount_bank);
				getModel().setValue("owndiscountinterest", ownInterestAmount_bank);
				this.getView().showSuccessNotification(ResManager.loadKDString("试算完成", "TradeBillDrawBillValidator_0_8", "tmc-cdm-business"));
			} else {
				// The helper's own message is shown as the error and the click is cancelled.
				String responseMsg = billDiscountByTradeBill.getResponseMsg();
				this.getView().showErrorNotification(responseMsg);
				evt.setCancel(true);
			}

		}
	}

	/**
	 * Checks run in a fixed order and the first failure shows its tip and returns false; true is
	 * returned only after every check, including the agreed-payment fields when ispaybyagree is
	 * set, has passed.
	 */
	private boolean validateDiscountCalc(DynamicObject tradeBill) {
		DynamicObject drafttype = tradeBill.getDynamicObject("drafttype");
		String draftbilltranstatus = tradeBill.getString("draftbilltranstatus");
		String tradeTypeStr = tradeBill.getString("tradetype");
		String billstatus = tradeBill.getString("billstatus");
		DynamicObject recbody = tradeBill.getDynamicObject("recbody");
		BigDecimal amount = tradeBill.getBigDecimal("amount");
		// 协议付息
		boolean ispaybyagree = tradeBill.getBoolean("ispaybyagree");

		// A missing draft type skips every other check and ends in the tip at the bottom.
		if (EmptyUtil.isNoEmpty(drafttype)) {
			// Only draft types whose billmedium is "2" pass, which the message says means
			// electronic notes.
			if (!"2".equals(drafttype.getString("billmedium"))) {
				this.getView().showTipNotification(ResManager.loadKDString("只有电票才能操作贴现试算",
						"TradeBillDrawBillValidator_0_3", "tmc-cdm-business"));
				return false;
			}

			// The bill must be in status "A", which the message says is the saved-draft state.
			if (!"A".equals(billstatus)) {
				this.getView().showTipNotification(ResManager.loadKDString("只有暂存状态的单据才能贴现试算",
						"TradeBillDrawBillValidator_0_5_1", "tmc-cdm-business"));
				return false;
			}

			// Any transaction status already set means the note is in a trade, so the trial is
			// refused.
			if (EmptyUtil.isNoEmpty(draftbilltranstatus)) {
				this.getView().showTipNotification(ResManager.loadKDString("只有交易状态为空的单据才能贴现试算",
						"TradeBillDrawBillValidator_0_5_2", "tmc-cdm-business"));
				return false;
			}

			if (!"discount".equals(tradeTypeStr)) {
				this.getView().showTipNotification(ResManager.loadKDString("票据贴现时才能操作贴现试算",
						"TradeBillDrawBillValidator_0_5_3", "tmc-cdm-business"));
				return false;
			}

			if (EmptyUtil.isNoEmpty(recbody)) {
				// Assumes the receiving body has a bank category; the query succeeds only if that
				// category's id also carries a code from bankTypeList.
				Object bank_cateId = recbody.getDynamicObject("bank_cate").getPkValue();
				QFilter qFilter_id = new QFilter("id", "=", bank_cateId);
				QFilter qFilter_type = new QFilter("type_code", "in", bankTypeList);
				DynamicObject[] bd_bankcgsetting = BusinessDataServiceHelper.load("bd_bankcgsetting", "type_code", new QFilter[]{qFilter_id, qFilter_type});
				if (EmptyUtil.isEmpty(bd_bankcgsetting)) {
					this.getView().showTipNotification(ResManager.loadKDString("贴现受理机构为建设银行时才需要做贴现试算",
							"TradeBillDrawBillValidator_0_5", "tmc-cdm-business"));
					return false;
				}
				// A zero total amount is treated as no notes selected.
				if (BigDecimal.ZERO.compareTo(amount) == 0) {
					this.getView().showTipNotification(ResManager.loadKDString("请选定要贴现的票据",
							"TradeBillDrawBillValidator_0_4", "tmc-cdm-business"));
					return false;
				}
				if (ispaybyagree) {
					BigDecimal agreerate = tradeBill.getBigDecimal("agreerate");
					DynamicObject payerofinterest = tradeBill.getDynamicObject("payerofinterest");
					String payinterbankaccount = tradeBill.getString("payinterbankaccount");
					String agreepayertype = tradeBill.getString("agreepayertype");
					String payerofinterestname = tradeBill.getString("payerofinterestname");
					DynamicObject payinteropenbank = tradeBill.getDynamicObject("payinteropenbank");
					Boolean isAgreerateEmpty = BigDecimal.ZERO.compareTo(agreerate) == 0;
					Boolean isPayerofInterestEmpty = EmptyUtil.isEmpty(payerofinterest);
					Boolean isPayerofinterestnameEmpty = EmptyUtil.isEmpty(payerofinterestname);
					Boolean isPayinterbankaccountEmpty = EmptyUtil.isEmpty(payinterbankaccount);
					Boolean isPayinteropenbankEmpty = EmptyUtil.isEmpty(payinteropenbank);
					boolean isEmpty = false;
					// When the payer type is "other", the payer is identified by a typed name
					// rather than the payerofinterest reference. The rate, bank account and
					// opening bank are required in both cases.
					if ("other".equals(agreepayertype)) {
						isEmpty = isAgreerateEmpty || isPayerofinterestnameEmpty || isPayinterbankaccountEmpty || isPayinteropenbankEmpty;
					} else {
						isEmpty = isAgreerateEmpty || isPayerofInterestEmpty || isPayinterbankaccountEmpty || isPayinteropenbankEmpty;
					}
					if (isEmpty) {
						this.getView().showTipNotification(ResManager.loadKDString("请填写协议付息比例及协议付息人相关要素",
								"TradeBillDrawBillValidator_0_7", "tmc-cdm-business"));
						return false;
					}
				}
				return true;
			} else {
				// No receiving institution selected, so the bank category check cannot run.
				this.getView().showTipNotification(ResManager.loadKDString("请先选择受理机构",
						"TradeBillDrawBillValidator_0_6", "tmc-cdm-business"));
				return false;
			}
		}
		// Reached only when the draft type is empty.
		this.getView().showTipNotification(ResManager.loadKDString("请选定要贴现的票据",
				"TradeBillDrawBillValidator_0_4", "tmc-cdm-business"));
		return false;
	}

}
