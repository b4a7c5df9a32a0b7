/*
 * Wraps another IComboExternContext, forwarding config lookups, channel id, the Unity check and
 * callback creation to it, while holding its own module name. getSelfConfig looks up the stored
 * name through this class's own getModuleConfig, so redirecting that method also changes
 * getSelfConfig. Each method first asks the shared m__m whether its index is redirected and, if
 * so, returns invocationDispatch's result cast to the method's return type.
 */
package com.landaren.combo.extern.impl

import com.landaren.combo.extern.api.IComboExternCallBack
import com.landaren.combo.extern.api.IComboExternContext
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import Shared.EmptyArgs

class ComboExternContextWrapper(
    private val baseContext: IComboExternContext,
    moduleName: String
) : IComboExternContext {

    private val moduleNameValue: String = moduleName

    /**
     * One director for all instances; while it is null, every method runs its normal body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun getModuleConfig(moduleName: String): JSONObject =
        if (m__m?.isRedirect(2) == true) m__m!!.invocationDispatch(2, this, arrayOf(moduleName)) as JSONObject else baseContext.getModuleConfig(moduleName)

    fun getModuleName(): String =
        if (m__m?.isRedirect(0) == true) m__m!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as String else moduleNameValue

    /**
     * Uses moduleNameValue directly, not getModuleName(), so a redirect of index 0 does not change
     * which config is returned here.
     */
    override fun getSelfConfig(): JSONObject =
        if (m__m?.isRedirect(1) == true) m__m!!.invocationDispatch(1, this, EmptyArgs.EMPTY) as JSONObject else getModuleConfig(moduleNameValue)

    override fun getComboChannelId(): Int =
        if (m__m?.isRedirect(4) == true) m__m!!.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int else baseContext.getComboChannelId()

    override fun isUnityEnv(): Boolean =
        if (m__m?.isRedirect(3) == true) m__m!!.invocationDispatch(3, this, EmptyArgs.EMPTY) as Boolean else baseContext.isUnityEnv()

    override fun newCallBack(runtimeId: Int, invokeName: String): IComboExternCallBack =
        if (m__m?.isRedirect(5) == true) m__m!!.invocationDispatch(5, this, arrayOf(runtimeId, invokeName)) as IComboExternCallBack else baseContext.newCallBack(runtimeId, invokeName)
}
