/*
 * Stores and reads typed values in one private preferences file, picking the typed put or get from
 * the value's runtime type. A key must be read with a default of the type it was saved with;
 * reading a saved Integer with a String default makes SharedPreferences throw ClassCastException.
 * Writes use commit, so they finish before setParam or remove returns.
 */
package com.norralin.plusH50B5D628.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    //保存在手机里面的文件名
    private static final String FILE_NAME = "share_data";

    /**
     * 保存数据，按value的类型存入
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as a Double, is stored as its toString text, so 1.5d comes back
            // only as the String "1.5". A null value removes the key, as putString with null does.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.commit();
    }

    /**
     * 读取数据，按默认值的类型取出
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default also lands here, so the key is read as a String and null is returned when
        // it is absent.
        return sp.getString(key, (String) defaultObject);
    }

    //移除某个key
    public static void remove(Context context, String key) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
