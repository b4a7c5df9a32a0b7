package com.landaren.combo.interf;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * Internal controls: a channel switch, a skip flag, showing by token, and a reporter that receives
 * a Boolean plus an untyped payload.
 */
public interface IUAModuleInternal extends IUAModule {
    /**
     * 设置开关,true为允许，false为不允许
     *
     * @param enableByChannel 开关
     */
    void setEnable(boolean enableByChannel);

    /**
     * 使用token显示协议弹窗
     *
     * @param token    token信息
     * @param callback 回调
     */
    void showWithToken(@NotNull String token, @NotNull IUAModule.IUACallback callback);

    /**
     * 隐藏弹窗
     */
    void hide();

    /**
     * 设置数据上报处理器
     *
     * @param reporter 上报处理器
     */
    void setDataReporter(@NotNull Function2<? super Boolean, Object, Unit> reporter);

    /**
     * 设置是否跳过隐私协议
     *
     * @param skip true 跳过 false 不跳过
     */
    void setSkipFlag(boolean skip);
}
