/*
 * Builds a dialog card, centred in this RelativeLayout, that shows a message and a row of two
 * buttons, and forwards clicks on those buttons to an Action listener. Both constructors call
 * init, which creates the card and its text and then calls createBottomView for the button row.
 * Every size passes through getPx, which turns design units into pixels. Every method first checks
 * the static m__m, and when it redirects that method's index the call goes to invocationDispatch
 * and the local body is skipped. Set the Action with setAction, because clicks made while it is
 * null do nothing.
 */
package com.dalvivex.sdk.platform.common.view;

import res.OverseaLoginIds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;

import java.util.ArrayList;

/**
 * 包含两个按钮的弹窗布局
 */
public class TwoBottomBtnLayout extends RelativeLayout {

    /**
     * Receives the button clicks: onLeftClick comes from the cancel button on the left, and
     * onRightClick comes from the confirm button on the right.
     */
    public interface Action {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Shared by all instances. When it is non-null and isRedirect(n) is true, the method with
     * index n is handled by invocationDispatch instead of its own body: setAction is 0, init is 1,
     * createBottomView is 2 and getPx is 3.
     */
    public static RuntimeDirector m__m;
    /**
     * The click listeners read this field only when a click happens, so it can be set at any time
     * after construction.
     */
    public Action mAction;

    /**
     * string2 becomes the left button text and rightBtn is passed as null, so the right button
     * always shows its default text. A non-empty bindUrl also changes the default message.
     */
    public TwoBottomBtnLayout(Context context, String string1, String string2,
                              String bindUrl, Intent bindIntent) {
        super(context);
        init(bindUrl, bindIntent, string1, string2, null);
    }

    /**
     * No bind URL is passed here, so if string1 is empty the default message is built with the
     * "login" string.
     */
    public TwoBottomBtnLayout(Context context, String string1, String leftBtn,
                              String rightBtn) {
        super(context);
        init(null, null, string1, leftBtn, rightBtn);
    }

    public void setAction(Action action) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{action});

