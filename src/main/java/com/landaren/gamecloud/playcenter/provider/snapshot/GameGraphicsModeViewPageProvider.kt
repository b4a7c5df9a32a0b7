/*
 * Routes this page path to MainActivity, started with a graphics-mode flag. The provider keeps no
 * state of its own, so closing, params, scan roots and capture delay all fall back to the
 * interface defaults. Each method first offers the call to m__m and returns through
 * invocationDispatch when isRedirect answers true for that method's index.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Route(path = "/gameGraphicsModeView/gameGraphicsModeView", name = "GameGraphicsModeViewPageProvider")
class GameGraphicsModeViewPageProvider : IPageProvider {

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-1984d05c", 0) == true) {
            runtimeDirector.invocationDispatch("-1984d05c", 0, this, activity, params)
            return
        }
        // A new Intent is built on each call. The boolean extra "extra_game_graphics_mode_mode" is
        // set to true, and the activity is started from the one passed in.
        Intent(activity, MainActivity::class.java)
            .putExtra("extra_game_graphics_mode_mode", true)
            .let {
                activity.startActivity(it)
            }
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-1984d05c", 1) == true) {
            runtimeDirector.invocationDispatch("-1984d05c", 1, this, params) as Map<String, Any>
        } else {
            // Params pass through unchanged to the interface default.
            super.buildParams(params)
        }
    }

    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-1984d05c", 5) == true) {
            runtimeDirector.invocationDispatch("-1984d05c", 5, this, *EmptyArgs.EMPTY) as List<View>
        } else {
            super.snapshotScanRoots()
        }
    }

    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-1984d05c", 2) == true) {
            runtimeDirector.invocationDispatch("-1984d05c", 2, this, *EmptyArgs.EMPTY) as Long
        } else {
            super.captureDelayMs()
        }
    }

    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-1984d05c", 3) == true) {
            runtimeDirector.invocationDispatch("-1984d05c", 3, this, *EmptyArgs.EMPTY)
            return
        }
        // Nothing here finishes the MainActivity that openPage started; closing relies entirely on
        // the interface default.
        super.closePage()
    }

    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-1984d05c", 4) == true) {
            runtimeDirector.invocationDispatch("-1984d05c", 4, this, context)
            return
        }
        super.init(context)
    }

    companion object {
        /**
         * While this is null, every method runs its local body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
