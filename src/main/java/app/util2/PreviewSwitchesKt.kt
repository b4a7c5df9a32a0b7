package app.util2

import android.content.Context

/** The preview (pre-release content) server can be switched to only where the debug panel is on. */
fun isPreviewAvailable(context: Context): Boolean = isDebugPanelEnabled(context)

/** Requests may carry the cover-session header (a test session) only where the debug panel is on. */
fun isCoverSessionEnabled(): Boolean = isDebugPanelEnabled()
