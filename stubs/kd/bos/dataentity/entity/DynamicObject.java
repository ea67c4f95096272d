/*
 * Host stand-in: a record of one entity. get follows dotted paths through referenced records,
 * which are fetched from the in-memory store when first read.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.host.MemoryStore;
import kd.bos.host.Ref;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object value = values.get(path);
            if (value instanceof Ref) {
                Ref ref = (Ref) value;
                DynamicObject target = MemoryStore.get(ref.entity, ref.id);
                if (target == null) {
                    target = new DynamicObject(ref.entity);
                    target.set("id", MemoryStore.toId(ref.id));
                }
                values.put(path, target);
                return target;
            }
            return value;
        }
        Object head = get(path.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(path.substring(dot + 1)) : null;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        return (DynamicObjectCollection) get(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value instanceof DynamicObject ? String.valueOf(((DynamicObject) value).getPkValue()) : value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null || "".equals(value.toString()) ? 0L : new BigDecimal(value.toString()).longValue();
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public BigDecimal getBigDecimal(String path) {
        Object value = get(path);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    @Override
    public String toString() {
        return entityName + values;
    }
}
