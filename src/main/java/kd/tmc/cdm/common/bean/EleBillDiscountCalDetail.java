/*
 * Immutable pair of a draft number and its discount interest; the interest is kept as the plain
 * decimal string that EleBillDiscountHelper produces.
 */
package kd.tmc.cdm.common.bean;

/**
 * @Description 电票贴现试算明细：票据号及银行计算的贴现利息
 */
public class EleBillDiscountCalDetail {
    private final String noteNo;
    private final String recInt;

    public EleBillDiscountCalDetail(String noteNo, String recInt) {
        this.noteNo = noteNo;
        this.recInt = recInt;
    }

    public String getNoteNo() {
        return noteNo;
    }

    public String getRecInt() {
        return recInt;
    }
}
