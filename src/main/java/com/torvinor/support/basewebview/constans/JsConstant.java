/*
 * Holds the names of JavaScript bridge calls as string constants, with a single INSTANCE behind a
 * private constructor.
 */
package com.torvinor.support.basewebview.constans;

import org.jetbrains.annotations.NotNull;

public final class JsConstant {

    @NotNull
    public final static JsConstant INSTANCE = new JsConstant();

    @NotNull
    public final static String JSBRIDGE_GET_HTTP_HEADER_BRIDGE_NAME = "getHTTPRequestHeaders";

    /**
     * 获取内存状态
     */
    @NotNull
    public final static String JSBRIDGE_GET_MEMORY = "getMemory";

    /**
     * The four volume names are separate bridge calls, each with its own exact spelling and
     * casing, such as getBGMVolume with upper-case BGM.
     */
    @NotNull
    public final static String JSBRIDGE_GET_VOICE_VOLUME = "getVoiceVolume";

    @NotNull
    public final static String JSBRIDGE_GET_AUDIO_EFFECTS_VOLUME = "getAudioEffectsVolume";

    @NotNull
    public final static String JSBRIDGE_GET_BGM_VOLUME = "getBGMVolume";

    @NotNull
    public final static String JSBRIDGE_GET_GAME_VOLUME = "getGameVolume";

    /**
     * share共享信息接口
     */
    @NotNull
    public final static String JSBRIDGE_ON_MENU_SHARE_PLATFORMS = "onMenuSharePlatforms";

    private JsConstant() {
    }
}