            return;
        }
        mAction = action;
    }

    private void init(String bindUrl, Intent bindIntent, final String string1,
                      final String leftBtn, final String rightBtn) {
        // When this index is redirected, init returns before any view is built, so this layout
        // stays empty unless the dispatched code adds views.
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1,
                    this,
                    new Object[]{bindUrl, bindIntent, string1, leftBtn, rightBtn});

            return;
        }

        LinearLayout dialogLayout =
                new LinearLayout(getContext());
        dialogLayout.setId(OverseaLoginIds.Id2.layout_oversea_delete_dialog);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setPadding(getPx(30), getPx(50), getPx(30), getPx(40));

        // The card is 560 design units wide and as tall as its content, and CENTER_IN_PARENT
        // centres it inside this layout.
        LayoutParams layoutParams =
                new LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable drawable =
                DrawableUtils.createNinePatch(getContext(),
                        Icon.getIconPath("sdk/img/m_alert_bg_secondary_default.png"));
        // When the nine-patch background cannot be created, the card falls back to a white
        // RoundCorner background with a 4 design-unit radius.
        if (drawable != null) {
            dialogLayout.setBackgroundDrawable(drawable);
        } else {
            dialogLayout.setBackgroundDrawable(
                    new RoundCorner(Color.WHITE,
                            ScreenUtils.getDesignPx(getContext(),
                                    4.0F)));
        }
        dialogLayout.setLayoutParams(layoutParams);

        WordWrapTextView textView = new WordWrapTextView(getContext());
        textView.setId(OverseaLoginIds.Id2.text_oversea_delete_dialog_content);
        textView.setGravity(Gravity.CENTER);
        // A non-empty string1 is shown as it is. Otherwise realname_close_notice is formatted with
        // one word. Example: string1 is null and bindUrl is "x", so loginStr becomes the "bind"
        // string, and with an empty bindUrl it stays the "login" string.
        if (!TextUtils.isEmpty(string1)) {
            textView.setText(string1);
        } else {
            String loginStr = OSTools.getString("login");
            if (!TextUtils.isEmpty(bindUrl)) {
                loginStr = OSTools.getString("bind");
            }
            textView.setText(StringUtils.safeFormat(OSTools.getString("realname_close_notice"),
                    loginStr));
        }
        textView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        // The size is in raw pixels (COMPLEX_UNIT_PX), so it is the design size 28 scaled by getPx
        // rather than an sp value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getPx(Text.INSTANCE.getSIZE_28()));
        dialogLayout.addView(textView);

        // The button row goes in after the text, so it sits below the message in the vertical
        // card.
        dialogLayout.addView(createBottomView(bindUrl, bindIntent, leftBtn,
                rightBtn));
        addView(dialogLayout);

        // An empty list is passed to applyFont.
        ArrayList<Integer> localArrayList = new ArrayList<>();
        // Fonts are applied only when a font path is configured. Any exception is logged, and the
        // dialog is still shown with the default typeface.
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getFontsPath())) {
            try {
                ComboFontManager.applyFont(this,
                        SdkConfig.getInstance().getFontsPath(),
                        ComboFontManager.createTypeface(getContext()),
                        localArrayList);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * Returns a row 80 design units tall with a 40 design-unit top margin. Both buttons are 230
     * units wide: the cancel button keeps the default left position and the confirm button is
     * aligned to the right.
     */
    private RelativeLayout createBottomView(String bindUrl,
                                            Intent bindIntent, final String leftBtn, final String rightBtn) {
        if (m__m != null && m__m.isRedirect(
                2)) {
            return (RelativeLayout) m__m.invocationDispatch(2, this,
                    new Object[]{bindUrl, bindIntent, leftBtn, rightBtn});
        }

        RelativeLayout numBtnLayout =
                new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        getPx(80));
        layoutParams.topMargin = getPx(40);
        numBtnLayout.setLayoutParams(layoutParams);

        Button cancelBtn = new Button(getContext());
        cancelBtn.setId(OverseaLoginIds.Id2.button_oversea_delete_dialog_cancel);
        cancelBtn.setLayoutParams(new LayoutParams(getPx(230),
                getPx(80)));
        cancelBtn.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY());
        // Gives the same pixel size as getPx(SIZE_28) unless getPx is redirected, because this
        // line calls ScreenUtils directly.
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getDesignPx(getContext(),
                        Text.INSTANCE.getSIZE_28()));
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setPadding(0, 0, 0, 0);
        // An empty or null leftBtn falls back to the "ensure_back" string.
        if (!TextUtils.isEmpty(leftBtn)) {
            cancelBtn.setText(leftBtn);
        } else {
            cancelBtn.setText(OSTools.getString("ensure_back"));
        }
        // A selector built from a default and a pressed nine-patch, both stretched to the 80
        // design-unit button height.
        cancelBtn.setBackgroundDrawable(DrawableUtils.newSelector(
                StretchableDrawableUtils.INSTANCE.createNinePatch(
                        getContext(),
                        "sdk/img/m_btn_secondary_default.png",
                        getPx(80)),
                StretchableDrawableUtils.INSTANCE.createNinePatch(
                        getContext(),
                        "sdk/img/m_btn_secondary_pressed.png",
                        getPx(80))));
        // Clears the Button's default state-list animator, so pressing it does not animate
        // elevation.
        cancelBtn.setStateListAnimator(null);
        numBtnLayout.addView(cancelBtn);

        cancelBtn.setOnClickListener(new OnClickListener() {
            // Each anonymous listener has its own m__m, separate from the outer class field, and
            // index 0 here means this onClick.
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0,
                            this,
                            new Object[]{view});

                    return;
                }

                if (mAction != null) {
                    mAction.onLeftClick();
                }
            }
        });

        // The confirm button gets no text colour or background here, unlike the cancel button, so
        // its look comes from MainStyleButton.
        MainStyleButton confirmBtn = new MainStyleButton(getContext());
        confirmBtn.setId(OverseaLoginIds.Id2.button_oversea_delete_dialog_confirm);
        LayoutParams cLayoutParams = new LayoutParams(getPx(230),
                getPx(80));
        cLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmBtn.setLayoutParams(cLayoutParams);
        // An empty or null rightBtn falls back to the "realname_continue" string.
        if (!TextUtils.isEmpty(rightBtn)) {
            confirmBtn.setText(rightBtn);
        } else {
            confirmBtn.setText(OSTools.getString("realname_continue"));
        }
        confirmBtn.setPadding(0, 0, 0, 0);
        numBtnLayout.addView(confirmBtn);

        confirmBtn.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0,
                            this,
                            new Object[]{view});

                    return;
                }

                if (mAction != null) {
                    mAction.onRightClick();
                }
            }
        });

        return numBtnLayout;
    }

    /**
     * Converts a design-unit size into device pixels for this view's context. When index 3 is
     * redirected, the dispatched result is cast to int, so it must return an Integer.
     */
    private int getPx(int sizePx) {
        if (m__m != null && m__m.isRedirect(
                3)) {
            return (int) m__m.invocationDispatch(3,
                    this,
                    new Object[]{sizePx});
        }
        return ScreenUtils.getDesignPx(getContext(), sizePx);
    }
}
