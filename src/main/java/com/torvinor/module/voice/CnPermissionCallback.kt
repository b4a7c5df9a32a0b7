package com.torvinor.module.voice

import app.permission2.PermissionCallback

/**
 * Maps the permission request outcome to [resultCallback]: true only when granted.
 */
internal class CnPermissionCallback(private val resultCallback: Function1<Boolean, Unit>) : PermissionCallback {

    override fun onPermissionGranted() {
        resultCallback(true)
    }

    override fun onPermissionDenied() {
        resultCallback(false)
    }

    /**
     * Failure and a rejected request count as denial, so callers only see granted or not.
     */
    override fun onFailure() {
        resultCallback(false)
    }

    override fun onPermissionRejectRequest() {
        resultCallback(false)
    }
}
