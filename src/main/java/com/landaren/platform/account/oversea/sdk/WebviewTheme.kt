/*
 * Two-value enum whose fromValue turns a stored string back into a constant.
 */
package com.landaren.platform.account.oversea.sdk

/**
 * webview主题
 */
enum class WebviewTheme(val value: String) {
    LIGHT("light"), DARK("dark");

    companion object {
        /**
         * Null or any unmatched string, including "Dark" with different case, falls back to LIGHT.
         */
        fun fromValue(theme: String?) = when (theme) {
            "dark" -> DARK
            "light" -> LIGHT
            else -> LIGHT
        }
    }
}
