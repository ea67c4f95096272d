/*
 * Host stand-in: the list's filter controls by field name.
 */
package kd.bos.entity.filter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ControlFilters {
    private final Map<String, ControlFilter> controlFiltersMap = new LinkedHashMap<>();

    public List<Object> getFilter(String fieldName) {
        ControlFilter filter = controlFiltersMap.get(fieldName);
        return filter == null ? null : filter.getValue();
    }

    public Map<String, ControlFilter> getControlFiltersMap() {
        return controlFiltersMap;
    }
}
