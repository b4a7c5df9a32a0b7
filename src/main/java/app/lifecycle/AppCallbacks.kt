/*
 * Offers three hooks that take the resources, an application or an activity; each body is empty,
 * so calls have no effect.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.res.Resources

/**
 * 应用生命周期回调入口，目前各回调不做处理
 */
object AppCallbacks {

    fun onResourcesReady(resources: Resources) {
    }

    fun onApplicationReady(application: Application) {
    }

    fun onActivityReady(activity: Activity) {
    }
}
