/*
 * Names asset paths for navigation-button click sounds, each built at compile time by prefixing
 * PATH.
 */
package com.torvinor.support.basewebview.constans;

import org.jetbrains.annotations.NotNull;

public final class Audio {

    @NotNull
    public static final Audio INSTANCE = new Audio();

    @NotNull
    public static final String PATH = "sdk/audio/";

    /**
     * Back, refresh and next all resolve to the same common click file, and only close has its
     * own.
     */
    @NotNull
    public static final String WEBVIEW_NAV_BACK_AUDIO = PATH + "webview_common_btn_click.mp3";

    @NotNull
    public static final String WEBVIEW_NAV_CLOSE_AUDIO = PATH + "webview_close_btn_click.mp3";

    @NotNull
    public static final String WEBVIEW_NAV_REFRESH_AUDIO = PATH + "webview_common_btn_click.mp3";

    @NotNull
    public static final String WEBVIEW_NAV_NEXT_AUDIO = PATH + "webview_common_btn_click.mp3";

    private Audio() {
    }
}
