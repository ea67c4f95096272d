/*
 * TMC platform replacement: the result of one draft of a direct-connect query.
 */
package kd.tmc.fbp.service.ebservice.data;

public class NoteResult {
    private final EBResultStatusCode statusCode;
    private final Object billId;
    private final String errCode;
    private final String errMsg;

    public NoteResult(EBResultStatusCode statusCode, Object billId, String errCode, String errMsg) {
        this.statusCode = statusCode;
        this.billId = billId;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public EBResultStatusCode getStatusCode() {
        return statusCode;
    }

    public Object getBillId() {
        return billId;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
