/*
 * Shows a guest-account prompt inside an SdkActivity and handles its main button. The constructor
 * reads the intent: when is_show_bind is true or absent, it shows the bind prompt with a close
 * control; otherwise it shows a plain notice. A non-empty guest_notice string replaces the tips
 * text in either case. The isBindTips field set there decides what onClick does. In bind mode,
 * onClick reports the stored current account to LoginManager as a login result and clears
 * ActivityManager; otherwise it only finishes the host activity.
 */
package com.dalvivex.sdk.platform.module.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.ActivityManager;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.module.BaseActivity;
import com.dalvivex.sdk.platform.module.login.LoginManager;
import com.dalvivex.sdk.platform.module.other.view.GuestBindTipsLayout;

/**
 * 游客绑定提示框
 *
 */
public class GuestBindTipsActivity extends BaseActivity implements View.OnClickListener {
    public static RuntimeDirector m__m;

    /**
     * Overwritten in the constructor from the intent extra, so the true here matters only as the
     * extra's default.
     */
    public boolean isBindTips = true;

    public GuestBindTipsActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity);
        GuestBindTipsLayout contentView = new GuestBindTipsLayout(sdkActivity);
        // The activity handles the main button itself; the close control gets its own listener
        // below, and only in bind mode.
        contentView.setClickListener(this);

        isBindTips = intent.getBooleanExtra("is_show_bind", true);
        if (isBindTips) {
            contentView.setTipsText(OSTools.getString("tips_bind_account"));
            contentView.setButtonText(OSTools.getString("fast_game"));
            contentView.setCloseListener(new View.OnClickListener() {
                // This anonymous listener has its own static RuntimeDirector, separate from the
                // class's, and uses index 0 for onClick.
                public static RuntimeDirector m__m;

                @Override
                public void onClick(View v) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, new Object[]{v});
                        return;
                    }
                    // 关闭时保存登录状态
                    PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);

                    // Only this close path writes login_status_os; the main button paths in
                    // onClick do not.
                    mSdkActivity.finish();
                }
            });
        } else {
            contentView.setTipsText(OSTools.getString("tips_exprience_full_os"));
            contentView.setButtonText(OSTools.getString("tips_ok"));
        }

        // 自定义提示信息
        String notice = intent.getStringExtra("guest_notice");
        // TextUtils.isEmpty treats null and "" alike, so a missing extra keeps the text chosen
        // above.
        if(!TextUtils.isEmpty(notice)){
            contentView.setTipsText(notice);
        }

        sdkActivity.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        RuntimeDirector m__m = GuestBindTipsActivity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{v});
            return;
        }
        if (isBindTips) {
            AccountEntity ac = SdkConfig.getInstance().getCurrentAccountEntity();
            // With no current account entity the login result is skipped, but ActivityManager is
            // still cleared.
            if (ac != null) {
                // The uid, token and country come from the stored account entity, passed together
                // with the literal true.
                LoginManager.getInstance()
                        .loginResult(ac.getUid(), ac.getToken(), true, ac.getCountry());
            }

            ActivityManager.getInstance().clear();
        } else {
            // Outside bind mode the button only closes the host; it neither touches login state
            // nor clears other activities.
            mSdkActivity.finish();
        }
    }
}
