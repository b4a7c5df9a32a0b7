/*
 * Declares a risk-verification dialog hook that takes the action type, a Context, title and
 * content text, and confirm and cancel callbacks. DefaultImpls lets callers leave out title or
 * content, which then become empty strings.
 */
package app.env;

import kotlin.ReplaceWith;

import android.content.Context;

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType;

import org.jetbrains.annotations.NotNull;

/**
 * 账号风控验证弹框界面接口
 */
@kotlin.Deprecated(
        message = "Include in loginByPassword/loginByThirdParty Flow, no longer use",
        replaceWith = @ReplaceWith(expression = "Nothing", imports = {})
)
public interface RiskVerifyDialog {
    /**
     * 账号风控验证弹框
     * @param type 业务类型
     * @param context 上下文对象
     * @param title 标题
     * @param content 内容
     * @param onConfirm 确认回调
     * @param onCancel 取消回调
     */
    void showRiskVerifyDialog(
            @NotNull RiskVerifyActionType type,
            @NotNull Context context,
            @NotNull CharSequence title,
            @NotNull CharSequence content,
            @NotNull ClickCallback onConfirm,
            @NotNull ClickCallback onCancel
    );

    /**
     * 按钮点击回调
     */
    public interface ClickCallback {
        void onClick();
    }

    public static final class DefaultImpls {
        /**
         * Bit n of mask marks parameter n after the receiver as omitted, counting type as 0, so
         * title is bit 4 and content bit 8; mask 12 sends both as empty strings, and mask 0 passes
         * both through.
         */
        public static  void showRiskVerifyDialog(
                app.env.RiskVerifyDialog riskVerifyDialog,
                RiskVerifyActionType type,
                Context context,
                CharSequence title,
                CharSequence content,
                ClickCallback onConfirm,
                ClickCallback onCancel,
                int mask,
                Object marker
        ) {
            // A non-null marker means a super call with default arguments, which this bridge
            // rejects.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showRiskVerifyDialog");
            }

            if ((mask & 4) != 0) {
                title = "";
            }

            if ((mask & 8) != 0) {
                content = "";
            }

            // Type, context and both callbacks are never defaulted, so they arrive as given.
            riskVerifyDialog.showRiskVerifyDialog(type, context, title, content, onConfirm, onCancel);
        }
    }
}
