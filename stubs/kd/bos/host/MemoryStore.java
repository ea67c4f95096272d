/*
 * Host stand-in: the in-memory data store behind the data service helpers. Records are kept per
 * entity as raw maps (references as Ref, entries as lists of row maps) and handed out as fresh
 * DynamicObjects; saved records are remembered so the start can print what changed.
 */
package kd.bos.host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class MemoryStore {
    private static Map<String, Map<Long, Map<String, Object>>> records = new LinkedHashMap<>();
    private static final Set<String> changed = new LinkedHashSet<>();
    private static long nextId = 900000000L;

    public static void clear() {
        records = new LinkedHashMap<>();
        changed.clear();
    }

    public static Long toId(Object pk) {
        if (pk == null || "".equals(pk.toString())) {
            return null;
        }
        return new BigDecimal(pk.toString()).longValue();
    }

    public static void put(String entity, Map<String, Object> raw) {
        Long id = toId(raw.get("id"));
        if (id == null) {
            id = nextId++;
        }
        raw.put("id", id);
        records.computeIfAbsent(entity, k -> new LinkedHashMap<>()).put(id, raw);
    }

    public static DynamicObject get(String entity, Object pk) {
        Long id = toId(pk);
        Map<String, Object> raw = records.getOrDefault(entity, new LinkedHashMap<>()).get(id);
        return raw == null ? null : toObject(entity, raw);
    }

    public static List<DynamicObject> query(String entity, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (Map<String, Object> raw : records.getOrDefault(entity, new LinkedHashMap<>()).values()) {
            DynamicObject obj = toObject(entity, raw);
            boolean match = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                match = match && (filter == null || filter.matches(obj));
            }
            if (match) {
                result.add(obj);
            }
        }
        return result;
    }

    public static void save(DynamicObject obj) {
        Map<String, Object> raw = toRaw(obj);
        put(obj.getEntityName(), raw);
        obj.set("id", raw.get("id"));
        changed.add(obj.getEntityName() + "#" + raw.get("id"));
    }

    public static Set<String> getChanged() {
        return changed;
    }

    public static Map<String, Object> getRaw(String entity, Object pk) {
        return records.getOrDefault(entity, new LinkedHashMap<>()).get(toId(pk));
    }

    /** A copy of all records, for a transaction to roll back to. */
    public static Map<String, Map<Long, Map<String, Object>>> snapshot() {
        Map<String, Map<Long, Map<String, Object>>> copy = new LinkedHashMap<>();
        records.forEach((entity, rows) -> {
            Map<Long, Map<String, Object>> rowsCopy = new LinkedHashMap<>();
            rows.forEach((id, raw) -> rowsCopy.put(id, toRaw(toObject(entity, raw))));
            copy.put(entity, rowsCopy);
        });
        return copy;
    }

    public static void restore(Map<String, Map<Long, Map<String, Object>>> copy) {
        records = copy;
    }

    @SuppressWarnings("unchecked")
    static DynamicObject toObject(String entity, Map<String, Object> raw) {
        DynamicObject obj = new DynamicObject(entity);
        raw.forEach((key, value) -> {
            if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof Map) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                for (Object row : (List<?>) value) {
                    rows.add(toObject(key, (Map<String, Object>) row));
                }
                obj.set(key, rows);
            } else {
                obj.set(key, value);
            }
        });
        return obj;
    }

    static Map<String, Object> toRaw(DynamicObject obj) {
        Map<String, Object> raw = new LinkedHashMap<>();
        obj.getValues().forEach((key, value) -> {
            if (value instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) value;
                raw.put(key, new Ref(ref.getEntityName(), ref.getPkValue()));
            } else if (value instanceof DynamicObjectCollection) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(toRaw(row));
                }
                raw.put(key, rows);
            } else {
                raw.put(key, value);
            }
        });
        return raw;
    }
}
