/*
 * Contract for SDK, device and game information. Clipboard reads and checks answer through an
 * IInvokeCallback. The rest return or store values directly: device id, fingerprint and OAID, game
 * versions, launch parameters, biz, client type, channel ids, region languages, the game typeface,
 * track volumes, a deferred deeplink, the output port type and two webview switches. InvokeName
 * lists the operation strings; setters take nullable strings and getters return non-null strings,
 * except getGameTypeface.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

import android.content.Context;
import android.graphics.Typeface;

import com.landaren.combo.base.IInvokeCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 整体（包括第三方库）与 sdkInfo、数据、文件读取相关的接口
 */
public interface IInfoModule extends IComboModuleInterfaceRoot {
    /**
     * Values do not always match the constant names, for example GET_PASTEBOARD is
     * "get_pasteboard_text", so callers must be matched on the value.
     */
    public final class InvokeName {
        @NotNull
        public static final String GET_PASTEBOARD = "get_pasteboard_text";
        /**
         * Its method, checkPasteBoardType, answers through the callback rather than returning a
         * value.
         */
        @NotNull
        public static final String CHECK_PASTEBOARD = "check_pasteboard_text";
        @NotNull
        public static final String CLEAR_PASTEBOARD = "clear_pasteboard_text";
        @NotNull
        public static final String GET_DEVICE_ID = "get_device_id";
        @NotNull
        public static final String SET_GAME_VERSION = "set_game_version";
        @NotNull
        public static final String SET_DOMAIN_PREFIX = "set_domain_prefix";
        @NotNull
        public static final String SET_FULL_GAME_VERSION = "set_full_game_version";
        /**
         * Its method, setGameParams, takes two nullable strings, options and checkCode, rather
         * than a single payload.
         */
        @NotNull
        public static final String SET_GAME_PARAMETERS = "set_game_parameters";
        @NotNull
        public static final String GET_CLIENT_TYPE = "get_client_type";
        @NotNull
        public static final String GET_REGION_MULTIPLE_LANGUAGE = "get_region_multiple_language";
        /**
         * Sub-channel and channel are separate strings with separate getters.
         */
        @NotNull
        public static final String GET_SUB_CHANNEL_ID = "get_sub_channel_id";
        @NotNull
        public static final String GET_CHANNEL_ID = "get_channel_id";
        /**
         * Singular in the name, while setGameVolumes takes one nullable string named volumeInfoPb.
         */
        @NotNull
        public static final String SET_GAME_VOLUME = "set_game_volume";
        @NotNull
        public static final String GET_DEVICE_FINGERPRINT = "get_device_fingerprint";
        /**
         * Setter, getter and clear for the deferred deeplink also exist on IRennoTroModuleInternal
         * with the same signatures.
         */
        @NotNull
        public static final String SET_DEFERRED_DEEPLINK = "set_deferred_deeplink";
        @NotNull
        public static final String GET_DEFERRED_DEEPLINK = "get_deferred_deeplink";
        @NotNull
        public static final String CLEAR_DEFERRED_DEEPLINK = "clear_deferred_deeplink";
        /**
         * Values spell "web_view" with an underscore, unlike WEBVIEW in the names.
         * setWebviewAnimationEnable takes its flag as a nullable string, not a boolean.
         */
        @NotNull
        public static final String SET_WEBVIEW_ANIMATION_ENABLE = "web_view_animation_enable";
        @NotNull
        public static final String SET_WEBVIEW_JOYPAD_CLOSE_ENABLE = "web_view_joypad_close_enable";

        /**
         * IHeadsetBluetoothModuleInternal declares getOutputPortType with the same non-null string
         * signature.
         */
        @NotNull
        public static final String GET_OUTPUT_PORT_TYPE = "get_output_port_type";

        /**
         * getOaid returns one non-null string, whereas IComboOAIDModuleInternal keeps the raw and
         * valid forms apart.
         */
        @NotNull
        public static final String GET_OAID = "get_oaid";

        @NotNull
        public static final InvokeName INSTANCE = new InvokeName();

        private InvokeName() {
        }

        /**
         * Declared after the constructor, but as a compile-time constant its value does not depend
         * on declaration order.
         */
        @NotNull
        public static final String GET_NATIVE_DEVICE_INFO = "get_native_device_info";
    }

    /**
     * 获取剪切版数据
     */
    void getPasteBoardText(@NotNull IInvokeCallback invokeCallback);

    /**
     * 查看剪切版是否有文本数据
     */
    void checkPasteBoardType(@NotNull IInvokeCallback invokeCallback);

    /**
     * 清除剪切版数据
     */
    void clearPasteBoardText();

    /**
     * 获取存储的设备id
     */
    @NotNull String getDeviceId();

    /**
     * 存储游戏版本号
     */
    void setGameVersion(@Nullable2 String gameVer);

    /**
     * 存储domainPrefix
     */
    void setDomainPrefix(@Nullable2 String domain);

    /**
     * 设置全量游戏版本号
     */
    void setFullGameVersion(@Nullable2 String version);

    /**
     * 存储游戏启动参数
     */
    void setGameParams(@Nullable2 String options, @Nullable2 String checkCode);

    /**
     * 获取游戏昵称
     */
    @NotNull String getGame();

    /**
     * 获取具体游戏的bizName
     */
    @NotNull String getGameBiz();

    /**
     * 获取clientType
     */
    @NotNull String getClientType();

    /**
     * 获取区服多语言
     */
    @NotNull String getMultiRegionLang(@NotNull String bizName);

    /**
     * 获取subChannelId
     */
    @NotNull String getSubChannelId();

    /**
     * 获取渠道的channel_id
     */
    @NotNull String getChannelId();

    /**
     * 加载游戏字体
     **/
    @Nullable2 Typeface getGameTypeface(@NotNull Context context);

    /**
     * 设置游戏多音轨音量
     **/
    void setGameVolumes(@Nullable2 String volumeInfoPb);

    /**
     * 获取设备指纹
     **/
    @NotNull String getDeviceFingerprint();

    /**
     * 存储延迟 deep link
     */
    void setDeferredDeeplink(@Nullable2 String link);

    /**
     * 获取延迟 deep link
     */
    @NotNull String getDeferredDeeplink();

    /**
     * 清除 deep link
     */
    void clearDeferredDeeplink();

    /**
     * 获取输出类型
     **/
    @NotNull String getOutputPortType();

    /**
     * WebView Animation 开关
     *
     * @param enable 是否开启动画
     */
    void setWebviewAnimationEnable(@Nullable2 String enable);

    /**
     * 设置WebView是否支持游戏手柄关闭
     *
     * @param enable 是否开启游戏手柄关闭
     */
    void setWebviewJoyPadCloseEnable(@Nullable2 String enable);

    /**
     * 获取oaid
     */
    @NotNull String getOaid();
}
