/*
 * Lists circulation statuses keyed by the constant's own name and looks up a display name from
 * that key.
 */
package kd.tmc.cdm.common.enums;

/**
 * @Description 新一代电票的流通状态
 */
public enum EleDraftCirStatusEnum {
    CR01("可流通"),
    CR02("已锁定"),
    CR03("不可转让"),
    CR04("已质押"),
    CR05("待赎回");

    private final String name;

    EleDraftCirStatusEnum(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.name();
    }

    public String getName() {
        return name;
    }

    /**
     * Exact match on the name, so CR01 gives 可流通 and any other input, null included, gives null.
     */
    public static String getName(String value) {
        for (EleDraftCirStatusEnum status : values()) {
            if (status.getValue().equals(value)) {
                return status.getName();
            }
        }
        return null;
    }
}
