/*
 * Presenter for the protocol screen that opens two extra agreements by passing ids 4 and 5 to
 * BasePresenter.showAgreement, and blocks refusal while ProtocolActivity reports saved state.
 */
package com.torvinor.module.ua

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class ProtocolPresenter(currentInterfaceId: String, targetPackage: String?) :
    BasePresenter(currentInterfaceId, targetPackage) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    fun showMinorAgreement() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        showAgreement(4)
    }


    fun showThirdPrivacy() {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        showAgreement(5)
    }


    override fun refuseAndDestroy() {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        // While the activity's state is saved, refusing returns without calling
        // BasePresenter.refuseAndDestroy, so nothing is torn down until onRestoreInstanceState
        // clears the flag.
        if (ProtocolActivity.isOnSaveInstance) return
        super.refuseAndDestroy()
    }
}
