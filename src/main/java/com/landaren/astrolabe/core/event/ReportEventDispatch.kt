/*
 * Registers reporting businesses with ReporterManager when constructed, then routes events either
 * through those businesses or straight to an HTTP request. When Params.App.isAreaSensitive() is
 * true, two businesses are registered: one keyed "common" plus the CN area value and one keyed
 * "common" plus the OS area value, each with its own upload URL. Otherwise a single "common"
 * business is registered for Astrolabe.internalArea. reportCommon rebuilds the same keys, so it
 * depends on isAreaSensitive giving the same answer at construction and at report time.
 * reportSpecial skips ReporterManager and posts a one-element JSON array to the event's own URL
 * through RequestManager.
 */
package com.landaren.astrolabe.core.event

import android.content.Context
import app.config.ReporterManager
import app.config.ShenheConfig
import app.network.request.RequestManager
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.plugin.BasePlugin
import org.json.JSONArray
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

class ReportEventDispatch(context: Context) : IEventDispatch {
    companion object {
        private const val TAG = "ReportEventDispatch"
        const val BUSINESS_ID = "common"
    }

    private val requestManager = RequestManager.instance

    /**
     * The keys registered here are the only ones reportCommon sends to, so the two places must
     * build key names the same way.
     */
    init {
        if (Params.App.isAreaSensitive()) {
            ReporterManager.shared.addBusiness(
                context,
                "$BUSINESS_ID${Astrolabe.AREA.CN.value}",
                ShenheConfig.Builder().apply {
                    area = Astrolabe.AREA.CN.value
                    enabled = Params.App.isShenheReportSizeLimit
                    // The upload URL is the environment base that switchEnv returns for this area,
                    // with "apm/dataUpload" appended. Both area businesses share the same
                    // size-limit flag.
                    reportUrl = (IServiceInfo.switchEnv(Astrolabe.AREA.CN.value) + "apm/dataUpload")
                }.build()
            )
            ReporterManager.shared.addBusiness(
                context,
                "$BUSINESS_ID${Astrolabe.AREA.OS.value}",
                ShenheConfig.Builder().apply {
                    area = Astrolabe.AREA.OS.value
                    enabled = Params.App.isShenheReportSizeLimit
                    reportUrl = (IServiceInfo.switchEnv(Astrolabe.AREA.OS.value) + "apm/dataUpload")
                }.build()
            )
        } else {
            ReporterManager.shared.addBusiness(
                context,
                BUSINESS_ID,
                ShenheConfig.Builder().apply {
                    // internalArea is read only once, here at construction, so a later change of
                    // area does not re-target this business.
                    area = Astrolabe.internalArea.value
                    enabled = Params.App.isShenheReportSizeLimit
                    reportUrl = (
                        IServiceInfo.switchEnv(Astrolabe.internalArea.value) + "apm/dataUpload"
                    )
                }.build()
            )
        }
    }

    /**
     * 对接上报系统的普通事件
     */
    override fun reportCommon(
        plugin: BasePlugin<*>,
        event: BaseEvent,
        reportRightNow: Boolean
    ) {
        // A null payload from getEvent means nothing is reported, and no message is logged.
        event.getEvent()?.let {
            if (Params.App.isAreaSensitive()) {
                // 区域敏感时按内部区域选择对应的业务上报
                if(Astrolabe.internalArea.value == Astrolabe.AREA.CN.value) {
                    ReporterManager.shared.report(
                        "$BUSINESS_ID${Astrolabe.AREA.CN.value}", it.toString(), reportRightNow
                    )
                } else {
                    ReporterManager.shared.report(
                        "$BUSINESS_ID${Astrolabe.AREA.OS.value}", it.toString(), reportRightNow
                    )
                }

            } else {
                ReporterManager.shared.report(
                    BUSINESS_ID, it.toString(), reportRightNow
                )
            }

        }
    }

    /**
     * 用于对接埋点平台的特殊事件
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun reportSpecial(
        plugin: BasePlugin<*>,
        event: BaseEvent
    ) {
        // Special events skip the ReporterManager businesses entirely. The payload is wrapped as a
        // single-element array and sent to the URL the event supplies, with the event's own
        // callback.
        event.getEvent()?.let {
            requestManager.sendAsync(
                event.getUrl(), JSONArray().put(it), event.baseCallback
            )
        }
    }
}
