/*
 * Lists the stages an application moves through. Each stage can also hold the Context or
 * Application captured at that point.
 */
package com.landaren.combo.framework

import android.app.Application
import android.content.Context

/**
 * <p>Title: ApplicationStatus</p>
 */
enum class ApplicationStatus {
    UNKNOWN,
    ON_ATTACH_BASE_CONTEXT,
    ON_APP_CREATE,
    ON_APP_ENTER_FOREGROUND,
    ON_APP_ENTER_BACKGROUND;

    /**
     * Enum constants are singletons, so this value is process-wide state seen by every reader of
     * the constant.
     */
    var attachedContextData: AttachedContext? = null
        set(value) {
            field = value
        }

    data class AttachedContext(val context: Context)

    var appCreated: AppCreated? = null
        set(value) {
            field = value
        }
    data class AppCreated(val app: Application)
}
