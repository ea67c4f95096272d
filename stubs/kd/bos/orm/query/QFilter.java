/*
 * Host stand-in: a query condition (property, compare, value) with and-nested conditions. The
 * in-memory store matches it against records, following dotted and entry paths.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value instanceof Object[] ? Arrays.asList((Object[]) value) : value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest(filter));
        return this;
    }

    public List<QFilterNest> getNests(boolean deep) {
        return nests;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public boolean matches(DynamicObject obj) {
        List<Object> leaves = new ArrayList<>();
        collect(obj, property, leaves);
        boolean match = false;
        for (Object leaf : leaves) {
            match = match || test(leaf);
        }
        for (QFilterNest nest : nests) {
            match = match && nest.getFilter().matches(obj);
        }
        return match;
    }

    private static void collect(Object current, String path, List<Object> leaves) {
        if (current instanceof Collection) {
            for (Object row : (Collection<?>) current) {
                collect(row, path, leaves);
            }
        } else if (path.isEmpty()) {
            leaves.add(current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current);
        } else if (current instanceof DynamicObject) {
            int dot = path.indexOf('.');
            Object next = ((DynamicObject) current).get(dot < 0 ? path : path.substring(0, dot));
            collect(next, dot < 0 ? "" : path.substring(dot + 1), leaves);
        } else {
            leaves.add(null);
        }
    }

    private boolean test(Object leaf) {
        switch (cp) {
            case "=":
                return same(leaf, value);
            case "!=":
            case "<>":
                return !same(leaf, value);
            case "in":
                return ((Collection<?>) value).stream().anyMatch(v -> same(leaf, v));
            case "not in":
                return ((Collection<?>) value).stream().noneMatch(v -> same(leaf, v));
            default:
                if (leaf == null || value == null) {
                    return false;
                }
                int c = compare(leaf, value);
                // A compare not handled above, such as the platform's "like" or "is null", is
                // evaluated here as "<=", whereas the platform treats these as pattern and null
                // tests.
                return ">".equals(cp) ? c > 0 : ">=".equals(cp) ? c >= 0 : "<".equals(cp) ? c < 0 : c <= 0;
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number || a instanceof Number && isNumber(b) || b instanceof Number && isNumber(a)) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    private static boolean isNumber(Object o) {
        return o instanceof String && ((String) o).matches("-?\\d+(\\.\\d+)?");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number || b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return ((Comparable) a).compareTo(b);
    }

    public String toSerializedString() {
        return toJson().toJSONString();
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("p", property);
        json.put("c", cp);
        json.put("v", encode(value));
        JSONArray nested = new JSONArray();
        for (QFilterNest nest : nests) {
            nested.add(nest.getFilter().toJson());
        }
        json.put("and", nested);
        return json;
    }

    /** The way back from toSerializedString. */
    public static QFilter fromSerializedString(String text) {
        return fromJson(JSON.parseObject(text));
    }

    private static QFilter fromJson(JSONObject json) {
        QFilter filter = new QFilter(json.getString("p"), json.getString("c"), decode(json.get("v")));
        for (Object nested : json.getJSONArray("and")) {
            filter.and(fromJson((JSONObject) nested));
        }
        return filter;
    }

    private static Object encode(Object v) {
        if (v instanceof Date) {
            JSONObject date = new JSONObject();
            date.put("date", ((Date) v).getTime());
            return date;
        }
        if (v instanceof Collection) {
            JSONArray list = new JSONArray();
            for (Object item : (Collection<?>) v) {
                list.add(encode(item));
            }
            return list;
        }
        return v;
    }

    private static Object decode(Object v) {
        if (v instanceof JSONObject) {
            return new Date(((JSONObject) v).getLongValue("date"));
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (Object item : (JSONArray) v) {
                list.add(decode(item));
            }
            return list;
        }
        return v;
    }

    @Override
    public String toString() {
        return toSerializedString();
    }

    public static class QFilterNest {
        private final QFilter filter;

        public QFilterNest(QFilter filter) {
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
