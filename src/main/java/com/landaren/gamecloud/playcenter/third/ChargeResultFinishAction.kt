/*
 * Finishes the host MainActivity after setting display mode 2 and, unless CloudConfig shields the
 * charge function key, result code 10 with an empty Intent; the result is set before finish so it
 * reaches the caller.
 */
package com.landaren.gamecloud.playcenter.third

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class ChargeResultFinishAction(
    private val activity: AppCompatActivity,
) : (() -> Unit) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun invoke() {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.ChargeResultFinishAction.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6f0908c4", 0)) {
            runtimeDirector.invocationDispatch("6f0908c4", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (activity as MainActivity).setDisplayMode(2)
        // If the key is shielded no result is set here, so the caller receives whatever result the
        // activity already held.
        if (!CloudConfig.isFunctionShieldEnabled(activity, "cg.key_function_charge")) {
            activity.setResult(
                10,
                Intent()
            ) // 触发父Activity的onActivityResult
        }
        activity.finish()
    }
}
