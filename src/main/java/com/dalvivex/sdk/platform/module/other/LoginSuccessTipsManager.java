/*
 * Shows a short tip in its own window over the current activity after login. show() builds the tip
 * view, measures it, adds a wrapper layout to the WindowManager and slides the tip down; the
 * listener set by setAniListener slides it back up two seconds later and removes the window.
 * hideTips() can separately fade the current tip out after a delay and then run a callback. The
 * singleton's fields carry state between these steps: height and tipsHeight fix the slide range,
 * liuHaiStatusHeight feeds the top margin, and mWm and currentTipsView are reused by the removal
 * and fade code. Each method first checks m__m and, when it reports a redirect for that method's
 * index, hands the call to invocationDispatch instead of running its own body.
 */
package com.dalvivex.sdk.platform.module.other;


import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LiuHaiScreenUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.module.other.view.LoginSuccessTipsLayout;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import Shared.EmptyArgs;

/**
 * Describe 登录成功提示管理类
 */
public class LoginSuccessTipsManager {
    /**
     * When non-null, each method asks isRedirect with its own fixed index (getInstance 0, show 1,
     * hideTips 2, getLayoutParams 3, setAniListener 4, getMarginTop 5, getPx 6, getHeightPx 7)
     * and, if true, uses invocationDispatch with that index and the method's arguments in place of
     * its own body.
     */
    public static RuntimeDirector m__m;

    /**
     * 主线程句柄
     */
    public Handler mMainHandler = new Handler(Looper.myLooper());

    /**
     * 提示框距顶部的距离
     */
    public int height;

    /**
     * 刘海屏高度
     */
    public int liuHaiStatusHeight;

    /**
     * 提示框测量高度
     */
    public int tipsHeight;

    /**
     * Window manager taken from the activity in the latest show(); the slide-up end listener
     * removes the window through it and does nothing while it is null.
     */
    public WindowManager mWm;

    /**
     * Tip view of the most recent show(); hideTips fades this one, and only the slide-up end of
     * this same layout clears it, so an older tip finishing does not drop a newer one.
     */
    public LoginSuccessTipsLayout currentTipsView;
    /**
     * Private so that Inner.INSTANCE is the only instance.
     */
    private LoginSuccessTipsManager() {
    }

    /**
     * Without a redirect, returns Inner.INSTANCE, which is built on the first call, so
     * mMainHandler binds to the looper of the thread making that first call.
     */
    public static LoginSuccessTipsManager getInstance() {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (LoginSuccessTipsManager) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        return LoginSuccessTipsManager.Inner.INSTANCE;
    }

    public void show() {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m == null || !m__m.isRedirect(1)) {
            Activity activity = SDKConfig.Companion.getInstance().getActivity();
            // A finishing activity gets no tip, and nothing is added to the window manager.
            if (activity.isFinishing()) {
                return;
            }
            // liuHaiStatusHeight changes only when the status bar height is positive and is never
            // reset, so a value from an earlier show stays in later margins.
            if (activity.getRequestedOrientation() == 1 && LiuHaiScreenUtils.deal(activity, false)) {
                //竖屏刘海屏时使用状态栏高度作为刘海屏高度
                int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
                if (statusBarHeight > 0) {
                    liuHaiStatusHeight = statusBarHeight;
                }
            }
            mWm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            LoginSuccessTipsLayout layout = new LoginSuccessTipsLayout(activity);
            // The tip is wrapped so that the wrapper is the window root; the removal code finds it
            // again through layout.getParent().
            RelativeLayout rl = new RelativeLayout(activity);
            rl.addView(layout);
            this.currentTipsView = layout;
            rl.setMinimumWidth(ScreenUtils.getLayoutWidth(activity));
            // height is computed only while it is zero, so every later show reuses the first
            // distance even if the orientation or margin has changed.
            if (height == 0) {
                height = layout.getDistance2Top(liuHaiStatusHeight, getMarginTop());
            }
            // Measured before the view is attached, when it has no size yet.
            this.tipsHeight = getHeightPx(layout);
            // Slides from -tipsHeight to height: with tipsHeight 120 and height 200 the tip starts
            // 120 px above its place, fully out of view, and ends 200 px below it; fill-after
            // keeps it at that end position.
            Animation animation = new TranslateAnimation(0, 0, -this.tipsHeight, this.height);
            animation.setDuration(500);
            animation.setFillAfter(true);
            // The listener is set before the animation starts so that its end starts the delayed
            // slide-up and removal.
            setAniListener(animation, layout);
            WindowManager.LayoutParams layoutParams = getLayoutParams(layout, tipsHeight);
            mWm.addView(rl, layoutParams);
            layout.startAnimation(animation);
            animation.startNow();
        } else {
            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
    }

