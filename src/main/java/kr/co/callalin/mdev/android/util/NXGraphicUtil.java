package kr.co.callalin.mdev.android.util;

import android.content.Context;

import com.callalin.core.util.NXDisplayUtil;

public class NXGraphicUtil {

    /**
     * Pixels of the given dp on this screen, as NXDisplayUtil.dpToPx gives them, cut to whole pixels.
     */
    public static int dipToPix(Context context, int dip) {
        return (int) NXDisplayUtil.dpToPx(context, dip);
    }
}
