/*
 * Receives the outcome of the notification permission request made by Hk4eTorviNorHolder. Each of
 * the four callbacks has an empty body, so any reaction exists only when the shared
 * RuntimeDirector redirects that callback. All use key "-4341bde8", with index 0 for onFailure, 1
 * for onPermissionDenied, 2 for onPermissionGranted and 3 for onPermissionRejectRequest.
 */
package com.landaren.zennorio.combosdkholder.hk4e


import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.permission2.PermissionCallback
import Shared.EmptyArgs

class PermissionRequestCallback : PermissionCallback {

    override fun onPermissionDenied() {
        // RUNTIME DIRECTOR PARAMS

        val m__m = PermissionRequestCallback.m__m
        if (m__m != null && m__m.isRedirect("-4341bde8", 1)) {
            m__m.invocationDispatch("-4341bde8", 1, this, *EmptyArgs.EMPTY)
            return
        }
    }

    override fun onFailure() {
        // RUNTIME DIRECTOR PARAMS
        val m__m = PermissionRequestCallback.m__m
        // Nothing follows the dispatch, so the result matches the other callbacks even without a
        // return.
        if (m__m != null && m__m.isRedirect("-4341bde8", 0)) {
            m__m.invocationDispatch("-4341bde8", 0, this, *EmptyArgs.EMPTY)
        }
    }

    override fun onPermissionGranted() {
        // RUNTIME DIRECTOR PARAMS
        val m__m = PermissionRequestCallback.m__m
        if (m__m != null && m__m.isRedirect("-4341bde8", 2)) {
            m__m.invocationDispatch("-4341bde8", 2, this, *EmptyArgs.EMPTY)
            return
        }
    }

    override fun onPermissionRejectRequest() {
        // RUNTIME DIRECTOR PARAMS
        val m__m = PermissionRequestCallback.m__m
        if (m__m != null && m__m.isRedirect("-4341bde8", 3)) {
            m__m.invocationDispatch("-4341bde8", 3, this, *EmptyArgs.EMPTY)
            return
        }
    }

    /**
     * As a companion field, m__m applies to every instance, including each new one created per
     * permission request.
     */
    companion object {
        // RUNTIME DIRECTOR PARAMS
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