    /**
     * 隐藏Tips
     *
     * @param duration 动画时长
     * @param delay    隐藏延迟
     * @param callback 动画结束回调
     */
    public void hideTips(long duration, long delay, Function0<Unit> callback) {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(2)) {

            m__m.invocationDispatch(2, this, new Object[]{duration, delay, callback});
            return;
        }

        // Runs after delay ms on mMainHandler and fades whichever view is current at that moment,
        // not the one current when hideTips was called; it leaves the window attached, and only
        // the slide-up listener removes it.
        mMainHandler.postDelayed(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                LogUtils.d("LoginSuccessTipsManager hideTips run with duration: " + duration + ", delay: " + delay);

                try {
                    // With no current tip there is no fade, and the callback is never invoked.
                    if (currentTipsView != null) {
                        // 创建透明度动画
                        ObjectAnimator animator = ObjectAnimator.ofFloat(currentTipsView, "alpha", 1f, 0f);
                        animator.setDuration(duration);
                        animator.addListener(new Animator.AnimatorListener() {
                            public static RuntimeDirector m__m;

                            /**
                             * 动画开始的时候调用
                             */
                            @Override
                            public void onAnimationStart(Animator animator) {
                                RuntimeDirector director = m__m;
                                if (director != null && director.isRedirect(0)) {
                                    director.invocationDispatch(0, this, new Object[]{animator});
                                }
                            }

                            /**
                             * 动画结束的时候调用
                             */
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                RuntimeDirector director = m__m;
                                if (director != null && director.isRedirect(1)) {
                                    director.invocationDispatch(1, this, new Object[]{animator});
                                } else if (callback != null) {
                                    callback.invoke();
                                }
                            }

                            /**
                             * 动画被取消的时候调用
                             */
                            @Override
                            public void onAnimationCancel(Animator animator) {
                                RuntimeDirector director = m__m;
                                if (director != null && director.isRedirect(2)) {
                                    director.invocationDispatch(2, this, new Object[]{animator});
                                }
                            }

                            /**
                             * 动画循环执行的时候调用
                             */
                            @Override
                            public void onAnimationRepeat(Animator animator) {
                                RuntimeDirector director = m__m;
                                if (director != null && director.isRedirect(3)) {
                                    director.invocationDispatch(3, this, new Object[]{animator});
                                }
                            }
                        });
                        animator.start();
                    } else {
                        LogUtils.d("LoginSuccessTipsManager hideTips skip with tipsView is null");
                    }
                } catch (Throwable e) {
                    LogUtils.w("hideTipsAhead error: " + e.getMessage());
                }

            }
        }, delay);
    }

    /**
     * Chains the exit: when the slide-in ends, waits 2000 ms, slides the tip from height back to
     * -tipsHeight over 500 ms, then removes its wrapper window and closes the "Login.SuccessTip"
     * interface.
     */
    private void setAniListener(Animation ptAnimation, final LoginSuccessTipsLayout layout) {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{ptAnimation, layout});
            return;
        }

        ptAnimation.setAnimationListener(new Animation.AnimationListener() {
            public static RuntimeDirector m__m;

            public void onAnimationStart(Animation animation) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{animation});
                }
            }

            public void onAnimationRepeat(Animation animation) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[]{animation});
                }
            }

            public void onAnimationEnd(Animation animation) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[]{animation});
                    return;
                }

                // 展示2秒后收起提示框
                mMainHandler.postDelayed(new Runnable() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void run() {
                        RuntimeDirector director = m__m;
                        if (director != null && director.isRedirect(0)) {
                            director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        } else {
                            // height and tipsHeight are read when this runs, so a show() in
                            // between that measures a different tipsHeight also changes this
                            // range.
                            Animation animation = new TranslateAnimation(0,
                                    0, height, -tipsHeight);
                            animation.setDuration(500);
                            animation.setFillAfter(true);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                public static RuntimeDirector m__m;

                                public void onAnimationStart(Animation animation) {
                                    RuntimeDirector director = m__m;
                                    if (director != null && director.isRedirect(0)) {
                                        director.invocationDispatch(0, this, new Object[]{animation});
                                    }
                                }

                                public void onAnimationRepeat(Animation animation) {
                                    RuntimeDirector director = m__m;
                                    if (director != null && director.isRedirect(2)) {
                                        director.invocationDispatch(2, this, new Object[]{animation});
                                    }
                                }

                                public void onAnimationEnd(Animation animation) {
                                    RuntimeDirector director = m__m;
                                    if (director != null && director.isRedirect(1)) {
                                        director.invocationDispatch(1, this, new Object[]{animation});
                                    } else if (mWm != null) {
                                        // The wrapper is needed as parent because it, not the tip,
                                        // is the view that was added to the window manager.
                                        if (layout != null && layout.getParent() != null) {
                                            try {
                                                // Removes the window synchronously; if this throws,
                                                // the trace is printed, and both the interface close
                                                // and the field reset are skipped.
                                                mWm.removeViewImmediate((View) layout.getParent());
                                                ReplaceableUIManager.INSTANCE.closeUserInterface("Login.SuccessTip");
                                                if (currentTipsView == layout) {
                                                    currentTipsView = null;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                            if (layout != null) {
                                layout.startAnimation(animation);
                            }
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * 获取窗口布局参数
     */
    private WindowManager.LayoutParams getLayoutParams(LoginSuccessTipsLayout layout, int heightPx) {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (WindowManager.LayoutParams) m__m.invocationDispatch(3, this, new Object[]{layout, heightPx});
        }
        WindowManager.LayoutParams displayLayoutParams = new WindowManager.LayoutParams();
        displayLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        displayLayoutParams.width = ScreenUtils.getLayoutWidth(ComboApplication.getContext());
        if (Build.VERSION.SDK_INT >= 28) {
            //针对 Android Pie（API级别28）及以上版本的设备，
            //让窗口在刘海屏或其他异形屏幕上扩展到屏幕短边边缘。
            displayLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Calls getDistance2Top again instead of reading height, so the window height and the
        // slide target differ if height was cached under another margin.
        displayLayoutParams.height = heightPx * 2 + layout.getDistance2Top(liuHaiStatusHeight, getMarginTop());
        displayLayoutParams.format = 1;

        displayLayoutParams.flags = 680;
        displayLayoutParams.gravity = 49;
        return displayLayoutParams;
    }

    /**
     * Returns getPx(30), or getPx(50) plus liuHaiStatusHeight when the current activity's
     * requested orientation is 1; with getPx(50) at 150 and a status height of 80 that is 230. It
     * reads ComboApplication's current activity, not the SDKConfig activity used in show().
     */
    private int getMarginTop() {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (Integer) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }
        int customizedMarginTop = getPx(30);
        if (ComboApplication.getCurrentActivity().getRequestedOrientation() == 1){
            customizedMarginTop = getPx(50) + liuHaiStatusHeight;
        }
        return customizedMarginTop;
    }

    /**
     * Scales dp through getDesignPx with the current activity.
     */
    private int getPx(int dp) {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;

        return m__m != null && m__m.isRedirect(6) ? (Integer) m__m.invocationDispatch(6, this, new Object[]{dp}) : com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(ComboApplication.getCurrentActivity(), dp);
    }

    /**
     * Measures with UNSPECIFIED width and height, so the result is the height the view asks for
     * with no limits, not a height bounded by the screen.
     */
    private int getHeightPx(View view) {
        RuntimeDirector m__m = LoginSuccessTipsManager.m__m;

        if (m__m != null && m__m.isRedirect(7)) {
            return (Integer) m__m.invocationDispatch(7, this, new Object[]{view});
        } else {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            return view.getMeasuredHeight();
        }
    }

    /**
     * Holder class: INSTANCE is created when Inner is first used, in getInstance, and class
     * initialization makes that creation happen once.
     */
    public static class Inner {
        public static final LoginSuccessTipsManager INSTANCE = new LoginSuccessTipsManager();

        private Inner() {
        }
    }
}
