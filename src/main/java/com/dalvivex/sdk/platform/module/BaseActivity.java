/*
 * Base for SDK screens that run inside a host SdkActivity. The host's lifecycle and input
 * callbacks land here; this class logs them, registers itself with ActivityManager by class name,
 * and lets CoordinatorUtils see results, back presses and destruction. A launch Intent may carry a
 * back_model naming the screen to return to. The constructor extracts it, onResume snapshots the
 * remaining extras into backIntent, and onBackPressed uses both to reopen that screen. onDestroy
 * and onCreate keep LoginManager's isActivityRebuilding flag in step with configuration-change
 * rebuilds, and every method but the constructors first offers the call to the static
 * runtimeDirector under its own index.
 */
package com.dalvivex.sdk.platform.module;


import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.landaRen.support.utils.ActivityManager;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;
import com.dalvivex.sdk.platform.module.login.LoginManager;

import java.util.Map;
import Shared.EmptyArgs;

public class BaseActivity {
    /**
     * Copy of the launch extras taken in onResume via copyIntent; it is null when there is no back
     * model or no extras. onBackPressed adds these extras to the Intent it starts.
     */
    public Intent backIntent;

    /**
     * Screen to return to on back press, taken from the back_model extra; when it is empty or
     * null, back press opens nothing.
     */
    public String backModel;

    public SdkActivity mSdkActivity;

    public Intent intent;

    public BaseActivity(SdkActivity sdkActivity) {
        // Delegates with a null Intent, leaving intent and backModel null, so copyIntent returns
        // null and the local onBackPressed only notifies CoordinatorUtils.
        this(sdkActivity, null);
    }

    public BaseActivity(SdkActivity sdkActivity, Intent intent) {
        if (intent != null) {
            String model = intent.getStringExtra("back_model");
            // When a back model is present, both back_model and model are stripped from the
            // Intent. The extras later copied into backIntent then cannot overwrite the model
            // extra that onBackPressed puts first.
            if (!TextUtils.isEmpty(model)) {
                backModel = model;
                intent.removeExtra("back_model");
                this.intent = intent;
                this.intent.removeExtra("model");
            } else {
                this.intent = intent;
            }
        }
        mSdkActivity = sdkActivity;
        // Registers the host under this class's name; onDestroy reports the same name and host
        // back to ActivityManager.
        ActivityManager.getInstance().setActivity(this.getClass().getName(), sdkActivity);
        LogUtils.d("---> SDKActivity: onCreate " + this.getClass().getName());
    }

