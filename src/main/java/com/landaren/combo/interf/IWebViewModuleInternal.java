/*
 * Declares WebView and game volume controls, plus a dispatch path constant and operation names for
 * joypad settings, starting a test and querying runtime memory.
 */
package com.landaren.combo.interf;

import org.jetbrains.annotations.NotNull;

public interface IWebViewModuleInternal extends IWebViewModule {
    /**
     * 设置webView的音量
     */
    void setWebViewVolume(int volume);

    /**
     * 设置游戏音量
     */
    void setGameVolumes(@NotNull String volumes);

    /**
     * DispatchPath holds a single path, "web", and INSTANCE is its only object.
     */
    final class DispatchPath {
        @NotNull
        public static final DispatchPath INSTANCE = new DispatchPath();

        @NotNull
        public static final String PATH = "web";

        private DispatchPath() {
        }
    }

    /**
     * The joypad names share the set_joypad_ value prefix, even though the constant names spell it
     * JOY_PAD. BEGIN_TEST and GET_RUNTIME_MEM stand apart from them.
     */
    final class InvokeName {
        @NotNull
        public static final InvokeName INSTANCE = new InvokeName();

        @NotNull
        public static final String SET_JOY_PAD_ENABLE = "set_joypad_enable";

        @NotNull
        public static final String BEGIN_TEST = "begin_test";

        @NotNull
        public static final String SET_JOY_PAD_EXCHANGE = "set_joypad_exchange";

        @NotNull
        public static final String SET_JOY_PAD_TYPE = "set_joypad_type";

        @NotNull
        public static final String SET_JOY_PAD_CLOSE_BUTTON_TYPE = "set_joypad_close_button_type";

        @NotNull
        public static final String GET_RUNTIME_MEM = "get_runtime_mem";

        private InvokeName() {
        }
    }
}
