/*
 * Static entry points that forward host application and activity callbacks into the SDK framework.
 * Most methods turn their callback into an ActivityStatus value and pass it to
 * LifecycleManager.updateActivityStatus, attaching the call's arguments to that status first.
 * attachBaseContext does the same with ApplicationStatus after gathering modules. onActivityResult
 * and onRequestPermissionsResult also notify PermissionWithTips and LaunchHandler, while invoke,
 * invokeReturn and setActivity pass straight to ComboInternal or SDKConfig. Every method first
 * checks the static RuntimeDirector field, and when isRedirect is true for its index it hands its
 * arguments to invocationDispatch and skips its own body.
 */
package com.torvinor.framework;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.module.launch.LaunchHandler;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.BaseInfo;
import com.landaren.combo.PermissionWithTips;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ActivityStatus;
import com.landaren.combo.framework.ApplicationStatus;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.LifecycleManager;
import com.landaren.combo.framework.ModulesManager;
import com.landaren.combo.framework.extern.ExternModulesManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.IInstallationModuleInternal;
import com.landaren.combo.interf.ILaunchModuleInternal;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.device2.UnityVersionUtil;

import java.util.Arrays;
import Shared.EmptyArgs;

public class TorviNor {
    /**
     * Each static method checks its own index, from 0 through 21 with none shared. Each passes
     * null as the receiver because there is no instance.
     */
    public static RuntimeDirector m__m;

    /**
     * Private and empty, so the class cannot be instantiated from outside and is used only through
     * its static methods.
     */
    private TorviNor() {
    }

