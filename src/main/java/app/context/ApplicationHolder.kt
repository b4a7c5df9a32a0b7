package app.context

import android.app.Application

/** The application, set first thing at start for code that has no context of its own. */
object ApplicationHolder {
    lateinit var application: Application
}
