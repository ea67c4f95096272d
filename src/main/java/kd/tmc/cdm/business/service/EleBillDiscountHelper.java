/*
 * Runs a bank discount-interest trial for a trade bill. It collects the bill's drafts, sends them
 * with the discount date to EBBank, and turns the bank's per-draft interest map into an
 * EleBillDiscountCalResult.
 */
package kd.tmc.cdm.business.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.cdm.common.bean.EleBillDiscountCalDetail;
import kd.tmc.cdm.common.bean.EleBillDiscountCalResult;
import kd.tmc.fbp.service.ebservice.bank.EBBank;
import kd.tmc.fbp.service.ebservice.bank.EBBank.Draft;

/**
 * @Description 电票贴现试算：按交易单的票据向银行试算贴现利息
 */
public class EleBillDiscountHelper {

    public static EleBillDiscountCalResult getBillDiscountByTradeBill(DynamicObject tradeBill) {
        // 录入贴现详情时取贴现明细选择的票据，否则取交易单分录的票据
        boolean isEditDiscountEntry = tradeBill.getBoolean("iseditdiscountentry");
        // The flag switches both the entry collection and the reference field read from each row,
        // so the two keys must always change together.
        String entryKey = isEditDiscountEntry ? "discountentry" : "entrys";
        String billKey = isEditDiscountEntry ? "dis_selectbillid" : "draftbill";
        List<Draft> notes = new ArrayList<>();
        for (DynamicObject row : tradeBill.getDynamicObjectCollection(entryKey)) {
            DynamicObject draftBill = row.getDynamicObject(billKey);
            // Only the draft number, amount and expiry date are passed; the other constructor
            // slots are null.
            notes.add(new Draft(draftBill.getString("draftbillno"), null, null, draftBill.getBigDecimal("amount"),
                    null, draftBill.getDate("draftbillexpiredate")));
        }
        EBBank.Answer<Map<String, BigDecimal>> answer = EBBank.discountInterest(tradeBill.getDate("discountdate"), notes);
        if (!answer.isSuccess()) {
            // A failed call returns an empty detail list, never null, together with the bank's
            // message.
            return new EleBillDiscountCalResult(false, new ArrayList<>(), answer.errMsg);
        }
        List<EleBillDiscountCalDetail> details = new ArrayList<>();
        // Adds one detail per map entry, in the map's iteration order; toPlainString keeps the
        // interest out of exponent form, so 1E+3 becomes 1000.
        answer.data.forEach((noteNo, interest) -> details.add(new EleBillDiscountCalDetail(noteNo, interest.toPlainString())));
        return new EleBillDiscountCalResult(true, details, null);
    }
}
