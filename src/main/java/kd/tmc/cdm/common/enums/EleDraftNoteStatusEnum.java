/*
 * Lists new-generation note statuses keyed by constant name, each tied to one or more older draft
 * statuses. It answers lookups for a status's display name and for the bank codes of its tied
 * statuses.
 */
package kd.tmc.cdm.common.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * @Description 新一代电票的票据状态，tranTypes 为该状态对应的银行交易状态码
 */
public enum EleDraftNoteStatusEnum {
    NS01("已出票", EleDraftBillStatusEnum.ACCEPTANCE),
    NS02("已承兑", EleDraftBillStatusEnum.INVOICE),
    NS03("已收票", EleDraftBillStatusEnum.RECITE, EleDraftBillStatusEnum.PLEDGE, EleDraftBillStatusEnum.RELEASEPLEDGE),
    NS04("已到期", EleDraftBillStatusEnum.PAYMENT),
    NS05("已终止", EleDraftBillStatusEnum.PAYMENTREFUSED),
    NS06("已结清", EleDraftBillStatusEnum.CLOSEDACCOUNT),
    NS07("已贴现", EleDraftBillStatusEnum.NOTEDISCOUNT),
    NS08("已追索", EleDraftBillStatusEnum.SEARCHFOR);

    private final String name;
    private final List<EleDraftBillStatusEnum> statuses;

    EleDraftNoteStatusEnum(String name, EleDraftBillStatusEnum... statuses) {
        this.name = name;
        // Arrays.asList gives a fixed-size view over the varargs array; the list is only read
        // here.
        this.statuses = Arrays.asList(statuses);
    }

    public String getValue() {
        return this.name();
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for an unknown value.
     */
    public static String getName(String value) {
        for (EleDraftNoteStatusEnum status : values()) {
            if (status.getValue().equals(value)) {
                return status.getName();
            }
        }
        return null;
    }

    /**
     * E.g. NS03 gives 100003, 100004 and 100005 in declaration order; an unknown value gets an
     * immutable empty list, so callers must not add to the result.
     */
    public static List<String> getTranTypeByValue(String value) {
        for (EleDraftNoteStatusEnum status : values()) {
            if (status.getValue().equals(value)) {
                return status.statuses.stream().map(EleDraftBillStatusEnum::getTranType).collect(Collectors.toList());
            }
        }
        return Collections.emptyList();
    }
}
