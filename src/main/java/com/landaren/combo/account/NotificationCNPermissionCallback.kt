/*
 * Runs the same continuation for every permission outcome (granted, rejected request, failure or
 * denied), so the caller's flow goes on whatever the user chooses.
 */
package com.landaren.combo.account

import app.permission2.PermissionCallback

internal class NotificationCNPermissionCallback(private val callback: () -> Unit) : PermissionCallback {
    
    override fun onPermissionGranted() {
        callback.invoke()
    }

    override fun onPermissionRejectRequest() {
        callback.invoke()
    }

    override fun onFailure() {
        callback.invoke()
    }

    override fun onPermissionDenied() {
        callback.invoke()
    }
}
