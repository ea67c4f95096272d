/*
 * TMC platform replacement: the bank processing status of a bill, stored by its name.
 */
package kd.tmc.fbp.webapi.ebentity.biz.status;

public enum EbStatus {
    BANK_SUCCESS("bank_success"), BANK_FAIL("bank_fail");

    private final String name;

    EbStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
