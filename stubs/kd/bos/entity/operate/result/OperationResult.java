/*
 * Host stand-in: an operation's result; it fails when it holds an error line.
 */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private boolean success = true;
    private int billCount;
    private List<Object> successPkIds = new ArrayList<>();
    private final List<OperateErrorInfo> errors = new ArrayList<>();

    public boolean isSuccess() {
        return success && errors.isEmpty();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void setSuccessPkIds(List<Object> successPkIds) {
        this.successPkIds = successPkIds;
    }

    public void addErrorInfo(OperateErrorInfo errorInfo) {
        errors.add(errorInfo);
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return errors;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    @Override
    public String toString() {
        return "success=" + isSuccess() + " bills=" + billCount + " ids=" + successPkIds + " errors=" + errors;
    }
}
