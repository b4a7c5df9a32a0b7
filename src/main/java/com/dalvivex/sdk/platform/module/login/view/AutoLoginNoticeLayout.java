/*
 * Builds a centered, dark, rounded panel that shows the account being signed in automatically,
 * above a spinner and a loading label. The constructor calls init, which sizes the panel and adds
 * the title row from createTitle and the progress row from createBottomView. setTitle later
 * replaces the account text. Each method except the constructor first checks the static m__m
 * director and returns its dispatch result when it reports a redirect for that method's index.
 */
package com.dalvivex.sdk.platform.module.login.view;


import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import Shared.EmptyArgs;

/**
 * Description:显示自动登录的账号 以及进度
 */
public class AutoLoginNoticeLayout extends RelativeLayout {

    public static RuntimeDirector m__m;
    /**
     * Account text view, created in createTitle during construction; setTitle writes to it.
     */
    public TextView loginAccount;

    public AutoLoginNoticeLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        LinearLayout ll_container = new LinearLayout(getContext());
        ll_container.setPadding(0, getPx(38), 0, 0);
        ll_container.setOrientation(LinearLayout.VERTICAL);
        // Width is 403 design units. Height is a third of the layout height from the support
        // ScreenUtils, by integer division: 1080 gives 360 and 1000 gives 333.
        RelativeLayout.LayoutParams dialogParmas = new RelativeLayout.LayoutParams(
                getPx(403), com.landaRen.support.utils.ScreenUtils.getLayoutHeight(getContext())/3);
        dialogParmas.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll_container.setLayoutParams(dialogParmas);
        // Rounded background with a corner radius of 4 design units.
        RoundCorner shapeDrawable = new RoundCorner(0xB3000000, getPx(4));
        ll_container.setBackgroundDrawable(shapeDrawable);
        addView(ll_container);
        ll_container.addView(createTitle());
        ll_container.addView(createBottomView());
    }

    private LinearLayout createTitle() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (LinearLayout) director.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        container.setLayoutParams(lp);

        ImageView image = new ImageView(getContext());
        image.setImageDrawable(DrawableUtils.getDrawable(getContext(), "sdk/image/mdkos/normal/select_account.png", getPx(50), getPx(50)));
        container.addView(image);

        loginAccount = new WordWrapTextView(getContext());
        // MATCH_PARENT height combined with CENTER gravity centers the text within the row's
        // height next to the 50-unit icon.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textParams.leftMargin = getPx(10);
        loginAccount.setLayoutParams(textParams);
        loginAccount.setGravity(Gravity.CENTER);
        // Initial text, shown until setTitle replaces it.
        loginAccount.setText("100****0000");
        loginAccount.setTextColor(Color.WHITE);
        loginAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(30));
        loginAccount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        container.addView(loginAccount);
        return container;
    }

    private LinearLayout createBottomView() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (LinearLayout) director.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        LinearLayout bottomLl = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = getPx(5);
        linearParams.gravity = Gravity.CENTER;
        bottomLl.setLayoutParams(linearParams);
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(getPx(50), getPx(50)));
        bottomLl.addView(progressBar);

        TextView textView = new WordWrapTextView(getContext());
        LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        paramsTv.leftMargin = getPx(10);
        textView.setLayoutParams(paramsTv);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24));
        textView.setText("登录中...");
        textView.setTextColor(Color.WHITE);
        bottomLl.addView(textView);
        return bottomLl;
    }


    /**
     * Replaces the account text. loginAccount is assigned in createTitle while the constructor
     * runs.
     */
    public void setTitle(String title) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{title});
            return;
        }
        loginAccount.setText(title);
    }

    /**
     * Converts design units to pixels through the platform ScreenUtils, unlike the support
     * ScreenUtils used for the panel height in init.
     */
    private int getPx(int dp) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (Integer) director.invocationDispatch(4, this, new Object[]{dp});
        }
        return ScreenUtils.getDesignPx(getContext(), dp);
    }
}
