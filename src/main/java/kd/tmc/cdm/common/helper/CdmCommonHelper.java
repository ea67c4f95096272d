/*
 * Opens a bill form on the plugin's own view, built from a loosely typed parameter map.
 */
package kd.tmc.cdm.common.helper;

import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * @Description 票据通用方法
 */
public class CdmCommonHelper {

    /**
     * 打开单据：param 含 formId、showType 及 customParam（自定义参数）
     */
    @SuppressWarnings("unchecked")
    public static void showWebBill(Map<String, Object> param, AbstractFormPlugin plugin) {
        BillShowParameter showParameter = new BillShowParameter();
        // formId must be a String and showType a ShowType, otherwise these casts throw
        // ClassCastException.
        showParameter.setFormId((String) param.get("formId"));
        showParameter.getOpenStyle().setShowType((ShowType) param.get("showType"));
        Map<String, Object> customParam = (Map<String, Object>) param.get("customParam");
        // A null customParam is skipped; otherwise each entry is copied onto the show parameter as
        // a custom parameter.
        if (customParam != null) {
            customParam.forEach(showParameter::setCustomParam);
        }
        plugin.getView().showForm(showParameter);
    }
}
