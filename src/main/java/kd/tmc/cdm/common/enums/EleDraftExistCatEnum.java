/*
 * Query categories: reply selects the sign-in deal entity in EBServiceFacade, and any other value
 * selects the receive entity.
 */
package kd.tmc.cdm.common.enums;

/**
 * @Description 电票查询类别：待签收、已持有
 */
public enum EleDraftExistCatEnum {
    REPLY("reply"),
    HOLD("hold");

    private final String value;

    EleDraftExistCatEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