    public static void attachBaseContext(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, null, new Object[]{context});
            return;
        }
        // Both comboModules calls complete before updateApplicationStatus is reached; moving the
        // status update above them would publish the attach status first.
        ModulesManager.INSTANCE.comboModules();
        ExternModulesManager.INSTANCE.comboModules();
        // ON_ATTACH_BASE_CONTEXT is a static field, so the context is set on one shared object
        // that every call reuses, and it must be set before updateApplicationStatus receives that
        // object.
        ApplicationStatus applicationStatus = ApplicationStatus.ON_ATTACH_BASE_CONTEXT;
        applicationStatus.setAttachedContextData(new ApplicationStatus.AttachedContext(context));
        LifecycleManager.INSTANCE.updateApplicationStatus(applicationStatus);
    }

    /**
     * Decides in four steps. If BaseInfo is not initialised, it returns false. If the config flag
     * resume_unity_focus is "true", it returns true and logs. If the version is non-empty and
     * isBlockedVersion rejects it, it returns false. Otherwise it returns true and logs. For
     * example, with the SDK initialised, no config key and an empty version string, the result is
     * true.
     */
    public static boolean fixResumeUnity() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            return ((Boolean) runtimeDirector.invocationDispatch(20, null, EmptyArgs.EMPTY)).booleanValue();
        }
        // Checked first, so before BaseInfo reports init neither the config nor the version is
        // consulted.
        if (!BaseInfo.Companion.getInstance().isInit()) {
            return false;
        }

        if (resumeForGame()) {
            ComboLog.i("resume focus with box");
            return true;
        }

        String unityVersion = SDKInfo.INSTANCE.getUnityVersion();
        // TextUtils.isEmpty treats null and "" alike, so a missing version skips the block check
        // and falls through to true.
        if (!TextUtils.isEmpty(unityVersion) && UnityVersionUtil.INSTANCE.isBlockedVersion(unityVersion)) {
            return false;
        }

        ComboLog.i("resume focus for unity version " + unityVersion);
        return true;
    }

    /**
     * The only method here that publishes ON_CREATE; no method is named onCreate.
     */
    public static void init() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_CREATE);
    }

    /**
     * Returns whatever ComboInternal.invokeReturn gives for the name and data, or the dispatched
     * result when redirected; nothing is checked or transformed here.
     */
    public static String invokeReturn(String name, String data) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (String) runtimeDirector.invocationDispatch(2, null, new Object[]{name, data});
        }
        return ComboInternal.INSTANCE.invokeReturn(name, data);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, null, new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data});
            return;
        }
        // Four receivers get the result in this order: LifecycleManager through the
        // ON_ACTIVITY_RESULT status, PermissionWithTips with the current activity, the
        // installation module if ComboInternal returns one, and then LaunchHandler.
        ActivityStatus activityStatus = ActivityStatus.ON_ACTIVITY_RESULT;
        activityStatus.setActivityResultData(new ActivityStatus.ActivityResultData(requestCode, resultCode, data));
        LifecycleManager.INSTANCE.updateActivityStatus(activityStatus);
        PermissionWithTips.Companion.onActivityResult(ComboApplication.getCurrentActivity(), requestCode, resultCode, data);
        IInstallationModuleInternal installationModuleInternal = ComboInternal.INSTANCE.installationInternal();
        // installationInternal can return null; then only the install handling is skipped and
        // LaunchHandler still runs.
        if (installationModuleInternal != null) {
            installationModuleInternal.handleInstallActivityResult(requestCode, resultCode);
        }
        LaunchHandler.Companion.getInstance().onActivityResult(ComboApplication.getCurrentActivity(), requestCode, resultCode, data);
    }

    public static void onAttachedToWindow() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector.invocationDispatch(18, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_ATTACHED_TO_WINDOW);
    }

    public static void onBackPressed() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_BACK_PRESSED);
    }

    /**
     * This overload only publishes ON_CONFIGURATION_CHANGED to LifecycleManager. The two-argument
     * overload goes to the launch module instead, and neither overload calls the other.
     */
    public static void onConfigurationChanged(Configuration configuration) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, null, new Object[]{configuration});
            return;
        }
        ActivityStatus activityStatus = ActivityStatus.ON_CONFIGURATION_CHANGED;
        activityStatus.setOnConfigurationChangedData(new ActivityStatus.OnConfigurationChanged(configuration));
        LifecycleManager.INSTANCE.updateActivityStatus(activityStatus);
    }

    /**
     * Skips LifecycleManager entirely and does nothing when launchInternal returns null. The
     * launch module receives activity before configuration, the reverse of this method's parameter
     * order.
     */
    public static void onConfigurationChanged(Configuration configuration, Activity activity) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, null, new Object[]{configuration, activity});
            return;
        }
        ILaunchModuleInternal launchModuleInternal = ComboInternal.INSTANCE.launchInternal();
        if (launchModuleInternal != null) {
            launchModuleInternal.onConfigurationChanged(activity, configuration);
        }
    }

    public static void onDestroy() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_DESTROY);
    }

    public static void onDetachedFromWindow() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, null, EmptyArgs.EMPTY);
            return;
        }
        // Publishes the status constant spelled ON_DETACHED_TO_WINDOW, the counterpart of the one
        // sent by onAttachedToWindow.
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_DETACHED_TO_WINDOW);
    }

    public static void onNewIntent(Intent intent) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, null, new Object[]{intent});
            return;
        }
        // The intent is passed through unchecked and attached to the shared ON_NEW_INTENT object
        // just before the update.
        ActivityStatus activityStatus = ActivityStatus.ON_NEW_INTENT;
        activityStatus.setIntentData(new ActivityStatus.IntentData(intent));
        LifecycleManager.INSTANCE.updateActivityStatus(activityStatus);
    }

    public static void onPause() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_PAUSE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, null, new Object[]{Integer.valueOf(requestCode), permissions, grantResults});
            return;
        }
        // permissions is cloned before Arrays.asList, so the fixed-size list given to
        // LifecycleManager does not share the caller's array; this code does not copy
        // grantResults. A null permissions array throws here, before any receiver is notified.
        ActivityStatus activityStatus = ActivityStatus.ON_REQUEST_PERMISSION_RESULT;
        activityStatus.setRequestPermissionResultData(new ActivityStatus.RequestPermissionResultData(Integer.valueOf(requestCode), Arrays.asList((String[]) permissions.clone()), grantResults));
        LifecycleManager.INSTANCE.updateActivityStatus(activityStatus);
        // PermissionWithTips and LaunchHandler receive the original array, not the cloned list,
        // and only after the status update.
        PermissionWithTips.Companion.onRequestPermissionsResult(ComboApplication.getCurrentActivity(), requestCode, permissions, grantResults);
        LaunchHandler.Companion.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRestart() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_RESTART);
    }

    public static void onResume() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_RESUME);
    }

    public static void onSaveInstanceState(Bundle outState) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, null, new Object[]{outState});
            return;
        }
        // As with the other statuses that carry data, the bundle is set on the shared status
        // object before the update.
        ActivityStatus activityStatus = ActivityStatus.ON_SAVE_INSTANCE_STATE;
        activityStatus.setOnSaveInstanceStateData(new ActivityStatus.OnSaveInstanceStateData(outState));
        LifecycleManager.INSTANCE.updateActivityStatus(activityStatus);
    }

    public static void onStart() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_START);
    }

    public static void onStop() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_STOP);
    }

    /**
     * Reads the product config flag resume_unity_focus. It is true only when the key exists and
     * its value's toString() is exactly "true", so "TRUE" or "1" give false. Any exception, such
     * as a present key mapped to null making toString() throw, yields false instead of reaching
     * fixResumeUnity.
     */
    private static boolean resumeForGame() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            return ((Boolean) runtimeDirector.invocationDispatch(21, null, EmptyArgs.EMPTY)).booleanValue();
        }
        try {
            ConfigCenter configCenter = ConfigCenter.INSTANCE;
            if (configCenter.prodConfig().getConfig().containsKey("resume_unity_focus")) {
                return "true".equals(configCenter.prodConfig().getConfig().get("resume_unity_focus").toString());
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Stores the activity in the SDKConfig singleton; this class keeps no activity reference of
     * its own.
     */
    public static void setActivity(Activity activity) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, null, new Object[]{activity});
        } else {
            SDKConfig.Companion.getInstance().setActivity(activity);
        }
    }

    /**
     * Forwards name, data and provider unchanged to ComboInternal.invoke and returns nothing;
     * invokeReturn is the variant that yields a result.
     */
    public static void invoke(String name, String data, int provider) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, null, new Object[]{name, data, Integer.valueOf(provider)});
        } else {
            ComboInternal.INSTANCE.invoke(name, data, provider);
        }
    }
}
