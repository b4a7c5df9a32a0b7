/*
 * Relative layout offering one or two login choices, each a tappable row with an icon and a
 * localized label. init builds the account row and, when requested, a guest row, then places them;
 * clicks come back to onClick, which maps the view id to a callback on the listener set through
 * setTypeClickListener. Sizes are given in design pixels and scaled by ScreenUtils.getDesignPx.
 */
package com.dalvivex.sdk.platform.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;

public class LoginTypeLayout extends RelativeLayout implements View.OnClickListener {
    public static RuntimeDirector m__m;

    /**
     * Stays null when the layout is built without the guest option.
     */
    public LinearLayout mLlGuest;
    public LinearLayout mLlAccount;

    /**
     * Design-pixel vertical padding added above and below each row, enlarging its touch area
     * beyond the icon and label.
     */
    public static final int EXT_AREA = 15;
    /**
     * View ids set on the rows and matched in onClick to decide which callback fires.
     */
    public static final int ID_GUEST = 0;
    public static final int ID_ACCOUNT = 1;

    public TypeClickListener mListener;

    /**
     * Receives the row choices: guest() for the guest row and the other method for the account
     * row.
     */
    public interface TypeClickListener {
        void guest();

        void mihoyo();
    }

    public LoginTypeLayout(Context context, boolean isShowGuest) {
        super(context);
        init(isShowGuest);
    }


    private void init(boolean isShowGuest) {
        RuntimeDirector m__m = LoginTypeLayout.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{isShowGuest});
            return;
        }
        // The guest row gets no placement rule, so it sits at the layout's top left.
        if (isShowGuest) {
            mLlGuest = createLoginView("sdk/img/login_method_guest_default.png", OSTools.getString("fast_game"));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mLlGuest.setLayoutParams(layoutParams);
            mLlGuest.setId(ID_GUEST);
            mLlGuest.setOnClickListener(this);
            addView(mLlGuest);
        }

        mLlAccount = createLoginView("sdk/image/mdkos/normal/select_account.png", OSTools.getString("account_login"));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLlAccount.setLayoutParams(layoutParams);
        mLlAccount.setId(ID_ACCOUNT);
        mLlAccount.setOnClickListener(this);

        // The rule is added to the params object already attached to the row, so it still applies
        // when the row is added; with a guest row the account row moves to the right edge,
        // otherwise it is centred.
        if (isShowGuest) {
            layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        } else {
            layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        }
        addView(mLlAccount);
    }

    @Override
    public void onClick(View view) {
        RuntimeDirector m__m = LoginTypeLayout.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{view});
            return;
        }
        int id = view.getId();
        // Clicks before a listener is set are logged and dropped rather than throwing.
        if (mListener == null) {
            LogUtils.w("Listener is null when click the type of other phoneLogin,and the id is " + id);
            return;
        }
        // Any id other than the two row ids is ignored.
        switch (id) {
            case ID_GUEST:
                mListener.guest();
                break;
            case ID_ACCOUNT:
                mListener.mihoyo();
                break;
            default:
                break;
        }
    }

    private LinearLayout createLoginView(String resId, String resName) {
        RuntimeDirector m__m = LoginTypeLayout.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (LinearLayout) m__m.invocationDispatch(2, this, new Object[]{resId, resName});
        }
        LinearLayout llCur = new LinearLayout(getContext());
        llCur.setBackgroundColor(0x00ffffff);
        llCur.setPadding(0, getPx(EXT_AREA), 0, getPx(EXT_AREA));

        ImageView imgCur = new ImageView(getContext());
        // The drawable is loaded at 50 by 50 design pixels, matching the ImageView size below, and
        // centred without scaling.
        Drawable drawable = DrawableUtils.getDrawable(getContext(), resId, ScreenUtils.getDesignPx(getContext(), 50), ScreenUtils.getDesignPx(getContext(), 50));
        imgCur.setImageDrawable(drawable);
        imgCur.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams layoutParamsImg = new LinearLayout.LayoutParams(ScreenUtils.getDesignPx(getContext(), 50), ScreenUtils.getDesignPx(getContext(), 50));
        layoutParamsImg.gravity = Gravity.CENTER_VERTICAL;
        imgCur.setLayoutParams(layoutParamsImg);
        llCur.addView(imgCur);

        WordWrapTextView tvCur = new WordWrapTextView(getContext());
        tvCur.setTextColor(0xff333333);
        tvCur.setText(resName);
        // Label text is 24 design pixels, set in px units so the scaled value is used directly,
        // with a 15 design-pixel gap after the icon.
        tvCur.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), 24));
        LinearLayout.LayoutParams layoutParamsTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTv.gravity = Gravity.CENTER_VERTICAL;
        layoutParamsTv.leftMargin = ScreenUtils.getDesignPx(getContext(), 15);
        tvCur.setLayoutParams(layoutParamsTv);
        llCur.addView(tvCur);

        return llCur;
    }

    public void setTypeClickListener(TypeClickListener listener) {
        RuntimeDirector m__m = LoginTypeLayout.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{listener});
            return;
        }
        this.mListener = listener;
    }

    private int getPx(int size) {
        RuntimeDirector m__m = LoginTypeLayout.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (Integer) m__m.invocationDispatch(4, this, new Object[]{size});
        }
        return ScreenUtils.getDesignPx(getContext(), size);
    }
}