    /**
     * 返回上一个会话的数据
     */
    public Intent copyIntent() {
        // Returns a fresh Intent holding only a copy of the current extras, or null when there is
        // no back model, no Intent or no extras. Because getIntentExtras removes keys, extras
        // consumed before onResume are missing from the copy.
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (Intent) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        } else if (TextUtils.isEmpty(this.backModel)) {
            return null;
        } else if (this.intent != null && this.intent.getExtras() != null && !this.intent.getExtras().isEmpty()) {
            Intent intent = new Intent();
            intent.putExtras(this.intent);
            return intent;
        } else {
            return null;
        }
    }

    public void finish() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY);
        } else {
            // Unless redirected, this only logs.
            LogUtils.d("---> SDKActivity: finish " + this.getClass().getName());
        }

    }

    public Intent getBackData() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(3) ? (Intent) runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) : this.backIntent;
    }

    public String getBackModel() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(2) ? (String) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) : this.backModel;
    }

    public <T> T getIntentExtras(Class<T> clazz, String key) {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (T) runtimeDirector.invocationDispatch(0, this, new Object[]{clazz, key});
        } else {
            // Reads and then removes the key, so a second call for the same key gets null. It
            // requires an Intent that has extras: getExtras returns null when there are none, and
            // a null intent or bundle throws NullPointerException. The value is cast unchecked to
            // T, so a wrong type only shows up where the value is used.
            T t = (T) this.intent.getExtras().get(key);
            this.intent.removeExtra(key);
            return t;
        }
    }

    public SdkActivity getSdkActivity() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(20) ? (SdkActivity) runtimeDirector.invocationDispatch(20, this, EmptyArgs.EMPTY) : this.mSdkActivity;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        // Returns false unless redirected; dispatchTouchEvent and interceptBackPressed behave the
        // same way.
        return runtimeDirector != null && runtimeDirector.isRedirect(10) ? (Boolean) runtimeDirector.invocationDispatch(10, this, new Object[]{event}) : false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(11) ? (Boolean) runtimeDirector.invocationDispatch(11, this, new Object[]{event}) : false;
    }

    public boolean interceptBackPressed() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(12) ? (Boolean) runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY) : false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, new Object[]{requestCode, resultCode, data});
        } else {
            CoordinatorUtils.INSTANCE.tryNotifyEventsOnActivityResult(this, requestCode, resultCode, data);
            LogUtils.d("---> SDKActivity: onActivityResult " + this.getClass().getName());
        }

    }

    public void onBackPressed(boolean isClearTop) {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, new Object[]{isClearTop});
        } else {
            // The back model is read before CoordinatorUtils is asked; when
            // tryNotifyEventsOnBackpress returns true, no navigation happens here.
            String model = this.getBackModel();
            if (!CoordinatorUtils.INSTANCE.tryNotifyEventsOnBackpress(this)) {
                if (!TextUtils.isEmpty(model)) {
                    String uiName = CoordinatorUtils.INSTANCE.getUIEventNameByModel(model);
                    // A non-empty UI event name that is not native is shown through
                    // ReplaceableUIManager and the host is finished. An empty name or a native
                    // event falls through to starting SdkActivity again.
                    if (!TextUtils.isEmpty(uiName) && !CoordinatorUtils.INSTANCE.isUIEventNative(uiName)) {
                        ReplaceableUIManager.INSTANCE.getInterfaceEvent(uiName).showUI();
                        mSdkActivity.finish();
                    } else {
                        Intent intent = new Intent(mSdkActivity, SdkActivity.class);
                        // The new SdkActivity gets the back model as its model extra. isClearTop
                        // adds FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above an
                        // existing SdkActivity in the task.
                        intent.putExtra("model", model);
                        if (isClearTop) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }

                        // backIntent stays null until onResume has run, or when copyIntent found
                        // nothing to copy; in either case only model is passed.
                        if (getBackData() != null) {
                            intent.putExtras(getBackData());
                        }
                        mSdkActivity.startActivity(intent);

                    }
                }
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, this, new Object[]{newConfig});
        } else {
            LogUtils.d("---> SDKActivity: onConfigurationChanged " + this.getClass().getName());
        }

    }

    public void onCreate() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, this, EmptyArgs.EMPTY);
        } else {
            LogUtils.d("---> SDKActivity: onCreate " + this.getClass().getName());
            // Clears the flag that onDestroy sets on a configuration change, so it is true only
            // between the old instance's destroy and the new one's create.
            LoginManager.getInstance().isActivityRebuilding = false;
        }
    }

    public void onDestroy() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
        } else {
            CoordinatorUtils.INSTANCE.tryNotifyEventsOnActivityDestroy(this);
            // A destroy during a configuration change, while the host is not finishing, means the
            // host is being recreated; that case sets the LoginManager flag and sends a report. A
            // null host skips the check.
            if (this.mSdkActivity != null && this.mSdkActivity.isChangingConfigurations() && !this.mSdkActivity.isFinishing()) {
                LoginManager.getInstance().isActivityRebuilding = true;
                this.reportActivityRebuilding();
            }

            // Runs on every destroy, rebuild or not, after the coordinator has been told.
            ActivityManager.getInstance().onDestroy(this.getClass().getName(), this.mSdkActivity);
            LogUtils.d("---> SDKActivity: onDestroy " + this.getClass().getName());
        }
    }

    /*
    处理重建检测
     */
    private void reportActivityRebuilding() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY);
        } else {
            // Any Throwable while building or sending the report is caught and logged, so a failed
            // report never interrupts onDestroy.
            try {
                LogUtils.w("activity destroy because isChangingConfigurations");
                KibanaDataReportUtils.Companion companion = KibanaDataReportUtils.Companion;
                Map map = companion.create();
                map.put("scene", "ActivityRebuild");
                StringBuilder function = new StringBuilder().append(this.getClass().getSimpleName());
                // For example, a subclass named LoginActivity reports function as LoginActivity
                // onDestroy, with scene ActivityRebuild and message isChangingConfigurations.
                map.put("function", function.append(' ').append("onDestroy").toString());
                String message = "isChangingConfigurations";
                companion.handleMessage(map, message);
            } catch (Throwable e) {
                LogUtils.d("activity rebuilding report error");
            }
        }
    }

    public void onExitAnim() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, EmptyArgs.EMPTY);
        } else {
            // Passing 0 for both the enter and the exit animation resource turns off the
            // transition animation for the host.
            this.getSdkActivity().overridePendingTransition(0, 0);
        }
    }

    public void onPause() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY);
        } else {
            LogUtils.d("---> SDKActivity: onPause " + this.getClass().getName());
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            // There is no local path; without a redirect, the permission result is ignored.
            runtimeDirector.invocationDispatch(14, this, new Object[]{requestCode, permissions, grantResults});
        }

    }

    public void onRestart() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, EmptyArgs.EMPTY);
        } else {
            LogUtils.d("---> SDKActivity: onRestart " + this.getClass().getName());
        }

    }

    public void onResume() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;

        if ((runtimeDirector != null) && runtimeDirector.isRedirect(9)) {

            //invocationDispatch
            runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
        } else {
            //保存上一次会话的intent
            LogUtils.d("---> SDKActivity: onResume " + this.getClass().getName());

            // The snapshot is taken again on each resume, so it reflects the extras left after any
            // getIntentExtras calls made before this point.
            this.backIntent = this.copyIntent();
        }
    }

    public void onStop() {
        RuntimeDirector runtimeDirector = BaseActivity.runtimeDirector;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY);
        } else {
            LogUtils.d("---> SDKActivity: onStop " + this.getClass().getName());
        }

    }

    /**
     * Shared across all instances and subclasses; while it is null, every method takes its local
     * path.
     */
    public static RuntimeDirector runtimeDirector;

}
