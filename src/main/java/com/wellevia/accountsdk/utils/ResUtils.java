/*
 * Looks up resources by name and type within the context's own package. Each lookup returns 0, or
 * null for the name lookup, when the context is null.
 */
package com.wellevia.accountsdk.utils;

import android.content.Context;

public class ResUtils {

    public static int getDrawableId(Context context, String resName) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when no resource with that name and type exists.
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    public static int getResLayoutId(Context context, String resName) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
    }

    public static int getResViewId(Context context, String resName) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(resName, "id", context.getPackageName());
    }

    /**
     * Reverse lookup from id to entry name; Resources throws NotFoundException for an unknown id.
     */
    public static String getResViewIdNameById(Context context, int resId) {
        if (context == null) {
            return null;
        }
        return context.getResources().getResourceEntryName(resId);
    }
}
