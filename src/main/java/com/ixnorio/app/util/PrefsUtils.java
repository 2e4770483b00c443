/*
 * Reads and writes typed values in one private preferences file named "share_data". put chooses
 * the typed putter from the value's runtime class and saves through EditorCompat. get chooses the
 * typed getter from the default's class, so callers must pass a default of the stored type.
 */
package com.ixnorio.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference工具类
 */
public class PrefsUtils {


    /**
     * Removing a key that is not stored leaves the file unchanged.
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.apply(editor);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) { // 判断object的类型
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if(object instanceof Float){
            editor.putFloat(key, (Float) object);
        } else if(object instanceof Long){
            editor.putLong(key, (Long) object);
        } else {
            // Other types are stored as strings, so a Double 1.5 can only be read back as "1.5"
            // with a String default. A null object throws NullPointerException here.
            editor.putString(key, object.toString());
        }
        EditorCompat.apply(editor);
    }

    public static Object get(Context context, String key, Object defaultObject){
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // A default of any other type, or null, returns null without reading. A key stored with a
        // different type makes the typed getter throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

}
