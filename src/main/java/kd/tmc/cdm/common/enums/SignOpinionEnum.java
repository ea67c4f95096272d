/*
 * Sign opinion values; the edit test sets sign or reject on a draft before it tries a rejection.
 */
package kd.tmc.cdm.common.enums;

/**
 * @Description 签收意见
 */
public enum SignOpinionEnum {
    SIGN("sign"),
    REJECT("reject");

    private final String value;

    SignOpinionEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
