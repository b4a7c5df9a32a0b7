/*
 * Runs a Geetest human-verification check for an Activity and reports the outcome through a
 * GeeTestCallback. startGeeTest builds one GT3GeetestUtils and one GT3ConfigBean per call,
 * attaches a listener that captures both, tells the callback the check has started, and then
 * initialises the utils and starts the custom flow. The challenge data passed in is attached to
 * the config bean only when the listener's button-click event fires, after which the utils fetch
 * the challenge. The listener maps dialog results, closes and a zero captcha code onto the
 * callback, and adjusts the dialog window around its display.
 */
package com.dalvivex.sdk.platform.config;


import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.UiThread;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;


import org.json.JSONObject;
import Shared.EmptyArgs;

/**
 * @Description: 人机验证
 */
public class ManMachineVerify {

    /**
     * When a RuntimeDirector is set here and reports a redirect for a method's index, that method
     * hands its arguments to the director and skips its own body.
     */
    public static RuntimeDirector m__m;

    /**
     * 极验验证封装调用
     * @param activity 上下文
     * @param jsonObject 极验返回的验证码数据
     * @param callback 回调
     */
    public static void startGeeTest(final Activity activity, JSONObject jsonObject, final GeeTestCallback callback) {
        // Index 0 belongs to this class's director; the listener below checks a different static
        // field, so its indices are counted separately.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0,null,new Object[]{activity,jsonObject,callback});
            return;
        }

        // Both objects are final locals so the listener can reach them; a second call creates a
        // fresh pair and does not reuse the first.
        final GT3GeetestUtils manger = new GT3GeetestUtils(activity);
        final GT3ConfigBean gt3ConfigBean = new GT3ConfigBean();

        gt3ConfigBean.setPattern(1);
        // A touch outside the verification dialog does not dismiss it.
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        gt3ConfigBean.setLang(null);
        gt3ConfigBean.setTimeout(10000);
        gt3ConfigBean.setWebviewTimeout(10000);
        gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_NORTH_AMERICA);
        // The listener must be set on the bean before init receives the bean, so every event below
        // reaches this instance.
        gt3ConfigBean.setListener(new GT3Listener() {
            // The anonymous class declares its own director field, so onFailed's index 0 here does
            // not clash with startGeeTest's index 0 above.
            public static RuntimeDirector m__m;

            @Override
            @UiThread
            public void onButtonClick() {
                if (m__m != null && m__m.isRedirect(4)) {
                    m__m.invocationDispatch(4,this,EmptyArgs.EMPTY);
                    return;
                }

                // The challenge data from startGeeTest is attached to the same bean passed to init
                // only now, just before getGeetest asks for the challenge.
                gt3ConfigBean.setApi1Json(jsonObject);
                manger.getGeetest();
            }

            @Override
            public void onDialogResult(String result) {
                if (m__m != null && m__m.isRedirect(6)) {
                    m__m.invocationDispatch(6,this,new Object[]{result});
                    return;
                }

                // The success dialog is shown before the caller is told, and the utils are
                // destroyed only after the callback returns, so the callback still runs while the
                // utils are alive.
                manger.showSuccessDialog();
                callback.onSuccess(result);
                manger.destory();
            }

            @Override
            public void onStatistics(String result) {
                if (m__m != null && m__m.isRedirect(2)) {
                    m__m.invocationDispatch(2,this,new Object[]{result});
                    return;
                }

            }

            @Override
            public void onClosed(int num) {
                if (m__m != null && m__m.isRedirect(5)) {
                    m__m.invocationDispatch(5,this,new Object[]{num});
                    return;
                }

                // Every close is reported as a user cancel, whatever value num carries.
                callback.onUserCancel();
            }

            @Override
            public void onSuccess(String result) {
                if (m__m != null && m__m.isRedirect(3)) {
                    m__m.invocationDispatch(3,this,new Object[]{result});
                    return;
                }

            }

            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0,this,new Object[]{gt3ErrorBean});
                    return;
                }

                // A failure is only logged; the callback receives no failure event from this path.
                LogUtils.d("onError :" + gt3ErrorBean.toString());
            }

            @Override
            public void onReceiveCaptchaCode(int code) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1,this,new Object[]{code});
                    return;
                }

                // Only code 0 is passed on as a failed test; any other code is ignored here.
                if (code == 0) {
                    callback.onUserTestFail();
                }
            }

            @Override
            public void actionBeforeDialogShow(Dialog dialog) {
                if (m__m != null && m__m.isRedirect(7)) {
                    m__m.invocationDispatch(7,this,new Object[]{dialog});
                    return;
                }

                // The window is made non-focusable before it appears, so showing it does not take
                // input focus while the UI flags are still unset.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            @Override
            public void actionAfterDialogShow(Dialog dialog) {
                if (m__m != null && m__m.isRedirect(8)) {
                    m__m.invocationDispatch(8,this,new Object[]{dialog});
                    return;
                }

                // The system UI flags are applied first and focus is given back afterwards, the
                // reverse of the step taken before the dialog appeared.
                dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // Display-cutout modes exist only from API 28, so older devices keep the default
                // layout around a notch.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    dialog.getWindow().setAttributes(attributes);
                }
            }
        });

        // onGeeTestStart fires before init and startCustomFlow, so the caller is notified even if
        // starting the flow then fails.
        callback.onGeeTestStart();
        manger.init(gt3ConfigBean);
        manger.startCustomFlow();
    }
}
