/*
 * Flag value 1 for banks on the new interface; it is compared with what BankCateHelper returns.
 */
package kd.tmc.cdm.common.enums;

/**
 * @Description 银行是否使用新一代电票接口
 */
public enum EleDraftIsNewECDS {
    NEW("1");

    private final String value;

    EleDraftIsNewECDS(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
