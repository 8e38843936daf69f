/*
 * Resolves control ids by name at run time through Resources.getIdentifier in the context's own
 * package. Each getInstance call makes a fresh helper that holds only that Context.
 */
package com.belvotix.provinceCitySelect;

import android.content.Context;

/**
 * 按名字查找控件 id（R.id），找不到时返回 0。
 */
public class ResourceHelper {
    private final Context context;

    private ResourceHelper(Context context) {
        this.context = context;
    }

    /**
     * 每次按传入的 Context 取，不缓存，免得留住已销毁的 Activity。
     */
    public static ResourceHelper getInstance(Context context) {
        return new ResourceHelper(context);
    }

    public int getId(String name) {
        // The "id" type restricts the lookup to id resources, and the lookup runs on every call
        // with nothing cached.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
