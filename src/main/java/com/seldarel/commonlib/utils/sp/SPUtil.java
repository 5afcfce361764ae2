/*
 * Stores and reads int, boolean and String values in one private SharedPreferences file named
 * "default", fetched from the given Context on every call, and can delete a preferences file by
 * name. int and boolean writes use commit, which writes to disk before returning. String writes
 * use apply, which updates memory at once and writes in the background. Getters return the given
 * default when the key is absent.
 */
package com.seldarel.commonlib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 缓存
 */
public class SPUtil {
    /**
     * Overwritten by every setter with a fresh editor; no state carries over between calls.
     */
    private static SharedPreferences.Editor mEditor;

    private static final String PREFERENCES_NAME = "default";

    /**
     * 设置int类型
     */
    public static void set(Context context, String key, int value) {
        mEditor = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE).edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }
    /**
     * 设置boolean类型
     */
    public static void set(Context context, String key, Boolean value) {
        // putBoolean takes a primitive, so a null Boolean throws NullPointerException when
        // unboxed.
        mEditor = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE).edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }
    /**
     * 获取int类型
     */
    public static int get(Context context , String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A key stored with another type makes SharedPreferences throw ClassCastException rather
        // than return the default.
        return sp.getInt(key, defaultValue);
    }
    /**
     * 获取boolean类型
     */
    public static boolean get(Context context , String key, boolean defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultObject);
    }
    /**
     * 设置String类型
     */
    public static void set(Context context, String key, String value) {
        mEditor = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE).edit();
        mEditor.putString(key, value);
        mEditor.apply();
    }
    /**
     * 获取String类型
     */
    public static String get(Context context , String key, String defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultObject);
    }

    /**
     * 删除当前应用包名下的SharedPreferences的指定文件
     * @param fileName 文件名
     * @return 是否删除成功
     */
    public static boolean deleteShared_prefs(Context context, String fileName) {
        // Preference files live as <name>.xml under the app's shared_prefs directory, so fileName
        // needs the extension, e.g. "default.xml" for the file used above. A missing file returns
        // false.
        File sharedpreferences = new File("/data/data/" + context.getPackageName() + "/shared_prefs/" + fileName);
        boolean exist = sharedpreferences.exists();
        boolean delete = false;
        if (exist) {
            delete = sharedpreferences.delete();
        }
        return delete;
    }
}
