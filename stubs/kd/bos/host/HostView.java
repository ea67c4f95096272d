/*
 * Host stand-in: the view of a form or list. It records what the plug-in does: forms shown,
 * confirms, notifications, operations invoked (each succeeds on the form's record or the selected
 * rows), enabled fields, refreshes. Controls are made on first use: "billlistap" is the list, a
 * key holding "label" (any case) a label, any other key a dropdown field.
 */
package kd.bos.host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.BillList;
import kd.bos.list.IListView;

public class HostView implements IListView {
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> notifications = new ArrayList<>();
    public final List<String> confirms = new ArrayList<>();
    public final List<String> operations = new ArrayList<>();
    public final Map<String, Boolean> enabled = new LinkedHashMap<>();
    public final Map<String, Control> controls = new LinkedHashMap<>();
    public int refreshes;
    public int updates;
    private final IDataModel model;
    private final FormShowParameter formShowParameter;
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final ControlFilters controlFilters = new ControlFilters();
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }
    };

    public HostView(IDataModel model, FormShowParameter formShowParameter) {
        this.model = model;
        this.formShowParameter = formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            Control control = "billlistap".equals(k) ? new BillList(this)
                    : k.toLowerCase().contains("label") ? new Label() : new ComboEdit();
            control.setKey(k);
            return control;
        });
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /**
     * Only records the parameter. No form opens, so no close callback ever comes back to the
     * plug-in, unlike the host.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    /**
     * No dialog is shown and the listener is never called back, while the host calls it with the
     * user's answer.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(listener.getCallBackId() + ": " + message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    /**
     * No validation or operation plug-ins run here, unlike the host.
     */
    @Override
    public OperationResult invokeOperation(String operationKey, OperateOption option) {
        OperationResult result = new OperationResult();
        List<Object> ids = currentIds();
        result.setSuccessPkIds(new ArrayList<>(ids));
        operations.add(operationKey + " " + ids + " " + option.getVariables());
        return result;
    }

    /** The ids an operation acts on: the form's record, else the list's selected rows. */
    public List<Object> currentIds() {
        return model != null ? new ArrayList<>(Collections.singletonList(model.getValue("id")))
                : new ArrayList<>(java.util.Arrays.asList(selectedRows.getPrimaryKeyValues()));
    }

    @Override
    public void setEnable(Boolean value, int rowIndex, String... keys) {
        for (String key : keys) {
            enabled.put(key + "[" + rowIndex + "]", value);
        }
    }

    @Override
    public void updateView() {
        updates++;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    @Override
    public void refresh() {
        refreshes++;
    }
}
