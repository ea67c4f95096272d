/*
 * Lists electronic draft statuses, each with a display name and a bank code, and converts between
 * a status and its lowercase value.
 */
package kd.tmc.cdm.common.enums;

/**
 * @Description 电票票据状态，值为小写的状态名，tranType 为银行的交易状态码
 */
public enum EleDraftBillStatusEnum {
    /**
     * Bank codes run from 100000 to 100020 in declaration order and are all distinct, so a lookup
     * by code matches at most one constant.
     */
    INIT("初始", "100000"),
    ACCEPTANCE("提示承兑待签收", "100001"),
    INVOICE("提示收票待签收", "100002"),
    RECITE("背书待签收", "100003"),
    PLEDGE("质押待签收", "100004"),
    RELEASEPLEDGE("质押解除待签收", "100005"),
    INVOICESIGNED("收票已签收", "100006"),
    PAYMENT("提示付款待签收", "100007"),
    ACCEPTANCESIGNED("承兑已签收", "100008"),
    RECITESIGNED("背书已签收", "100009"),
    PLEDGESIGNED("质押已签收", "100010"),
    RELEASEOFPLEDGESIGNED("质押解除已签收", "100011"),
    PAYMENTSIGNED("提示付款已签收", "100012"),
    NOTEDISCOUNT("贴现待签收", "100013"),
    NOTEDISCOUNTSIGNED("贴现已签收", "100014"),
    ENSURE("保证待签收", "100015"),
    PAYMENTREFUSED("提示付款已拒付", "100016"),
    SEARCHFOR("追索待清偿", "100017"),
    PROMISESEARCHFOR("同意清偿待签收", "100018"),
    PROMISESEARCHFORSIGNED("同意清偿已签收", "100019"),
    CLOSEDACCOUNT("已结清", "100020");

    private final String name;
    private final String tranType;

    EleDraftBillStatusEnum(String name, String tranType) {
        this.name = name;
        this.tranType = tranType;
    }

    /**
     * E.g. RELEASEOFPLEDGESIGNED gives releaseofpledgesigned.
     */
    public String getValue() {
        return this.name().toLowerCase();
    }

    public String getName() {
        return name;
    }

    public String getTranType() {
        return tranType;
    }

    /**
     * Linear, case-sensitive scan; an unknown, uppercase or null value returns null.
     */
    public static EleDraftBillStatusEnum getByValue(String value) {
        for (EleDraftBillStatusEnum status : values()) {
            if (status.getValue().equals(value)) {
                return status;
            }
        }
        return null;
    }
}
