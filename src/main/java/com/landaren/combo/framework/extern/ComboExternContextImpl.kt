/*
 * Holds a mutable channel id and a JSON config keyed by module name, and answers the extern
 * context's queries from them.
 */
package com.landaren.combo.framework.extern

import com.landaren.combo.extern.api.IComboExternCallBack
import com.landaren.combo.extern.api.IComboExternContext
import org.json.JSONObject

class ComboExternContextImpl : IComboExternContext {

    // per-module config json, keyed by module name
    var packageConfig: JSONObject = JSONObject()
    
    // channel id
    var channelId = 1

    override fun getComboChannelId(): Int = channelId

    override fun getModuleConfig(
        moudleName: String
    ): JSONObject {
        // A missing or non-object entry yields a new empty object, so this never returns null.
        return packageConfig.optJSONObject(moudleName) ?: JSONObject()
    }

    override fun newCallBack(moduleId: Int, invokeName: String): IComboExternCallBack {
        return ComboExternCallback(moduleId, invokeName)
    }

    override fun getSelfConfig(): JSONObject? {
        // Delegates to the interface's default body through DefaultImpls.
        return IComboExternContext.DefaultImpls.getSelfConfig(this)
    }

    override fun isUnityEnv(): Boolean {
        // True unless targetPlatform is exactly "unreal". If extensionParams or build is missing,
        // the chain yields empty or null, so the result is true.
        return getModuleConfig("extensionParams").optJSONObject(
            "build"
        )?.optString("targetPlatform") != "unreal"
    }
}
