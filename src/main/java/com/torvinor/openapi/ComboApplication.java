/*
 * Application subclass that stores the application context and the activities the SDK needs, runs
 * startup initialization, and in the main process tracks activity lifecycle to report foreground
 * and background transitions. onCreate sets sContext, hands it to the support utilities and the
 * framework initializer, then registers callbacks that keep sCurrentForegroundActivity and
 * actCount current. getCurrentActivity and finishCurrentSDKActivity read that shared static state,
 * with sGameRenderActivity, set by setGameActivity, as the fallback and as the activity that is
 * never finished. Every method first checks the static m__m and, when it reports a redirect for
 * that method's index, passes the call to it in place of its own body.
 */
package com.torvinor.openapi;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torvinor.framework.Initializer;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.utils.AppContextUtils;
import com.torvinor.support.base.utils.CryptoUtils;
import com.landaren.combo.framework.LifecycleObservable;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public class ComboApplication extends Application {
    /**
     * Redirect hook checked at the top of each method; while it is null or reports no redirect,
     * every method runs its own body.
     */
    public static RuntimeDirector m__m;
    @SuppressLint("StaticFieldLeak")
    public static Activity sCurrentForegroundActivity;
    @SuppressLint("StaticFieldLeak")
    public static Activity sGameRenderActivity;
    @SuppressLint("StaticFieldLeak")
    public static Context sContext;
    // Number of started activities; 0 means in background
    public int actCount = 0;

    public static Context getContext() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (Context) director.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        return sContext;
    }

    public static void finishCurrentSDKActivity() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, null, EmptyArgs.EMPTY);
            return;
        }
        // Read once into a local, so the null, finishing and game checks and the finish call all
        // act on the same activity.
        Activity activity = sCurrentForegroundActivity;
        // An activity already finishing is left alone, the game render activity is never finished
        // here, and with no foreground activity nothing happens.
        if (activity != null && !activity.isFinishing() && activity != sGameRenderActivity) {
            activity.finish();
        }
    }

    public static Activity getCurrentActivity() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (Activity) director.invocationDispatch(1, null, EmptyArgs.EMPTY);
        }
        Activity activity = sCurrentForegroundActivity;
        // With no resumed activity, for example after the last one stopped, the game render
        // activity is returned instead; the result is null if neither is set.
        if (activity == null) {
            return sGameRenderActivity;
        } else {
            return activity;
        }
    }

    public static void setGameActivity(Activity activity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, null, new Object[]{activity});
            return;
        }
        sGameRenderActivity = activity;
    }

    @Override
    public void attachBaseContext(Context base) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, new Object[]{base});
            return;
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        ComboLog.i("application onCreate");
        // Assigned before the initializers below run, so getContext() returns the application
        // context from this point on.
        sContext = getApplicationContext();
        AppContextUtils.INSTANCE.setAppContext(sContext);
        CryptoUtils.init(sContext);
        Initializer.INSTANCE.start(this);
        super.onCreate();
        // Defaults to true, so below API 28, where the process name is not read here, every
        // process registers the lifecycle callbacks.
        boolean isFirstInit = true;
        // 在Api28版本之后可以获取多进程name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 非主进程下为 WebView 指定单独的数据目录
            String processName = Application.getProcessName();
            ComboLog.d("processName:" + processName);
            // Only processes whose name differs from the package name get a WebView data directory
            // suffix; any exception thrown by that call is swallowed.
            if (!getApplicationContext().getPackageName().equals(processName)) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception ignored) {
                }
            }
            // True only for the process named exactly like the package; any other process name
            // gives false.
            isFirstInit = TextUtils.equals(processName, getApplicationContext().getPackageName());
        }

        ComboLog.d("onCreate " + getApplicationContext());
        // Foreground tracking and actCount are kept only in that process; elsewhere
        // getCurrentActivity returns only what setGameActivity stored.
        if (isFirstInit) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                public static RuntimeDirector m__m;

                @Override
                public void onActivityResumed(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(2)) {
                        director.invocationDispatch(2, this, new Object[]{activity});
                        return;
                    }
                    // Resume follows start, so this holds the activity most recently brought to
                    // the front.
                    sCurrentForegroundActivity = activity;
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, new Object[]{activity, bundle});
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(1)) {
                        director.invocationDispatch(1, this, new Object[]{activity});
                        return;
                    }
                    ComboLog.d("onActivityStarted:" + activity);
                    // Switching from activity A to B starts B before A stops, so the count goes 1,
                    // 2, 1 and never reaches 0; only the first start from 0 reports foreground.
                    actCount++;

                    if (actCount == 1) {
                        LifecycleObservable.INSTANCE.invokeApplicationForeground();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(3)) {
                        director.invocationDispatch(3, this, new Object[]{activity});
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(4)) {
                        director.invocationDispatch(4, this, new Object[]{activity});
                        return;
                    }
                    ComboLog.d("onActivityStopped:" + activity);
                    actCount--;
                    //应用进入后台
                    if (actCount == 0) {
                        LifecycleObservable.INSTANCE.invokeApplicationBackground();
                    }
                    // Cleared only if no other activity has resumed since: when A hands over to B,
                    // B is already stored by the time A stops, so B stays.
                    if (activity == sCurrentForegroundActivity) {
                        sCurrentForegroundActivity = null;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(5)) {
                        director.invocationDispatch(5, this, new Object[]{activity, bundle});
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(6)) {
                        director.invocationDispatch(6, this, new Object[]{activity});
                    }
                }
            });
        }
    }
}
