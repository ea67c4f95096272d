/*
 * Copies a receivable bill's draftbilltranstatus onto every draft trade bill whose entries
 * reference that receivable bill, then saves all of those trade bills in one call.
 */
package kd.tmc.cdm.business.writeback;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @Description 电票处理结果反写票据交易单的交易状态
 */
public class ElcDraftBillWriteBackDraftBill {

    public static void validateAndWriteBack(Long receivableBillId) {
        DynamicObject recBill = BusinessDataServiceHelper.loadSingle(receivableBillId, "cdm_receivablebill");
        // A missing bill or a blank status returns early, so a blank status never overwrites the
        // trade bills.
        if (recBill == null || EmptyUtil.isEmpty(recBill.getString("draftbilltranstatus"))) {
            return;
        }
        // Only id and the status are loaded, which is all this method sets; the filter on the
        // entry reference leaves out trade bills with no matching entry.
        DynamicObject[] tradeBills = BusinessDataServiceHelper.load("cdm_drafttradebill", "id,draftbilltranstatus",
                new QFilter[]{new QFilter("entrys.draftbill.id", "=", receivableBillId)});
        for (DynamicObject tradeBill : tradeBills) {
            tradeBill.set("draftbilltranstatus", recBill.getString("draftbilltranstatus"));
        }
        SaveServiceHelper.save(tradeBills);
    }
}
