/*
 * Immutable outcome of a discount trial: a success flag, the detail list and the bank's message.
 */
package kd.tmc.cdm.common.bean;

import java.util.List;

/**
 * @Description 电票贴现试算结果
 */
public class EleBillDiscountCalResult {
    private final boolean successFlg;
    private final List<EleBillDiscountCalDetail> details;
    private final String responseMsg;

    public EleBillDiscountCalResult(boolean successFlg, List<EleBillDiscountCalDetail> details, String responseMsg) {
        this.successFlg = successFlg;
        // The list is stored as passed, not copied; EleBillDiscountHelper passes an empty list on
        // failure and a null message on success.
        this.details = details;
        this.responseMsg = responseMsg;
    }

    public boolean isSuccessFlg() {
        return successFlg;
    }

    public List<EleBillDiscountCalDetail> getDetails() {
        return details;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
