/*
 * Gates the opening of an inner web page with a device blacklist. doRequest fetches the blacklist
 * config in the background and passes it back as a JSON string, or null on any failure. access
 * does not call the network: it reads the config back through getConfigFromLocal and parses it.
 * Access is refused only when the switch is on and a list entry matches the caller's device model
 * and system version.
 */
package com.landaRen.sdk.inner.impl

import com.torvinor.framework.utils.ComboLog
import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.api.IConfigInnerInterface
import com.landaRen.sdk.inner.entry.BlackDeviceEntry
import com.landaRen.sdk.inner.entry.BlackListItem
import com.landaRen.sdk.inner.impl.abtract.AbstractInnerLinkOpenConfig
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import app.device2.JsonUtils
import java.util.concurrent.TimeUnit

/**
 * LINK中的黑名单需求
 */
class LinkInnerOpenBlockDeviceConfig(
    configName: String,
    configApi: IConfigInnerInterface
) : AbstractInnerLinkOpenConfig(configName, configApi) {

    /**
     * Every path ends in result: the serialized response on success, and null on a failed request,
     * a null body, or an exception thrown while building the request.
     */
    override fun doRequest(result: (String?) -> Unit) {
        try {
            with(SDKInfo) {
                // 客户端类型为 28 或 27 时按 2 请求
                val clientType = if (clientType == 28 || clientType == 27) {
                    2
                } else {
                    clientType
                }
                ComboNetClient.default()
                    .requestWithUrlId("h5InnerOpenBlackDeviceConfig")
                    .withClientConfig {
                        it.connectTimeout(10, TimeUnit.SECONDS)
                        it.callTimeout(30, TimeUnit.SECONDS)

                    }.withRequestConfig {
                        // The remapped type goes into both the client query and the
                        // x-rpc-client_type header, so the two always carry the same value.
                        it.queries(
                            "client" to clientType.toString(),
                            "game_biz" to SDKInfo.gameBiz()
                        )
                        it.header(
                            "x-rpc-client_type",
                            clientType.toString()
                        )
                    }
                    .enqueue(object : ComboResponseCallback<BlackDeviceEntry?>() {
                        override fun onSuccess(data: BlackDeviceEntry?) {
                            ComboLog.i("InnerOpen requestBlockList onSuccess $data")
                            // A null body is reported the same way as a failure, so the caller
                            // cannot tell an empty answer from a network error.
                            data?.let {
                                result.invoke(JsonUtils.toJson(data))
                            } ?: result.invoke(null)
                        }

                        override fun onFailure(statusCode: Int, t: Throwable) {
                            result.invoke(null)
                        }
                    })
            }
        } catch (e: Exception) {
            result.invoke(null)
        }
    }

    /**
     * Fails open: a missing or unparsable config, a switch that is null or false, or an empty
     * blacklist all grant access.
     */
    override fun access(accessInfo: AccessInfo): Boolean {
        val cfg = getConfigFromLocal()
        ComboLog.v("InnerOpen LinkInnerOpenBlockDeviceConfig access config=$cfg")
        if (cfg.isEmpty()) {
            return true
        }

        val blackDeviceEntry = JsonUtils.fromJson(cfg, BlackDeviceEntry::class.java)
            ?: return true

        if (blackDeviceEntry.switch != true) {
            return true
        }

        if (blackDeviceEntry.deviceBlackConfigs.isNullOrEmpty()) {
            return true
        }
        // deviceBlackConfigs is itself a JSON string holding a list, so it is parsed a second time
        // into items.
        val blackArray = JsonUtils.fromJsonList(
            blackDeviceEntry.deviceBlackConfigs,
            BlackListItem::class.java
        )
        if (blackArray.isEmpty()) {
            return true
        }

        return !isInBlacklist(blackArray, accessInfo)
    }

    /**
     * An item matches on device model and system version, with "*" as a wildcard on either side.
     * For example, {device="*", osVersion="*"} blocks every device, and {device=M, osVersion="*"}
     * blocks model M on any version. The first match decides, and the Boolean is logged before it
     * is returned.
     */
    private fun isInBlacklist(blackArray: List<BlackListItem>, accessInfo: AccessInfo): Boolean {
        return (blackArray.find {
            (it.device == accessInfo.deviceModel && it.osVersion == accessInfo.systemVersion) ||
                    (it.osVersion == "*" && it.device == accessInfo.deviceModel) ||
                    (it.osVersion == accessInfo.systemVersion && it.device == "*") ||
                    (it.osVersion == "*" && it.device == "*")
        } != null)
            .apply {
                ComboLog.v("InnerOpen LinkInnerOpenBlockDeviceConfig isInBlacklist result=$this")
            }

    }
}
