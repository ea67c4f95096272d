/*
 * Holds the bos_billtype ids for the four kinds of receivable bill; the conversion test's bill
 * type records use these same ids.
 */
package kd.tmc.cdm.common.constant;

/**
 * @Description 票据业务常量
 */
public class CdmBizConstant {
    /**
     * 应收票据的单据类型（bos_billtype）：银行承兑汇票、商业承兑汇票、支票、本票
     */
    public static final Long RECEIVABLEBILL_BANK = 900001L;
    public static final Long RECEIVABLEBILL_BUSINESS = 900002L;
    public static final Long RECEIVABLEBILL_CHECK = 900003L;
    public static final Long RECEIVABLEBILL_PROMISSORY = 900004L;
}
