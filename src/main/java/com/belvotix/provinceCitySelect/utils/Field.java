/*
 * Resolves resource ids from names at runtime, so layouts, views and styles can be found without
 * generated constants.
 */
package com.belvotix.provinceCitySelect.utils;

import android.content.Context;

/**
 * 按名字查找应用包里的资源 id，找不到时返回 0。
 */
public class Field {

    public int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    private int getId(Context context, String name, String type) {
        // Looks up only in the running app's own package, so the three public getters differ only
        // in the resource type string passed here.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
