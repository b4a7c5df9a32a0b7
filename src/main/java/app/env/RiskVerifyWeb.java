/*
 * Declares a risk-verification web hook that takes a Context, a request URL, an action type and an
 * optional result listener. DefaultImpls sends a null listener when the caller leaves it out.
 */
package app.env;

import org.jetbrains.annotations.Nullable;

import kotlin.ReplaceWith;

import app.auth.result.RiskVerifyCallback;

import android.content.Context;

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType;

import org.jetbrains.annotations.NotNull;

/**
 * 账号风控验证web界面接口，对外显示层接口
 */
@kotlin.Deprecated(
        message = "Include in loginByPassword/loginByThirdParty Flow, no longer use",
        replaceWith = @ReplaceWith(expression = "Nothing", imports = {})
)
public interface RiskVerifyWeb {

    /**
     * 账号风控验证web界面
     * @param context 上下文对象
     * @param requestUrl 验证请求地址
     * @param type 业务类型
     * @param dataListener 数据监听
     */
    void showRiskVerifyWeb(
            @NotNull Context context,
            @NotNull String requestUrl,
            @NotNull RiskVerifyActionType type,
            @Nullable RiskVerifyCallback dataListener
    );


    public static final class DefaultImpls {
        /**
         * Bit 8 of mask marks the fourth parameter, dataListener, as omitted (context is bit 1,
         * baseUrl 2, type 4). Mask 8 therefore sends null even if a listener object was passed,
         * and mask 0 passes it through unchanged.
         */
        public static void showRiskVerifyWeb(
                app.env.RiskVerifyWeb riskVerifyWeb,
                Context context,
                String baseUrl,
                RiskVerifyActionType type,
                RiskVerifyCallback dataListener,
                int mask,
                Object marker
        ) {
            // A non-null marker means a super call with defaults, which is refused here.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showRiskVerifyWeb");
            }

            if ((mask & 8) != 0) {
                dataListener = null;
            }

            riskVerifyWeb.showRiskVerifyWeb(context, baseUrl, type, dataListener);
        }
    }
}
