/*
 * Keeps a persisted boolean in the repository that marks a pending user-agreement check and clears
 * it once the agreement dialog finishes. checkAndSetFlag reads the stored value and, if it is
 * false, writes true. clearDowngradeFlag writes false again, and WrapCallback calls it from
 * accept, refuse and skip. Each method first asks the hook whether its index is redirected and, if
 * so, hands the call to the hook and skips its own body.
 */
package com.torvinor.module.ua

import com.torvinor.module.ua.data.source.UARepository
import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs


object ExternalUaV2Manager {

    // Hotfix redirection hook, looked up by name at runtime
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Resolved again on every access rather than cached, so each read or write goes through
     * whatever repository ServiceLocator provides at that moment.
     */
    private val uaRepository: UARepository
        get() {
            
        val runtimeDirector = m__m
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as UARepository
                }
            }
            return ServiceLocator.INSTANCE.provideUaRepository()
        }

    private fun setDowngradeFlag() {
        
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        uaRepository.saveUserAgentV2Flag(true)
    }

    /**
     * Returns the value read before any write. For example, a stored false is rewritten to true
     * and false is returned. The next call reads true and returns true with no write, until
     * clearDowngradeFlag resets it.
     */
    fun checkAndSetFlag(): Boolean {
        
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as Boolean
        }
        val userAgentV2Flag = uaRepository.getUserAgentV2Flag()
        // Only a false value triggers a write, so repeated calls while the flag is true never
        // touch storage.
        if (!userAgentV2Flag) {
            ExternalUaV2Manager.setDowngradeFlag()
        }
        return userAgentV2Flag
    }

    fun clearDowngradeFlag() {
        
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        uaRepository.saveUserAgentV2Flag(false)
    }

    /**
     * The wrapper forwards every event to the given callback, clearing the flag first where the
     * event ends the dialog.
     */
    fun wrapCallback(callback: IUAModule.IUACallback): IUAModule.IUACallback {
        
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, arrayOf(callback)) as IUAModule.IUACallback
        }
        return WrapCallback(callback)
    }

    // Clears the downgrade flag once the agreement dialog has been answered or skipped
    class WrapCallback(private val callback: IUAModule.IUACallback) : IUAModule.IUACallback {

        /**
         * This hook is separate from the outer object's, so index 0 here refers to onShown, not to
         * the repository getter.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onAccept() {
            
        val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
                return
            }
            // The flag is cleared before delegating, so a callback that calls checkAndSetFlag sees
            // false and stores true again.
            ExternalUaV2Manager.clearDowngradeFlag()
            callback.onAccept()
        }

        override fun onRefuse() {
            
        val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
                return
            }
            ExternalUaV2Manager.clearDowngradeFlag()
            callback.onRefuse()
        }

        /**
         * Showing the dialog does not end it, so the flag stays as it is.
         */
        override fun onShown() {
            
        val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
            callback.onShown()
        }

        override fun onSkip(reason: String) {
            
        val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(reason))
                return
            }
            ExternalUaV2Manager.clearDowngradeFlag()
            callback.onSkip(reason)
        }
    }
}
