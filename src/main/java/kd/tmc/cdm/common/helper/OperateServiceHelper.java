/*
 * Thin pass-through to OperationServiceHelper.executeOperate that returns its OperationResult
 * unchanged, so callers can run an operation by key on a set of primary keys.
 */
package kd.tmc.cdm.common.helper;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * @Description 执行单据操作
 */
public class OperateServiceHelper {

    public static OperationResult execOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        return OperationServiceHelper.executeOperate(operationKey, entityNumber, pks, option);
    }
}
