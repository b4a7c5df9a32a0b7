/*
 * Carries the name of a picture whose download starts, as a tracking event; its one getter lets
 * the shared hotfix director, when set and redirecting, supply the value instead of the field.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class TrackPictureDownloadStart(
    @JvmField val pictureName: String
) : TrackGameNodeWithProvider() {

    fun getPictureName(): String {
        // Read into a local once so the redirect check and the dispatch use the same director.
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-3bdb03eb",
                0
            )
        ) runtimeDirector.invocationDispatch(
            "-3bdb03eb",
            0,
            this,
            *EmptyArgs.EMPTY
        ) as String else pictureName
    }

    companion object {
        // Hotfix hook: when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
