package wolfconfig

import android.view.View

/**
 * An entry of the debug panel: its title and icon, and the page it opens (or, with no page, the
 * action it runs).
 */
class DebugPageItem(
    val title: String,
    val icon: Int,
    val page: Class<out View>?,
    val action: () -> Unit = {}
)
