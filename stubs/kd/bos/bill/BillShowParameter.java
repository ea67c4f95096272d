/*
 * Host stand-in: what a bill is opened with.
 */
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private String billTypeId;
    private Object pkId;
    private OperationStatus status;

    public void setBillTypeId(String billTypeId) {
        this.billTypeId = billTypeId;
    }

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return super.toString() + (pkId == null ? "" : " pk " + pkId) + (status == null ? "" : " " + status);
    }
}
