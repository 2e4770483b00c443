/*
 * Saves a SharedPreferences edit with apply, which is looked up once by reflection when the class
 * loads. If apply is absent or invoking it throws, the edit falls back to a synchronous commit, so
 * every edit is written one way or the other.
 */
package com.ixnorio.app.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 使用异步apply方法提高性能
 */
class EditorCompat {
    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            // fall through
        }
        return null;
    }

    public static void apply(SharedPreferences.Editor editor) {
        try {
            if (applyMethod != null) {
                applyMethod.invoke(editor);
                return;
            }
        } catch (IllegalArgumentException e) {
            // fall through
        } catch (IllegalAccessException e) {
            // fall through
        } catch (InvocationTargetException e) {
            // fall through
        }
        // Reached only when apply was not found or invoking it failed.
        editor.commit();
    }
}
