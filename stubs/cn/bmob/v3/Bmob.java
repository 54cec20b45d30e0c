/*
 * Stand-in for the Bmob cloud backend's Android SDK, whose server can't be reached here: it keeps
 * each table's records in one JSON file in the app's files folder on this machine.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Bmob {
    private static String applicationId;

    public static void initialize(Context context, String applicationId) {
        Bmob.applicationId = applicationId;
    }

    /** A table is named after its record class, and kept apart for each application id. */
    static File table(Context context, Class<?> type) {
        return new File(context.getApplicationContext().getFilesDir(),
                "bmob-" + applicationId + "-" + type.getSimpleName() + ".json");
    }

    static JSONArray read(File table) throws IOException, JSONException {
        if (!table.exists()) {
            return new JSONArray();
        }
        return new JSONArray(new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8));
    }

    static void write(File table, JSONArray rows) throws IOException {
        Files.write(table.toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The stored fields of a record class by name, BmobObject's createdAt among them. */
    static Map<String, Field> fields(Class<?> type) {
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
        }
        return fields;
    }

    /** Listeners are called back on the main thread, as the app expects. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
