/*
 * Lists draft operation kinds; each value is the constant's name in lowercase.
 */
package kd.tmc.cdm.common.enums;

/**
 * @Description 电票操作类型，值为操作的标识
 */
public enum ElcDraftBillOpEnum {
    REMITREGISTER, REMITACCEPT, REMITRECEIVE, REMITCANCLE, REMITREVOCATION, REMITCONFIRM, TICKETGUARANTEE,
    NOTESIGNIN, NOTEENDORSE, NOTEDISCOUNT, PLEDGENOTE, REMOVEPLEDGE, PRESENTPAYMENT, NOTECANCLE;

    /**
     * E.g. NOTESIGNIN gives notesignin, the same form as operation keys such as noteendorse.
     */
    public String getValue() {
        return this.name().toLowerCase();
    }
}
