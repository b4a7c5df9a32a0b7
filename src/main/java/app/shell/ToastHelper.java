/*
 * Shows a long-duration toast after cancelling the one shown last, keeping the newest toast in a
 * static field; a runtime director, when set and redirecting, takes over the call instead.
 */
package app.shell;

import android.content.Context;
import android.widget.Toast;

import com.didiglobal.booster.instrument.ShadowToast;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Toast 工具类
 */
public final class ToastHelper {

    @Nullable
    public static Toast lastToast;
    public static RuntimeDirector m__m;
    @NotNull
    public static final ToastHelper INSTANCE = new ToastHelper();

    /*
     * 显示 Toast，并移除上一个显示的 Toast 防止显示时间过长
     */
    public static void show(@Nullable Context context, @Nullable String text) {
        RuntimeDirector m__m = ToastHelper.m__m;
        // When the director reports a redirect for this method id, the call is handed to it with
        // the singleton as receiver, and the local toast logic is skipped.
        if (m__m != null && m__m.isRedirect("-7393dc6a", 0)) {
            m__m.invocationDispatch("-7393dc6a", 0, INSTANCE, context, text);
            return;
        }
        // Reads the field into a local so the cancel hits the toast stored before this call
        // replaces it.
        Toast previous = lastToast;
        if (previous != null) {
            previous.cancel();
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        lastToast = toast;
        if (toast != null) {
            ShadowToast.show(toast);
        }
    }
}
