/*
 * Looks up resource ids by name in the package of the given context. Each getter fixes the
 * resource type, and a name that is not found gives 0.
 */
package com.unicom.xiaowo.account.shield.utils;

import android.content.Context;

/**
 * 按名字查找应用包中的资源id，找不到时为0
 */
public class ResourceHelper {

    /**
     * The type must name a resource kind such as "id" or "layout", or no id is found.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
