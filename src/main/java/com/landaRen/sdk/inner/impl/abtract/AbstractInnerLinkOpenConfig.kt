package com.landaRen.sdk.inner.impl.abtract

import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.api.IConfigInnerInterface

/**
 * One rule of the inner-open check: it fetches its config ([doRequest]), keeps it through
 * [configApi] and decides from the kept copy whether a page may open in the inner web view.
 */
abstract class AbstractInnerLinkOpenConfig(
    val configName: String,
    private val configApi: IConfigInnerInterface
) {

    abstract fun doRequest(result: (String?) -> Unit)

    abstract fun access(accessInfo: AccessInfo): Boolean

    /** Whether the rules that depend on this one are to be fetched after it. */
    open fun needNotify(): Boolean = false

    /** Fetches the config; a null result keeps the copy stored before. */
    fun request(onFinish: ((AbstractInnerLinkOpenConfig) -> Unit)? = null) {
        doRequest { value ->
            if (value != null) {
                configApi.save(configName, value)
            }
            onFinish?.invoke(this)
        }
    }

    fun getConfigFromLocal(): String = configApi.load(configName)
}
