/*
 * TMC platform replacement: an org's app parameter, read from the host's store (entity
 * "bos_appparameter": app, org, and one field per parameter).
 */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TmcParameterHelper {
    public static Object getAppParameter(String appId, Long orgId, String key) {
        DynamicObject[] params = BusinessDataServiceHelper.load("bos_appparameter", key,
                new QFilter[]{new QFilter("app", "=", appId), new QFilter("org", "=", orgId)});
        return params.length == 0 ? null : params[0].get(key);
    }
}
