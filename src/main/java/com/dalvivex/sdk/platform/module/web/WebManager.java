/*
 * Launches SdkActivity from the current activity, with extras that name the web activity module
 * and the URL to show. The load and loadForCallback overloads each fill in one default and
 * delegate down a chain. The four-argument load passes type 1, the five-argument load turns
 * clear-top on, and the six-argument load passes an empty callback index to the seven-argument
 * loadForCallback, the only one that builds and starts the intent. openWebWindow builds its own
 * intent. Every method first hands the call to the static RuntimeDirector when it reports a
 * redirect for that method's index, 0 to 6.
 */
package com.dalvivex.sdk.platform.module.web;


import android.content.Intent;
import android.text.TextUtils;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import Shared.EmptyArgs;

public class WebManager {
    public static RuntimeDirector m__m;

    /**
     * The single instance lives in the holder class Inner, which the JVM initializes only when
     * INSTANCE is first read.
     */
    public static WebManager getInstance() {
        RuntimeDirector runtimeDirector = WebManager.m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(0)
                ? (WebManager) runtimeDirector.invocationDispatch(0, null, EmptyArgs.EMPTY)
                : Inner.INSTANCE;
    }


    public void load(String url, String mModule, Intent extras, String title) {
        RuntimeDirector runtimeDirector = WebManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{url, mModule, extras, title});
            return;
        }
        // Type 1 is the default page type for callers that do not choose one.
        load(url, mModule, extras, 1, title);
    }


    public void openWebWindow(String url) {
        RuntimeDirector runtimeDirector = WebManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, new Object[]{url});
            return;
        }
        // Unlike loadForCallback, this path sets type 2 and specific_mode "web_in_web" and omits
        // back_model, title and callback_index. It adds only FLAG_ACTIVITY_NEW_TASK, never
        // CLEAR_TOP.
        Intent intent = new Intent(ComboApplication.getCurrentActivity(), SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.web.WebActivity");
        intent.putExtra("dialog_style", false);
        intent.putExtra("type", 2);
        intent.putExtra("specific_mode", "web_in_web");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("web_url", url);
        LogUtils.d("load url:" + url);
        ComboApplication.getCurrentActivity().startActivity(intent);
    }


    public void load(String url, String mModule, Intent extras, int type, String title) {
        RuntimeDirector runtimeDirector = WebManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{url, mModule, extras, type, title});
            return;
        }
        load(url, mModule, extras, type, title, true);
    }


    public void load(String url, String mModule, Intent extras, int type, String title, boolean needClearTop) {
        RuntimeDirector runtimeDirector = WebManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{url, mModule, extras, type, title, needClearTop});
            return;
        }
        // The empty callbackIndex means no callback_index extra is added further down.
        loadForCallback(url, mModule, extras, type, "", title, needClearTop);
    }

    public void loadForCallback(String url, String mModule, Intent extras, int type, String callbackIndex, String title) {
        RuntimeDirector runtimeDirector = WebManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{url, mModule, extras, type, callbackIndex, title});
            return;
        }
        loadForCallback(url, mModule, extras, type, callbackIndex, title, true);
    }

    /**
     * Example: load("u", "m", null, "T") ends here with type 1, callbackIndex "" and needClearTop
     * true. The intent gets back_model=m, type=1, title=T and web_url=u, with NEW_TASK and
     * CLEAR_TOP set and no callback_index.
     */
    public void loadForCallback(String url, String mModule, Intent extras, int type, String callbackIndex, String title, boolean needClearTop) {
        RuntimeDirector runtimeDirector = WebManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, new Object[]{url, mModule, extras, type, callbackIndex, title, needClearTop});
            return;
        }
        Intent intent = new Intent(ComboApplication.getCurrentActivity(), SdkActivity.class);
        // The caller's extras are merged only when a back module is given; with an empty mModule
        // they are dropped.
        if (!TextUtils.isEmpty(mModule)) {
            intent.putExtra("back_model", mModule);
            if (extras != null) {
                intent.putExtras(extras);
            }
        }
        if (!TextUtils.isEmpty(callbackIndex)) {
            intent.putExtra("callback_index", callbackIndex);
        }
        // These puts run after putExtras, so the fixed keys set from here on, plus callback_index,
        // override any same-named keys copied from extras.
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.web.WebActivity");
        intent.putExtra("dialog_style", false);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP is on for every path except when the six- or seven-argument forms are passed
        // false.
        if (needClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("web_url", url);
        LogUtils.d("load url:" + url);
        // startActivity is called on whatever getCurrentActivity returns, so a current activity
        // must exist when this runs.
        ComboApplication.getCurrentActivity().startActivity(intent);
    }

    public static class Inner {
        public static final WebManager INSTANCE = new WebManager();

        private Inner() {
        }
    }


}
