package viewutil

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

object ViewUtils {

    /** The activity a view's context belongs to, unwrapping context wrappers; null if none. */
    fun findActivity(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
