/*
 * Reads a color or a color state list resource through the given context, so the context's theme
 * styles it.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.res.ColorStateList;

public class NXResourcesUtil {

    public static int getColorByResId(Context context, int resId) {
        return context.getColor(resId);
    }

    public static ColorStateList getColorStateListByResId(Context context, int resId) {
        return context.getColorStateList(resId);
    }
}
