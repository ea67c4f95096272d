/*
 * Settlement type values; the bill types in the conversion test carry bank, check and business.
 */
package kd.tmc.cdm.common.enums;

/**
 * @Description 结算方式类型
 */
public enum SettleMentTypeEnum {
    BANK("bank"),
    BUSINESS("business"),
    CHECK("check"),
    PROMISSORY("promissory");

    private final String value;

    SettleMentTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
