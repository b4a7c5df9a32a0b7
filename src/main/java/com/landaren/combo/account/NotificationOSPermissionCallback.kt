/*
 * Calls the supplied continuation on both success and failure, so the flow resumes whatever the OS
 * permission result is.
 */
package com.landaren.combo.account

import app.permission2.PermissionResultListener

internal class NotificationOSPermissionCallback(private val callback: () -> Unit) :
    PermissionResultListener {

    override fun onSuccess() {
        callback.invoke()
    }

    override fun onFailure() {
        callback.invoke()
    }
}
