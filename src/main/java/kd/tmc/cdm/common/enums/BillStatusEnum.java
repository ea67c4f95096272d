/*
 * Audited bill status; the edit test treats a change bill in status C as finished.
 */
package kd.tmc.cdm.common.enums;

/**
 * @Description 单据状态
 */
public enum BillStatusEnum {
    AUDIT("C");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
