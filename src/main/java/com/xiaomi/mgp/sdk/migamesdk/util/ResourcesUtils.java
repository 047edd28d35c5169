package com.xiaomi.mgp.sdk.migamesdk.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the context's package (the game's package, into which
 * the SDK's resources are merged). A missing name gives 0.
 */
public class ResourcesUtils {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
