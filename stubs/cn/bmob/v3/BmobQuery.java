/*
 * Stand-in for the Bmob SDK's query: it reads the records' table on this machine (see Bmob) and
 * applies the filter, order, skip and limit to them.
 */
package cn.bmob.v3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
    /**
     * Without setLimit, every match is returned here, whereas the Bmob service returns at most 10
     * records by default.
     */
    private int limit = Integer.MAX_VALUE;
    private int skip;
    private String order;
    private final Map<String, Object> equalTo = new LinkedHashMap<>();

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /** A field name, with a leading "-" for descending order. */
    public void order(String order) {
        this.order = order;
    }

    public void addWhereEqualTo(String field, Object value) {
        equalTo.put(field, value);
    }

    /** The record class is the listener's type argument. */
    @SuppressWarnings("unchecked")
    public void findObjects(Context context, final FindListener<T> listener) {
        try {
            Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericInterfaces()[0])
                    .getActualTypeArguments()[0];
            Map<String, Field> fields = Bmob.fields(type);
            JSONArray rows = Bmob.read(Bmob.table(context, type));
            List<T> found = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                T record = type.newInstance();
                JSONObject row = rows.getJSONObject(i);
                for (Field field : fields.values()) {
                    if (row.has(field.getName())) {
                        field.set(record, value(row.get(field.getName()), field.getType()));
                    }
                }
                if (matches(record, fields)) {
                    found.add(record);
                }
            }
            if (order != null) {
                boolean descending = order.startsWith("-");
                Field key = fields.get(descending ? order.substring(1) : order);
                Comparator<T> comparator = (a, b) -> compare(get(key, a), get(key, b));
                if (descending) {
                    // The sort is stable, so records of equal value keep this order: last saved first.
                    Collections.reverse(found);
                    comparator = comparator.reversed();
                }
                Collections.sort(found, comparator);
            }
            int from = Math.min(skip, found.size());
            int to = (int) Math.min((long) skip + limit, found.size());
            final List<T> page = new ArrayList<>(found.subList(from, to));
            Bmob.post(() -> listener.onSuccess(page));
        } catch (Exception e) {
            Bmob.post(() -> listener.onError(9015, e.toString()));
        }
    }

    private boolean matches(T record, Map<String, Field> fields) {
        for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
            if (!Objects.equals(get(fields.get(condition.getKey()), record), condition.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static Object get(Field field, Object record) {
        try {
            return field == null ? null : field.get(record);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON keeps numbers without their Java type: an Integer field gets an Integer back. */
    private static Object value(Object stored, Class<?> type) {
        if (stored == JSONObject.NULL) {
            return null;
        } else if (type == Integer.class || type == int.class) {
            return ((Number) stored).intValue();
        }
        return stored;
    }

    /** Missing values sort first. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
