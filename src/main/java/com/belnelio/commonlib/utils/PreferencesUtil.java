/*
 * Wraps one private SharedPreferences file, named by NAME, in static put and get methods. init
 * must run first, because every other method uses sPreferences, which stays null until then and
 * would throw NullPointerException.
 */
package com.belnelio.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 应用偏好存储（SharedPreferences 的静态封装），由 CommonPlug.initPlug 初始化。
 */
public class PreferencesUtil {
    private static final String NAME = "hes_preferences";
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void commit(String key, String value) {
        // commit writes synchronously and returns only after the write finishes; each typed
        // overload works the same way.
        sPreferences.edit().putString(key, value).commit();
    }

    public static void commit(String key, int value) {
        sPreferences.edit().putInt(key, value).commit();
    }

    public static void commit(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).commit();
    }

    public static void commit(String key, long value) {
        sPreferences.edit().putLong(key, value).commit();
    }

    public static void commit(String key, float value) {
        sPreferences.edit().putFloat(key, value).commit();
    }

    /**
     * 搜索历史：新内容放在最前，逗号分隔，去掉重复项，最多保留 max 条；max 为 -1 时清空。
     */
    public static void commitString(String key, String value, int max) {
        if (max == -1) {
            commit(key, "");
            return;
        }
        StringBuilder builder = new StringBuilder(value);
        String old = getString(key, "");
        // count starts at 1 because the new value already fills one slot. Example with max 3,
        // stored "b,a,c" and new value "a": the builder starts as "a", adds "b" (count 2), skips
        // "a" as a duplicate, adds "c" (count 3), and stores "a,b,c". With max 0 or 1 only the new
        // value is kept.
        int count = 1;
        if (!TextUtils.isEmpty(old)) {
            for (String item : old.split(",")) {
                if (count >= max) {
                    break;
                }
                if (!TextUtils.isEmpty(item) && !item.equals(value)) {
                    builder.append(",").append(item);
                    count++;
                }
            }
        }
        commit(key, builder.toString());
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sPreferences.getLong(key, defValue);
    }

    /**
     * 以 float 保存的数值按 double 读出。
     */
    public static double getDouble(String key, double defValue) {
        // The value comes back with float precision; for example, a value saved with commit(key,
        // 0.1f) reads back as about 0.10000000149 rather than exactly 0.1.
        return sPreferences.getFloat(key, (float) defValue);
    }

    /**
     * 文本转为 float，空或不是数字时返回默认值。
     */
    public static float convertToFloat(String value, float defValue) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static void clear() {
        sPreferences.edit().clear().commit();
    }
}
