/*
 * Shares one captcha utility object from the GT3 library among any number of GeeSubscribers
 * through a singleton. configGee must run first with an Activity: it creates gt3GeetestUtils and
 * the config bean, and it registers a listener. When the captcha button is clicked, that listener
 * feeds each subscriber's key JSON to the utility in turn, and it passes each dialog result to
 * every subscriber through onSuccess. onDestroy unregisters a subscriber and tears the utility
 * down once none remain. Every method first checks m__m for a redirect.
 */
package com.dalvivex.sdk.platform.config;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;


import java.util.ArrayList;

import org.json.JSONObject;

public class GeeManager {
    public static RuntimeDirector m__m;

    /**
     * Returns the eagerly created INSTANCE. The class finishes initialising before this static
     * method can run, so the field is already set.
     */
    public static GeeManager getInstance() {
        if (m__m != null && m__m.isRedirect(
                0)) {
            return (GeeManager) m__m.invocationDispatch(0,
                    null,
                    new Object[]{});
        }
        return INSTANCE;
    }

    public static final GeeManager INSTANCE = new GeeManager();
    /**
     * onDialogResult loops over a copy, so a subscriber may call add or onDestroy from onSuccess.
     * onButtonClick loops over this list itself.
     */
    public ArrayList<GeeSubscriber> subscribers = new ArrayList<>();

    /**
     * Both stay null until configGee runs. startFlow, showSuccessDialog and showFailedDialog
     * dereference gt3GeetestUtils without a check, so they need configGee to have run first.
     */
    public GT3GeetestUtils gt3GeetestUtils;
    public GT3ConfigBean gt3ConfigBean;

    /**
     * Does not check for duplicates. A subscriber added twice gets onSuccess twice for each
     * result, and a single onDestroy removes only one of its entries.
     */
    public void add(GeeSubscriber subscriber) {

        if (m__m != null && m__m.isRedirect(
                2)) {
            m__m.invocationDispatch(2, this, new Object[]{subscriber});
            return;
        }

        subscribers.add(subscriber);
    }

