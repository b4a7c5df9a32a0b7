package app.util

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast

/**
 * Holds the application, set once by the application's onCreate.
 */
object AppContext {

    private lateinit var application: Application

    fun init(app: Application) {
        application = app
    }

    fun getApplication(): Application = application

    fun getContext(): Context = application.applicationContext

    /**
     * The app's version name. The user agreement is stored against it, so a new version asks for
     * the agreement again.
     */
    fun getVersionName(): String = try {
        application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    fun showToast(text: CharSequence) {
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show()
    }
}
