/*
 * Host stand-in: the data model of a form over its record; it records each value set. A value with
 * a row index goes to the entry whose row holds that field, else to the entry last given a new row,
 * else to the first entry with that row.
 */
package kd.bos.host;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IBillModel;

public class HostModel implements IBillModel {
    private final DynamicObject dataEntity;
    private final Map<String, Object> changes = new LinkedHashMap<>();
    private String lastEntry;

    public HostModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public Map<String, Object> getChanges() {
        return changes;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public Object getValue(String key, int row) {
        String entry = entryOf(key, row);
        return entry == null ? null : dataEntity.getDynamicObjectCollection(entry).get(row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
        changes.put(key, value);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String entry = entryOf(key, row);
        dataEntity.getDynamicObjectCollection(entry).get(row).set(key, value);
        changes.put(entry + "[" + row + "]." + key, value);
    }

    /**
     * The platform finds a field's entry from the form's metadata, while this stub infers it from
     * the rows present and from the entry last given a new row.
     */
    private String entryOf(String key, int row) {
        String found = null;
        for (Map.Entry<String, Object> property : dataEntity.getValues().entrySet()) {
            if (property.getValue() instanceof DynamicObjectCollection
                    && ((DynamicObjectCollection) property.getValue()).size() > row) {
                if (((DynamicObjectCollection) property.getValue()).get(row).getValues().containsKey(key)) {
                    return property.getKey();
                }
                found = found == null || property.getKey().equals(lastEntry) ? property.getKey() : found;
            }
        }
        return found;
    }

    /**
     * Empty here, and this stub's setValue raises no change events at any time; the platform's
     * beginInit and endInit suspend those events while a form is loaded.
     */
    @Override
    public void beginInit() {
    }

    @Override
    public void endInit() {
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entryKey);
        if (rows == null) {
            rows = new DynamicObjectCollection();
            dataEntity.set(entryKey, rows);
        }
        rows.add(new DynamicObject(entryKey));
        lastEntry = entryKey;
        return rows.size() - 1;
    }
}
