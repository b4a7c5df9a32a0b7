/*
 * Declares widget internals: an internal refresh given an extension string, a launch hook given a
 * Context and an optional Uri, and the widget event names.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

import android.content.Context;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;

public interface IWidgetModuleInternal extends IWidgetModule {
    void refreshInternal(@NotNull String extension);

    /**
     * data is nullable, so the hook must handle launches that carry no Uri.
     */
    void onAppLaunch(@NotNull Context context, @Nullable2 Uri data);

    /**
     * Event values are upper snake case and equal their constant names, unlike the lowercase
     * invoke names in sibling interfaces.
     */
    final class WidgetEvent {
        @NotNull
        public static final WidgetEvent INSTANCE = new WidgetEvent();

        @NotNull
        public static final String ENV_LOAD = "ENV_LOAD";

        @NotNull
        public static final String GAME_INIT = "GAME_INIT";

        @NotNull
        public static final String GAME_FOREGROUND = "GAME_FOREGROUND";

        @NotNull
        public static final String GAME_BACKGROUND = "GAME_BACKGROUND";

        @NotNull
        public static final String ACCOUNT_IN = "ACCOUNT_IN";

        @NotNull
        public static final String ACCOUNT_OUT = "ACCOUNT_OUT";

        @NotNull
        public static final String ROLE_IN = "ROLE_IN";

        @NotNull
        public static final String SET_LANG = "SET_LANG";

        @NotNull
        public static final String LANG_DOWNLOAD = "LANG_DOWNLOAD";

        private WidgetEvent() {
        }
    }
}
