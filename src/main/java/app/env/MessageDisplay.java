/*
 * Display hook that shows one non-null text string as a prompt.
 */
package app.env;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义密保提示弹窗显示层接口
 * [text]为弹窗文案
 */
public interface MessageDisplay {
    void show(@NotNull String text);
}
