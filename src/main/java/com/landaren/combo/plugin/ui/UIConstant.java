/*
 * Holds shared UI values: element type codes, notification ids, an interval for throttling UI
 * actions, an intent extra key and toast attribute strings.
 */
package com.landaren.combo.plugin.ui;

import org.jetbrains.annotations.NotNull;

public final class UIConstant {
    /**
     * Private constructors here and in ToastAttribute leave the INSTANCE fields as the only
     * objects of each class.
     */
    private UIConstant() {
    }

    /**
     * Element type codes and notification ids are separate sets, so the value 1 means a list
     * element in one and show-element in the other.
     */
    public static final int UI_ELEMENT_TYPE_NORMAL = 0;
    public static final int UI_ELEMENT_TYPE_LIST = 1;

    public static final int NOTIFY_ID_SHOW_ELEMENT = 1;
    public static final int NOTIFY_ID_HIDE_ELEMENT = 2;
    public static final int NOTIFY_ID_AGREE_CHECK = 3;

    @NotNull
    public static final UIConstant INSTANCE = new UIConstant();

    public static final long UI_ACTION_INVOKE_THROTTLE_INTERVAL = 500;

    @NotNull
    public static final String INTENT_KEY_INTERFACE_ID = "interface_id";

    public static final class ToastAttribute {
        private ToastAttribute() {
        }

        @NotNull
        public static final String POSITIVE = "positive";
        @NotNull
        public static final String NEGATIVE = "negative";

        @NotNull
        public static final ToastAttribute INSTANCE = new ToastAttribute();
    }
}
