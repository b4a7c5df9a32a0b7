package viewutil

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

/** Lookups on views. */
object ViewUtils {

    /** The activity whose context the view was made with, unwrapping context wrappers; else null. */
    fun findActivity(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
