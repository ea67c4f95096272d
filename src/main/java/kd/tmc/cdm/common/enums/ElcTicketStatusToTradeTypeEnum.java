/*
 * Maps each trade type to the draft statuses a draft may reach after that trade. It also turns one
 * trade type into an ordered value-to-name map that can fill a status combo.
 */
package kd.tmc.cdm.common.enums;

import java.util.LinkedHashMap;
import java.util.Map;

import static kd.tmc.cdm.common.enums.EleDraftBillStatusEnum.*;

/**
 * @Description 交易类型与交易后可能的票据状态
 */
public enum ElcTicketStatusToTradeTypeEnum {
    NOTESIGNIN(INVOICESIGNED, ACCEPTANCESIGNED, RECITESIGNED, PLEDGESIGNED, RELEASEOFPLEDGESIGNED),
    NOTEENDORSE(RECITE, RECITESIGNED),
    /**
     * Qualified because inside this enum the bare name NOTEDISCOUNT means this enum's own
     * constant, not the statically imported status.
     */
    NOTEDISCOUNT(EleDraftBillStatusEnum.NOTEDISCOUNT, NOTEDISCOUNTSIGNED),
    PLEDGENOTE(PLEDGE, PLEDGESIGNED),
    REMOVEPLEDGE(RELEASEPLEDGE, RELEASEOFPLEDGESIGNED),
    PRESENTPAYMENT(PAYMENT, PAYMENTSIGNED, PAYMENTREFUSED),
    NOTECANCLE(INVOICESIGNED);

    private final EleDraftBillStatusEnum[] ticketStatuses;

    ElcTicketStatusToTradeTypeEnum(EleDraftBillStatusEnum... ticketStatuses) {
        this.ticketStatuses = ticketStatuses;
    }

    public String getValue() {
        return this.name().toLowerCase();
    }

    /**
     * @return 票据状态值与名称，交易类型未知时为空
     */
    public static Map<String, String> getTicketStatusByTradeType(String tradeType) {
        // LinkedHashMap keeps declaration order, so noteendorse gives recite first and
        // recitesigned second.
        Map<String, String> ticketStatusMap = new LinkedHashMap<>();
        for (ElcTicketStatusToTradeTypeEnum type : values()) {
            // A trade type not in this enum, a null argument or a different letter case leaves the
            // map empty rather than null.
            if (type.getValue().equals(tradeType)) {
                for (EleDraftBillStatusEnum status : type.ticketStatuses) {
                    ticketStatusMap.put(status.getValue(), status.getName());
                }
            }
        }
        return ticketStatusMap;
    }
}
