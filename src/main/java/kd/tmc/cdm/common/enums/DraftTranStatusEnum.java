/*
 * Trade status value failing, which the offline-reject test expects on both the receivable bill
 * and the trade bill.
 */
package kd.tmc.cdm.common.enums;

/**
 * @Description 票据交易状态
 */
public enum DraftTranStatusEnum {
    FAILING("failing");

    private final String value;

    DraftTranStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
