package com.landaren.zennorio.main.page

import R8.z_2
import W8.c_2
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import lifecycle.bindDestroy
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import Shared.EmptyArgs

class DelayedHomeTask(
    private val page: MainGameHomePage
) : Lambda<c_2?>(0), Function0<c_2?> {
    override fun invoke(): c_2? {
        val director = m__m
        if (director != null && director.isRedirect("-77c7bc18", 0)) {
            return director.invocationDispatch("-77c7bc18", 0, this, *EmptyArgs.EMPTY) as c_2?
        } else {
            // Passes 2 seconds to z_2.O6. RefreshHomeCallback reloads home, and
            // LaunchErrorSwallower drops errors.
            val disposable = applySchedulers(z_2.O6(2L, TimeUnit.SECONDS))
                .E5(RefreshHomeCallback(page), LaunchErrorSwallower)
            page.topPopup = disposable
            // Returns the result of bindDestroy, or null when topPopup is null.
            return page.topPopup?.bindDestroy(page.context)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
