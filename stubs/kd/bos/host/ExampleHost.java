/*
 * The start: a short example that plays the host platform's part. It reads one JSON file (store
 * records, app parameters, the bank's drafts, the user, the plug-in class, the form's record or the
 * list's state, and the events to fire in order), creates the real plug-in, fires the events and
 * prints what the view recorded, the form's changed values and the store's changed records.
 */
package kd.bos.host;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.tmc.fbp.service.ebservice.bank.EBBank;

public class ExampleHost {
    public final Object plugin;
    public final HostView view;
    public final HostModel model;
    public final List<String> log = new ArrayList<>();
    private final String entity;
    private final JSONObject list;

    public ExampleHost(JSONObject input) throws ReflectiveOperationException {
        // Each host empties the store and the executed-operations list first, so records or
        // operations from an earlier host in the same run do not show up in this host's report.
        MemoryStore.clear();
        OperationServiceHelper.EXECUTED.clear();
        JSONObject records = input.getJSONObject("records");
        for (String name : records == null ? new ArrayList<String>() : records.keySet()) {
            for (Object row : records.getJSONArray(name)) {
                MemoryStore.put(name, toRaw((JSONObject) row));
            }
        }
        for (Object param : input.getJSONArray("appParameters") == null ? new JSONArray() : input.getJSONArray("appParameters")) {
            Map<String, Object> raw = toRaw((JSONObject) param);
            // Each app parameter row is stored under app "cdm" whatever its input says, because
            // the value is set after toRaw has copied the input.
            raw.put("app", "cdm");
            MemoryStore.put("bos_appparameter", raw);
        }
        JSONObject bank = input.getJSONObject("bank") == null ? new JSONObject() : input.getJSONObject("bank");
        EBBank.reset(bank.getBigDecimal("rate"));
        JSONObject accounts = bank.getJSONObject("accounts") == null ? new JSONObject() : bank.getJSONObject("accounts");
        for (String account : accounts.keySet()) {
            EBBank.openAccount(Long.valueOf(account));
            for (String category : accounts.getJSONObject(account).keySet()) {
                for (Object d : accounts.getJSONObject(account).getJSONArray(category)) {
                    Map<String, Object> draft = toRaw((JSONObject) d);
                    EBBank.addDraft(Long.valueOf(account), category, new EBBank.Draft((String) draft.get("draftNo"),
                            (String) draft.get("draftType"), (String) draft.get("status"), new BigDecimal(draft.get("amount").toString()),
                            (Date) draft.get("issueDate"), (Date) draft.get("dueDate")));
                }
            }
        }
        RequestContext.get().setUserName(input.getString("user"));
        plugin = Class.forName(input.getString("plugin")).getDeclaredConstructor().newInstance();
        JSONObject form = input.getJSONObject("form");
        list = input.getJSONObject("list");
        FormShowParameter showParameter = new FormShowParameter();
        if (form != null) {
            entity = form.getString("entity");
            // A "pk" loads a record already in the store, or else the "record" object is built
            // into a new one. With neither key, toRaw gets null and throws NullPointerException.
            DynamicObject record = form.containsKey("pk") ? MemoryStore.get(entity, form.get("pk"))
                    : MemoryStore.toObject(entity, toRaw(form.getJSONObject("record")));
            model = new HostModel(record);
            JSONObject customParams = form.getJSONObject("customParams");
            (customParams == null ? new JSONObject() : customParams).forEach(showParameter::setCustomParam);
        } else {
            entity = list == null ? null : list.getString("entity");
            model = null;
        }
        showParameter.setFormId(entity);
        view = plugin instanceof AbstractFormPlugin ? new HostView(model, showParameter) : null;
        if (view != null) {
            ((AbstractFormPlugin) plugin).setView(view);
        }
        if (list != null) {
            JSONObject filters = list.getJSONObject("controlFilters");
            (filters == null ? new JSONObject() : filters).forEach((field, values) -> view.getControlFilters()
                    .getControlFiltersMap().put(field, new ControlFilter(new ArrayList<>((List<?>) toValue(values)))));
            for (Object id : list.getJSONArray("selected") == null ? new JSONArray() : list.getJSONArray("selected")) {
                view.getSelectedRows().add(new ListSelectedRow(toValue(id)));
            }
        }
    }

