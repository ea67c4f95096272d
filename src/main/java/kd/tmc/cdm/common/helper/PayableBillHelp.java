/*
 * Reads the primary key of a payable bill's company reference; the bill must have a company set.
 */
package kd.tmc.cdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @Description 应付票据工具
 */
public class PayableBillHelp {

    /**
     * @return 应付票据归属公司的id
     */
    public static Object getCompanyIdByRec(DynamicObject payableBill) {
        return payableBill.getDynamicObject("company").getPkValue();
    }
}
