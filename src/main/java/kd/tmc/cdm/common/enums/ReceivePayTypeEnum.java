/*
 * Receive-side value, which EBServiceFacade writes as rptype on every queried draft.
 */
package kd.tmc.cdm.common.enums;

/**
 * @Description 收付类型
 */
public enum ReceivePayTypeEnum {
    RECEIVEBILL("receivebill");

    private final String value;

    ReceivePayTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
