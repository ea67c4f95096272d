/*
 * Wraps the bank-success status name from EbStatus, so callers can compare ebstatus values against
 * getValue.
 */
package kd.tmc.cdm.common.enums;

import kd.tmc.fbp.webapi.ebentity.biz.status.EbStatus;

/**
 * @Description 银行处理状态，与 ebstatus 同一套代码
 */
public enum BankReturnStatusEnum {
    BANK_SUCCESS(EbStatus.BANK_SUCCESS.getName());

    private final String value;

    BankReturnStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
