package app.env;

import kotlin.ReplaceWith;

import app.auth.result.RealnameCallback;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * 越南用户实名认证弹框显示层
 */

@kotlin.Deprecated(
        message = "Include in loginByPassword/loginByThirdParty Flow, no longer use",
        replaceWith = @ReplaceWith(expression = "Nothing", imports = {})
)
public interface RealnameVerifyWeb {

    /**
     * 显示越南实名认证弹框
     * @param context 上下文对象
     * @param requestUrl 拉起H5的url
     * @param storeVerifyResultCallback 状态监听回调
     */
    void showVNRealnameWeb(
            @NotNull Context context,
            @NotNull String requestUrl,
            @NotNull RealnameCallback storeVerifyResultCallback
    );
}
