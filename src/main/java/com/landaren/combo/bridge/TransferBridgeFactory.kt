/*
 * Supplies one shared ITransferBridge, created on first request by instantiating a Unity bridge
 * class by reflection, or an Unreal one if that class is absent, and cached in mBridgeImpl.
 */
package com.landaren.combo.bridge

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

object TransferBridgeFactory {

    /**
     * Once set, it is returned without reflection, so assigning it early skips the class lookup.
     */
    @JvmField
    var mBridgeImpl: ITransferBridge? = null

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Synchronized so concurrent first callers cannot each create a bridge.
     */
    @Synchronized
    fun loadITransferBridge(): ITransferBridge {
        val m1 = m__m
        if (m1 != null && m1.isRedirect(0)) {
            return m1.invocationDispatch(0, this, EmptyArgs.EMPTY) as ITransferBridge
        }
        val bridgeImpl = mBridgeImpl
        if (bridgeImpl == null) {
            // Unity bridge first, Unreal bridge when the Unity one is not packaged
            val bridge = try {
                Class.forName("com.landaren.torvinor.ComboForUnity").newInstance()
            } catch (e: ClassNotFoundException) {
                // If this class is missing too, its ClassNotFoundException reaches the caller.
                Class.forName("com.landaren.torvinor.ComboForUnreal").newInstance()
            } as ITransferBridge
            mBridgeImpl = bridge
            if (bridge == null) {
                throw RuntimeException("TransferBridgeFactory: cannot load service ${ITransferBridge::class.java.name}")
            }
            return bridge
        }
        return bridgeImpl
    }
}
