/*
 * Hosts a screen whose behaviour lives in a separate module object. The intent's "model" extra
 * names a class, which is built by reflection with this activity and the intent. Lifecycle,
 * permission and activity-result callbacks reach the module after the superclass has handled them,
 * while touch and key events reach it first. The theme must be chosen before super.onCreate, and
 * the module exists only after initModelAndView, so every forward checks for null. System back,
 * back-invoked and code-driven back all go through one two-flag method.
 */
package com.dalvivex.sdk.platform;

import res.OverseaLoginIds;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.BaseLifeCyleActivity;
import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.PermissionWithTips;
import com.landaren.combo.plugin.ui.UIStack;
import com.dalvivex.sdk.platform.module.BaseActivity;

public class SdkActivity extends BaseLifeCyleActivity {
    /**
     * Intent extra key holding the fully qualified class name of the module to host; loadTheme
     * reads the same value to pick the theme.
     */
    public static final String MODEL_NAME = "model";

    /**
     * Stays null if there is no intent or if building the module fails, which is why every
     * forwarding method tests it first.
     */
    public BaseActivity mBaseModel;

    public BaseActivity getBaseModel() {
        return mBaseModel;
    }

    /**
     * Picks the theme from the module class name alone, before any module exists. An extra naming
     * the pay module gets the translucent pay style; anything else, including no intent or no
     * extra, gets the full-screen no-title theme.
     */
    private void loadTheme() {
        Intent intent = getIntent();
        if (intent != null) {
            String model = intent.getStringExtra(MODEL_NAME);
            if ("com.dalvivex.sdk.platform.module.pay.PayActivity".equals(model)) {
                setTheme(OverseaLoginIds.Styles.SdkPayTranslucent);
                return;
            }
        }
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    /**
     * The named class must be a BaseActivity subtype with a public (SdkActivity, Intent)
     * constructor. Any failure, including a null extra that makes Class.forName throw, is logged
     * and closes the screen instead of crashing.
     */
    private void initModelAndView() {
        Intent intent = getIntent();
        if (intent != null) {
            String model = intent.getStringExtra(MODEL_NAME);
            try {
                mBaseModel = (BaseActivity) Class.forName(model).getConstructor(SdkActivity.class,
                        Intent.class).newInstance(this, intent);
            } catch (Throwable e) {
                ComboLog.w("initModelAndView", e);
                this.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme only takes effect before the window is built, so it has to run ahead of
        // super.onCreate.
        loadTheme();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        WindowUtils.INSTANCE.onWindowCreate(window);
        // 使背景不可点击
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Tools.hideKeyboard(SdkActivity.this);
                // Returning true consumes the touch, so a tap on bare background only hides the
                // keyboard and goes no further.
                return true;
            }
        });
        // The module is created after the window is set up; if creation failed, its onCreate is
        // skipped and finish has already been requested.
        initModelAndView();
        if (mBaseModel != null) {
            mBaseModel.onCreate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A module that returns true swallows the event before the normal view hierarchy sees it.
        if (mBaseModel != null && mBaseModel.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mBaseModel != null && mBaseModel.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // The activity is already marked finishing when the module's finish runs.
        super.finish();
        if (mBaseModel != null) {
            mBaseModel.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBaseModel != null) {
            mBaseModel.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBaseModel != null) {
            mBaseModel.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBaseModel != null) {
            mBaseModel.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBaseModel != null) {
            mBaseModel.onDestroy();
        }
        UIStack ui_stack = UIStack.INSTANCE;
        ui_stack.remove(UIStack.INSTANCE.getEMPTY_EVENT());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mBaseModel != null) {
            mBaseModel.onRestart();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mBaseModel != null) {
            mBaseModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The combo SDK's permission requests made while this screen is in front answer here.
        PermissionWithTips.Companion.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBaseModel != null) {
            mBaseModel.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied each time focus returns because the system can clear these flags while the
            // window is unfocused; sticky mode shows swiped-in bars only briefly.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onExitAnim() {
        // When a module is present, its exit animation fully replaces the base one.
        if (mBaseModel != null) {
            mBaseModel.onExitAnim();
        } else {
            super.onExitAnim();
        }
    }

    /**
     * With fromCode true, the module is always told and cannot veto. Otherwise the module may
     * intercept: if interceptBackPressed returns true, nothing else happens. In every branch the
     * platform back runs only when the activity is not already finishing, so a module that called
     * finish does not cause a second finish.
     */
    public void onBackPressed(boolean fromCode, boolean fromKey) {
        if (fromCode) {
            if (mBaseModel != null) {
                mBaseModel.onBackPressed(fromKey);
            }
            if (!isFinishing()) {
                super.onBackPressed();
            }
        } else {
            if (mBaseModel == null) {
                if (!isFinishing()) {
                    super.onBackPressed();
                }
            } else {
                if (!mBaseModel.interceptBackPressed()) {
                    mBaseModel.onBackPressed(fromKey);
                    if (!isFinishing()) {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Code-driven back with fromKey defaulting to false.
     */
    public void onCodeBackPressed() {
        this.onCodeBackPressed(false);
    }

    public void onCodeBackPressed(boolean fromKey) {
        this.onBackPressed(true, fromKey);
    }

    @Override
    public void onBackPressed() {
        this.onBackPressed(false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("sdkactivity onActivityResult" + mBaseModel);
        super.onActivityResult(requestCode, resultCode, data);
        if (mBaseModel != null) {
            mBaseModel.onActivityResult(requestCode, resultCode, data);
        }
        PermissionWithTips.Companion.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackInvoked() {
        // Takes the same non-code path as the system back key, so module interception still
        // applies.
        onBackPressed(false, false);
    }
}
