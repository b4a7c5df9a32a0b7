/*
 * Holds one picture-save record: an op code, save time, picture name and size. Each getter first
 * asks the shared hook m__m whether its key and index are redirected, and if so returns the
 * dispatched value. Otherwise, including when the hook is null, it returns the field.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class TrackPictureSaveEnd(
    @JvmField val op: Int,
    @JvmField val saveTime: Long,
    @JvmField val pictureName: String,
    @JvmField val pictureSize: Long,
) : TrackGameNodeWithProvider() {

    /**
     * Index 0 matches op's place in the constructor, and the cast throws if a patch returns
     * anything but an Int.
     */
    fun getOp(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-79054247",
                0
            )
        ) runtimeDirector.invocationDispatch(
            "-79054247",
            0,
            this,
            *EmptyArgs.EMPTY
        ) as Int else op
    }

    fun getSaveTime(): Long {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-79054247",
                1
            )
        ) runtimeDirector.invocationDispatch(
            "-79054247",
            1,
            this,
            *EmptyArgs.EMPTY
        ) as Long else saveTime
    }

    fun getPictureName(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-79054247",
                2
            )
        ) runtimeDirector.invocationDispatch(
            "-79054247",
            2,
            this,
            *EmptyArgs.EMPTY
        ) as String else pictureName
    }

    fun getPictureSize(): Long {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-79054247",
                3
            )
        ) runtimeDirector.invocationDispatch(
            "-79054247",
            3,
            this,
            *EmptyArgs.EMPTY
        ) as Long else pictureSize
    }

    companion object {
        // Hotfix hook: when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
