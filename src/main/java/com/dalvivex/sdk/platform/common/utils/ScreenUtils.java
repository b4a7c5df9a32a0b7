/*
 * Converts a length given on a 680-pixel-wide design into device pixels proportional to the layout
 * width, truncating toward zero; e.g. 50 on a 1360-wide layout gives 100, and 15 on 1080 gives 23.
 */
package com.dalvivex.sdk.platform.common.utils;

import android.content.Context;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ScreenUtils {
    public static RuntimeDirector m__m;

    public static int getDesignPx(Context context, float designPx) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Integer) m__m.invocationDispatch(0, null, new Object[]{context, designPx});
        }
        int layoutWidth = com.landaRen.support.utils.ScreenUtils.getLayoutWidth(context);
        return (int) (designPx / 680 * layoutWidth);
    }
}