    /** Fires one event of the input on the plug-in, as the host does. */
    public void fire(JSONObject event) {
        // Only form plug-ins get a view and a formPlugin here, so a conversion plug-in can receive
        // only afterFieldMapping.
        AbstractFormPlugin formPlugin = plugin instanceof AbstractFormPlugin ? (AbstractFormPlugin) plugin : null;
        String key = event.getString("key");
        switch (event.getString("event")) {
            case "bindData":
                formPlugin.beforeBindData(new EventObject(this));
                formPlugin.afterBindData(new EventObject(this));
                break;
            case "setFilter":
                SetFilterEvent setFilterEvent = new SetFilterEvent(listFilters());
                ((AbstractListPlugin) formPlugin).setFilter(setFilterEvent);
                List<Object> rows = new ArrayList<>();
                // The logged rows are the store records that match the filters setFilter left in
                // the list, so any filter the plug-in adds or drops changes the primary keys
                // printed.
                MemoryStore.query(entity, setFilterEvent.getQFilters().toArray(new QFilter[0])).forEach(r -> rows.add(r.getPkValue()));
                log.add("list rows: " + rows);
                break;
            case "filterContainerInit":
                List<FilterColumn> columns = new ArrayList<>();
                for (Object c : list.getJSONArray("filterColumns")) {
                    JSONObject column = (JSONObject) c;
                    List<Object> defaults = column.getJSONArray("defaultValues") == null ? new ArrayList<>()
                            : new ArrayList<>((List<?>) toValue(column.getJSONArray("defaultValues")));
                    columns.add(new CommonFilterColumn(column.getString("fieldName"), defaults, view.getControlFilters()));
                }
                ((AbstractListPlugin) formPlugin).filterContainerInit(new FilterContainerInitArgs(new FilterContainerInitEvent(columns)));
                columns.forEach(c -> log.add("filter column " + c.getFieldName() + ": " + ((CommonFilterColumn) c).getComboItems()));
                break;
            case "beforeDoOperation":
                BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new FormOperate(key, entity));
                formPlugin.beforeDoOperation(before);
                log.add(key + (before.isCancel() ? " cancelled" : " goes on"));
                break;
            case "afterDoOperation":
                OperationResult result = new OperationResult();
                // A missing "success" counts as true, and only an explicit false fails the result.
                // Without "successIds", the ids come from the view.
                result.setSuccess(!Boolean.FALSE.equals(event.getBoolean("success")));
                result.setSuccessPkIds(event.containsKey("successIds") ? new ArrayList<>((List<?>) toValue(event.getJSONArray("successIds")))
                        : view.currentIds());
                formPlugin.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate(key, entity), result));
                log.add(key + " result: " + result);
                break;
            case "confirmCallBack":
                formPlugin.confirmCallBack(new MessageBoxClosedEvent(event.getString("callBackId"),
                        MessageBoxResult.valueOf(event.getString("result"))));
                break;
            case "closedCallBack":
                formPlugin.closedCallBack(new ClosedCallBackEvent(event.getString("actionId"), toValue(event.get("returnData"))));
                break;
            case "propertyChanged":
                model.setValue(event.getString("name"), toValue(event.get("value")), event.getIntValue("row"));
                formPlugin.propertyChanged(new PropertyChangedArgs(event.getString("name"), event.getIntValue("row")));
                break;
            case "beforeItemClick":
                BeforeItemClickEvent click = new BeforeItemClickEvent(key);
                formPlugin.beforeItemClick(click);
                log.add(key + (click.isCancel() ? " cancelled" : " goes on"));
                break;
            case "afterFieldMapping":
                AbstractConvertPlugIn convert = (AbstractConvertPlugIn) plugin;
                String target = event.getString("targetEntity");
                convert.setTgtMainType(EntityMetadataCache.getDataEntityType(target));
                ExtendedDataEntitySet set = new ExtendedDataEntitySet();
                List<DynamicObject> bills = new ArrayList<>();
                for (Object t : event.getJSONArray("targets")) {
                    bills.add(MemoryStore.toObject(target, toRaw((JSONObject) t)));
                    set.add(new ExtendedDataEntity(bills.get(bills.size() - 1)));
                }
                convert.afterFieldMapping(new AfterFieldMappingEventArgs(set));
                bills.forEach(b -> log.add("target bill: " + MemoryStore.toRaw(b)));
                break;
            default:
                throw new IllegalArgumentException("unknown event " + event.getString("event"));
        }
    }

    /** The list's control filters as the host hands them to setFilter: two dates make a range. */
    private List<QFilter> listFilters() {
        List<QFilter> filters = new ArrayList<>();
        view.getControlFilters().getControlFiltersMap().forEach((field, filter) -> {
            List<Object> values = filter.getValue();
            // Two dates [a, b] become field >= a and field < b plus one day, so records at any
            // time on day b still match. An empty list, or one whose first value is "", adds no
            // filter.
            if (values.size() == 2 && values.get(0) instanceof Date) {
                Calendar end = Calendar.getInstance();
                end.setTime((Date) values.get(1));
                end.add(Calendar.DATE, 1);
                filters.add(new QFilter(field, ">=", values.get(0)).and(new QFilter(field, "<", end.getTime())));
            } else if (!values.isEmpty() && !"".equals(values.get(0))) {
                filters.add(new QFilter(field, "in", values));
            }
        });
        return filters;
    }

    public String report() {
        List<String> lines = new ArrayList<>(log);
        if (view != null) {
            view.shownForms.forEach(f -> lines.add("shown: " + f));
            view.notifications.forEach(n -> lines.add("notification " + n));
            view.confirms.forEach(c -> lines.add("confirm " + c));
            view.operations.forEach(o -> lines.add("invoked: " + o));
            view.enabled.forEach((f, on) -> lines.add("enabled " + f + ": " + on));
            for (Control control : view.controls.values()) {
                lines.add("control " + control.getKey() + ": " + (control instanceof Label ? ((Label) control).getText()
                        : control instanceof ComboEdit ? ((ComboEdit) control).getComboItems() : "refreshed/cleared"));
            }
            lines.add("refreshes: " + view.refreshes + ", updates: " + view.updates + ", page cache: " + view.getPageCache().get("successIds"));
        }
        if (model != null) {
            model.getChanges().forEach((k, v) -> lines.add("changed " + k + " = " + (v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v)));
        }
        OperationServiceHelper.EXECUTED.forEach(o -> lines.add("executed: " + o));
        for (String changed : MemoryStore.getChanged()) {
            String[] parts = changed.split("#");
            lines.add("saved " + changed + ": " + MemoryStore.getRaw(parts[0], parts[1]));
        }
        return String.join("\n", lines);
    }

    private static Map<String, Object> toRaw(JSONObject json) {
        Map<String, Object> raw = new LinkedHashMap<>();
        json.forEach((k, v) -> raw.put(k, toValue(v)));
        return raw;
    }

    /** {"$ref": entity, "id": n} is a reference, yyyy-MM-dd a date, whole numbers Long. */
    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            return json.containsKey("$ref") ? new Ref(json.getString("$ref"), toValue(json.get("id"))) : toRaw(json);
        }
        if (value instanceof List) {
            List<Object> values = new ArrayList<>();
            ((List<?>) value).forEach(v -> values.add(toValue(v)));
            return values;
        }
        // fastjson reads whole numbers that fit an int as Integer. Widening them to Long lets them
        // compare equal to Long primary keys, since Integer.equals(Long) is false.
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        // Only strings shaped dddd-dd-dd become dates. Other strings, such as ids or codes, pass
        // through unchanged.
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}")) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse((String) value);
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return value;
    }

    /** Creates the plug-in of the input and fires its events in order. */
    public static ExampleHost start(JSONObject input) throws ReflectiveOperationException {
        ExampleHost host = new ExampleHost(input);
        for (Object event : input.getJSONArray("events")) {
            host.fire((JSONObject) event);
        }
        return host;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8))).report());
    }
}
