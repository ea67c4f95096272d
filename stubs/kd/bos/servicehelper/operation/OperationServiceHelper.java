/*
 * Host stand-in: the operation service. An operation succeeds on the ids it is given; each run is
 * recorded so the start can print it.
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;

public class OperationServiceHelper {
    public static final List<String> EXECUTED = new ArrayList<>();

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] ids, OperateOption option) {
        EXECUTED.add(entityNumber + "." + operationKey + " " + Arrays.toString(ids) + " " + option.getVariables());
        OperationResult result = new OperationResult();
        result.setSuccessPkIds(new ArrayList<>(Arrays.asList(ids)));
        return result;
    }
}
