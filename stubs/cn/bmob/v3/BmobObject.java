/*
 * Stand-in for the Bmob SDK's record base class: save appends the record to its table on this
 * machine (see Bmob).
 */
package cn.bmob.v3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.bmob.v3.listener.SaveListener;

public class BmobObject {
    private String createdAt;

    public void save(Context context, final SaveListener listener) {
        // Here createdAt comes from the local clock, whereas the Bmob service sets it on its
        // server.
        createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try {
            File table = Bmob.table(context, getClass());
            JSONArray rows = Bmob.read(table);
            JSONObject row = new JSONObject();
            for (Field field : Bmob.fields(getClass()).values()) {
                row.put(field.getName(), field.get(this));
            }
            rows.put(row);
            Bmob.write(table, rows);
            Bmob.post(listener::onSuccess);
        } catch (Exception e) {
            Bmob.post(() -> listener.onFailure(9015, e.toString()));
        }
    }
}
