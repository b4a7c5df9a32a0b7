/*
 * Holds one lazily created instance of each Google-channel module and lifecycle object. Each is
 * built on first access by a newly constructed GoogleChannelModuleFactory or
 * GoogleChannelLifecycleFactory. Each public getter first lets m__m redirect by its own index (0
 * to 5) and otherwise returns the lazy value, so later accesses reuse the same instance. A
 * redirected access neither reads nor initialises the lazy value.
 */
package com.landaren.combo.account.os

import com.torvinor.forMDKOS.lifecycle.abstraction.IActivityLifecycle
import com.torvinor.forMDKOS.lifecycle.abstraction.IAppLifecycle
import com.torvinor.forMDKOS.lifecycle.implementation.GoogleChannelLifecycleFactory
import com.torvinor.forMDKOS.module.abstraction.IAccountModule
import com.torvinor.forMDKOS.module.abstraction.IConfigModule
import com.torvinor.forMDKOS.module.abstraction.IInfoModule
import com.torvinor.forMDKOS.module.abstraction.IPayModule
import com.torvinor.forMDKOS.module.implementation.GoogleChannelModuleFactory
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object MDKModuleProvider {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * lazy without a mode initialises under synchronisation, so concurrent first accesses still
     * create one account module. If the factory throws, the value stays uninitialised and the next
     * access tries again.
     */
    private val accountModuleDelegate = lazy { GoogleChannelModuleFactory().createAccountModule() }
    val accountModule: IAccountModule
        get() {
            m__m?.let { runtimeDir ->
                if (runtimeDir.isRedirect(0)) {
                    // A dispatched result of another type, or null, makes this cast throw, because
                    // the property type is non-null.
                    return runtimeDir.invocationDispatch(0, this, emptyArray<Any?>()) as IAccountModule
                }
            }
            return accountModuleDelegate.value
        }

    private val payModuleDelegate = lazy { GoogleChannelModuleFactory().createPayModule() }
    val payModule: IPayModule
        get() {
            m__m?.let { runtimeDir ->
                if (runtimeDir.isRedirect(1)) {
                    return runtimeDir.invocationDispatch(1, this, emptyArray<Any?>()) as IPayModule
                }
            }
            return payModuleDelegate.value
        }

    private val infoModuleDelegate = lazy { GoogleChannelModuleFactory().createInfoModule() }
    val infoModule: IInfoModule
        get() {
            m__m?.let { runtimeDir ->
                if (runtimeDir.isRedirect(2)) {
                    return runtimeDir.invocationDispatch(2, this, emptyArray<Any?>()) as IInfoModule
                }
            }
            return infoModuleDelegate.value
        }

    private val configModuleDelegate = lazy { GoogleChannelModuleFactory().createConfigModule() }
    val configModule: IConfigModule
        get() {
            m__m?.let { runtimeDir ->
                if (runtimeDir.isRedirect(3)) {
                    return runtimeDir.invocationDispatch(3, this, emptyArray<Any?>()) as IConfigModule
                }
            }
            return configModuleDelegate.value
        }

    /**
     * Lifecycle objects come from a separate lifecycle factory. As with the modules, each delegate
     * constructs its own factory, and only when its value is first needed.
     */
    private val activityLifecycleDelegate = lazy { GoogleChannelLifecycleFactory().createActivityLifecycle() }
    val activityLifecycle: IActivityLifecycle
        get() {
            m__m?.let { runtimeDir ->
                if (runtimeDir.isRedirect(4)) {
                    return runtimeDir.invocationDispatch(4, this, emptyArray<Any?>()) as IActivityLifecycle
                }
            }
            return activityLifecycleDelegate.value
        }

    private val appLifecycleDelegate = lazy { GoogleChannelLifecycleFactory().createAppLifecycle() }
    val appLifecycle: IAppLifecycle
        get() {
            m__m?.let { runtimeDir ->
                if (runtimeDir.isRedirect(5)) {
                    return runtimeDir.invocationDispatch(5, this, emptyArray<Any?>()) as IAppLifecycle
                }
            }
            return appLifecycleDelegate.value
        }
}
