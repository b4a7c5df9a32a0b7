/*
 * Builds a relative layout that shows a loading indicator: a centred, 200-by-200 design-pixel,
 * rounded, translucent dark box holding an image driven by a LoadingAnimation. The constructor
 * calls init once. Before running its local code, each of init and getPx asks the static
 * RuntimeDirector whether its index (0 and 1) should be dispatched elsewhere. Every size passes
 * through getPx, which scales design pixels to the device through ScreenUtils.
 */
package com.dalvivex.sdk.platform.module.login.view;

import res.OverseaLoginIds;


import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landaRen.support.anim.LoadingAnimation;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import com.dalvivex.sdk.platform.constants.Icon;
import Shared.EmptyArgs;

/**
 * 自动登录加载界面
 *
 */
public class AutoLoginNoticeNewLayout extends RelativeLayout {
    /**
     * When this is set and its isRedirect returns true for a method's index, that method's body is
     * replaced by invocationDispatch; a null value keeps local behaviour.
     */
    public static RuntimeDirector m__m;

    private int getPx(int designPx) {
        AutoLoginNoticeNewLayout autoLoginNoticeNewLayout = this;
        RuntimeDirector m__m = AutoLoginNoticeNewLayout.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (int) m__m.invocationDispatch(1, autoLoginNoticeNewLayout, new Object[]{Integer.valueOf(designPx)});
        } else {
            // Every dimension in init comes through here, so the box, corner radius and icon all
            // scale together with the screen.
            return ScreenUtils.getDesignPx(getContext(), designPx);
        }
    }

    public AutoLoginNoticeNewLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        RuntimeDirector m__m = AutoLoginNoticeNewLayout.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        LinearLayout bgLayout = new LinearLayout(getContext());
        bgLayout.setId(OverseaLoginIds.Id2.layout_oversea_loading);
        LayoutParams params = new LayoutParams(getPx(200), getPx(200));
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, which centres the box both ways however
        // large this layout becomes.
        params.addRule(13);
        bgLayout.setLayoutParams(params);
        // The colour is ARGB black with alpha 0xB3 (179 of 255, about 70% opaque), and the corner
        // radius is 28 design pixels.
        bgLayout.setBackgroundDrawable(new RoundCorner(0xB3000000, getPx(28)));

        ImageView loadingImg = new ImageView(getContext());
        loadingImg.setAnimation(new LoadingAnimation(getContext(), 1000));
        loadingImg.setImageDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath(
                "sdk/img/loading_dbg_default.png"), getPx(104), getPx(104)));
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The image fills the box, and CENTER scale type draws the 104-pixel drawable unscaled in
        // its middle, leaving a rounded dark margin around it.
        loadingImg.setScaleType(ImageView.ScaleType.CENTER);
        loadingImg.setLayoutParams(imgParams);
        bgLayout.addView(loadingImg);

        addView(bgLayout);
    }

}