    /**
     * Each call builds a fresh utility object and config bean and overwrites both fields.
     */
    public void configGee(Activity activity) {
        if (m__m != null && m__m.isRedirect(
                1)) {
            m__m.invocationDispatch(1, this, new Object[]{activity});
            return;
        }
        gt3GeetestUtils = new GT3GeetestUtils(activity);
        gt3ConfigBean = new GT3ConfigBean();

        // 设置极验验证模式
        gt3ConfigBean.setPattern(1);
        // 设置是否可以点击窗口以外区域关闭验证
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        // 设置语言
        gt3ConfigBean.setLang(null);
        // 设置请求超时（ms）
        gt3ConfigBean.setTimeout(10000);
        // 设置webview加载超时（ms）
        gt3ConfigBean.setWebviewTimeout(10000);
        // 固定北美节点
        gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_NORTH_AMERICA);
        // The anonymous listener has its own m__m, and its indices are separate from the ones used
        // by GeeManager's methods.
        gt3ConfigBean.setListener(new GT3Listener() {
            public static RuntimeDirector m__m;

            @Override
            public void onButtonClick() {
                if (m__m != null && m__m.isRedirect(
                        5)) {
                    m__m.invocationDispatch(5, this, new Object[]{});
                    return;
                }
                // For each subscriber in list order, its key is set as the API1 JSON and then
                // getGeetest is called. With two subscribers, getGeetest runs twice, once with
                // each key.
                for (GeeSubscriber subscriber : subscribers) {

                    JSONObject geeKey = subscriber.getGeeKey();

                    LogUtils.d("onButtonClick :" + geeKey.toString());
                    gt3ConfigBean.setApi1Json(geeKey);
                    gt3GeetestUtils.getGeetest();
                }

            }

            /**
             * 验证失败
             */
            @Override
            public void onFailed(GT3ErrorBean error) {

                if (m__m != null && m__m.isRedirect(
                        3)) {
                    m__m.invocationDispatch(3,
                            this,
                            new Object[]{error});

                    return;
                }

                // Failures are only logged, and subscribers get no notice of them.
                LogUtils.d("onError :" + error.toString());

            }

            /**
             * 弹窗关闭
             */
            @Override
            public void onClosed(int num) {
                // Does nothing unless redirected.
                if (m__m != null && m__m.isRedirect(
                        1)) {
                    m__m.invocationDispatch(1,
                            this,
                            new Object[]{num});

                    return;
                }
            }


            @Override
            public void onDialogResult(String result) {
                if (m__m != null && m__m.isRedirect(
                        6)) {
                    m__m.invocationDispatch(6,
                            this,
                            new Object[]{result});

                    return;
                }

                for (GeeSubscriber subscriber : new ArrayList<>(subscribers)) {
                    // Each subscriber receives the same result string, unchanged.
                    subscriber.onSuccess(result);
                }
            }

            @Override
            public void onStatistics(String statisticsJson) {
                // This method, onReceiveCaptchaCode and onSuccess have no body after the redirect
                // check, so they do nothing unless redirected. Subscribers are notified from
                // onDialogResult, not from this listener's onSuccess.
                if (m__m != null && m__m.isRedirect(
                        0)) {
                    m__m.invocationDispatch(0,
                            this,
                            new Object[]{statisticsJson});
                }
            }

            @Override
            public void onReceiveCaptchaCode(int code) {
                if (m__m != null && m__m.isRedirect(
                        4)) {
                    m__m.invocationDispatch(4,
                            this,
                            new Object[]{code});
                }
            }

            @Override
            public void onSuccess(String result) {
                if (m__m != null && m__m.isRedirect(
                        2)) {
                    m__m.invocationDispatch(2,
                            this,
                            new Object[]{result});
                }
            }

            @Override
            public void actionBeforeDialogShow(Dialog dialog) {
                if (m__m != null && m__m.isRedirect(
                        7)) {
                    m__m.invocationDispatch(7, this, new Object[]{dialog});
                    return;
                }
                // The dialog's window is made non-focusable before it is shown and made focusable
                // again in actionAfterDialogShow. This lets the dialog appear without taking focus
                // while the system-UI flags are not yet set.
                dialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            @Override
            public void actionAfterDialogShow(Dialog dialog) {
                if (m__m != null && m__m.isRedirect(
                        8)) {
                    m__m.invocationDispatch(8, this, new Object[]{dialog});
                    return;
                }
                // Applies sticky immersive full-screen flags, which hide the status and navigation
                // bars and lay the content out behind them.
                dialog.getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                // hide Navigation
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // The layoutInDisplayCutoutMode field exists only from API 28 (P), so older
                // devices skip this block.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = 1;
                    dialog.getWindow().setAttributes(lp);
                }
            }
        });
        // 初始化验证参数配置
        gt3GeetestUtils.init(gt3ConfigBean);


    }

    public void showSuccessDialog() {
        if (m__m != null && m__m.isRedirect(
                4)) {
            m__m.invocationDispatch(4, this, new Object[]{});
            return;
        }

        // Delegates to the shared utility object.
        gt3GeetestUtils.showSuccessDialog();
    }

    public void startFlow() {

        if (m__m != null && m__m.isRedirect(
                3)) {
            m__m.invocationDispatch(3, this, new Object[]{});
            return;
        }

        // Starts the library's custom flow on the shared utility object.
        gt3GeetestUtils.startCustomFlow();
    }

    public void showFailedDialog() {
        if (m__m != null && m__m.isRedirect(
                5)) {
            m__m.invocationDispatch(5, this, new Object[]{});
            return;
        }

        // Delegates to the shared utility object.
        gt3GeetestUtils.showFailedDialog();
    }

    public void onDestroy(GeeSubscriber subscriber) {
        if (m__m != null && m__m.isRedirect(
                7)) {
            m__m.invocationDispatch(7,
                    this,
                    new Object[]{subscriber});

            return;
        }

        // The list is a public field and could be reassigned. When it is null, this step is
        // skipped and the teardown below still runs.
        if (subscribers != null) {
            subscribers.remove(subscriber);
        }

        // Calls destory on the shared utils only once no subscribers remain. The field keeps
        // the old object, and only configGee creates a new one.
        if (gt3GeetestUtils != null && (subscribers == null || subscribers.isEmpty()))
            gt3GeetestUtils.destory();
    }

    /**
     * 配置变化时调整验证弹窗布局
     */
    public void onConfigurationChanged() {

        if (m__m != null && m__m.isRedirect(
                6)) {
            m__m.invocationDispatch(6, this, new Object[]{});
            return;
        }

        // Does nothing before configGee has run, because the utility object is still null then.
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.changeDialogLayout();
        }
    }
}
