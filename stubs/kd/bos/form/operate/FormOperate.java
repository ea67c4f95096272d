/*
 * Host stand-in: an operation of a form or list.
 */
package kd.bos.form.operate;

public class FormOperate {
    private final String operateKey;
    private final String entityId;

    public FormOperate(String operateKey, String entityId) {
        this.operateKey = operateKey;
        this.entityId = entityId;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getEntityId() {
        return entityId;
    }
}
