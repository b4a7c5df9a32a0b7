/*
 * Shows a confirmation dialog with a header and two bottom buttons drawn by TwoBottomBtnLayout.
 * The constructor resolves the three strings through OSTools.getString and wires the buttons. Each
 * tap dismisses the dialog and then reports LEFT or RIGHT to the caller's OnClick. onCreate
 * installs the prebuilt layout as content and prepares the window, and the immersive full-screen
 * flags are reapplied each time the window regains focus.
 */
package com.dalvivex.sdk.platform.common.view;


import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import Shared.EmptyArgs;

public class TwoBottomBtnDialog extends AlertDialog {
    public static RuntimeDirector m__m;

    /**
     * Codes passed to OnClick.onClick: RIGHT for the right button, LEFT for the left one.
     */
    public static final int RIGHT = 1;
    public static final int LEFT = 2;

    public interface OnClick {
        void onClick(int id);
    }

    public TwoBottomBtnLayout mLayout;

    public TwoBottomBtnDialog(@NonNull Context context, OnClick click) {
        this(context, click, null, null, null);
    }

    /**
     * header, left and right are string keys; null or empty values fall back to the delete-account
     * notice, cancel and delete-confirm keys. click is called on every tap without a null check,
     * after dismiss.
     */
    public TwoBottomBtnDialog(@NonNull Context context, OnClick click, String header, String left, String right) {
        super(context);
        mLayout = new TwoBottomBtnLayout(getContext(),
                OSTools.getString(TextUtils.isEmpty(header) ? "delete_account_notice" : header),
                OSTools.getString(TextUtils.isEmpty(left) ? "cancel" : left),
                OSTools.getString(TextUtils.isEmpty(right) ? "delete_ensure" : right));
        // 按钮点击事件
        mLayout.setAction(new TwoBottomBtnLayout.Action() {
            public static RuntimeDirector m__m;

            @Override
            public void onLeftClick() {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                dismiss();
                click.onClick(LEFT);
            }

            @Override
            public void onRightClick() {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }
                dismiss();
                click.onClick(RIGHT);
            }
        });
    }

    // 设计稿尺寸转换为像素
    private int getPx(int px) {
        // Converts design units to pixels. The check uses index 1 of the dialog's own director,
        // which is separate from the anonymous Action's director.
        if (m__m != null && m__m.isRedirect(1)) {
            return (int) m__m.invocationDispatch(1, this, new Object[]{px});
        }
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // The content is set after super.onCreate, so the prebuilt layout is in place before
        // WindowUtils adjusts the window.
        setContentView(mLayout);
        Window window = getWindow();
        WindowUtils.INSTANCE.onWindowCreate(window);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{hasFocus});
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, so the navigation and status bars stay hidden in sticky
        // immersive mode and content stays laid out behind them.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
