/*
 * Button with the primary style: init sets a scaled, centred label with the configured primary
 * text colour, zero padding and no state-list animator, while the background is built in
 * setLayoutParams. The default and pressed nine-patch images are therefore applied only once
 * layout params are set, and rebuilt on every later call.
 */
package com.dalvivex.sdk.platform.common.view;


import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.landaRen.support.utils.DrawableUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import com.dalvivex.sdk.platform.constants.Icon;
import Shared.EmptyArgs;

public class MainStyleButton extends Button {
    public static RuntimeDirector m__m;

    public MainStyleButton(Context context) {
        super(context);

        init();
    }


    private void init() {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        // The later setTextColor from UIConfigCenter overrides this white one, since both run in
        // order.
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
        setGravity(Gravity.CENTER);

        // set button shadow to 0
        setStateListAnimator(null);

        setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{params});
            return;
        }
        super.setLayoutParams(params);
        int buttonHeight = params.height;
        // Only positive heights are logged; MATCH_PARENT and WRAP_CONTENT are negative constants.
        if (buttonHeight > 0) {
            ComboLog.d("main style button height:" + buttonHeight);
        }
        // Both images are turned into nine-patch drawables with an 80 design-pixel argument and
        // passed to DrawableUtils.newSelector, default first and pressed second, to form the state
        // background.
        Drawable unFocusNinePath = StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_btn_primary_default.png"), ScreenUtils.getDesignPx(getContext(), 80f));
        Drawable focusNinePath = StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_btn_primary_pressed.png"), ScreenUtils.getDesignPx(getContext(), 80f));
        setBackgroundDrawable(DrawableUtils.newSelector(unFocusNinePath, focusNinePath));
    }
}
