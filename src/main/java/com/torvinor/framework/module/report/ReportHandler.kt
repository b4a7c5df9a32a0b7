/*
 * Turns game event JSON into a full report record and hands it to one of two delivery paths. One
 * ReportHandler keeps base info, which setInfo merges in from JSON, and a flag that
 * setReportEnable turns on. reportEvent parses a GameReportEntity and rejects it unless both the
 * event and the stored base info carry the required values. It then builds a ReportEntity from
 * base info, device data, login data and version data. Every accessor and method first asks a
 * RuntimeDirector whether its numbered slot is redirected; if so, it returns what
 * invocationDispatch gives instead of running the local body.
 */
package com.torvinor.framework.module.report


import android.text.TextUtils

import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.ComboTraceProxy
import com.landaren.combo.tracer.DeviceParams
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import java.util.Locale
import java.util.UUID
import Shared.EmptyArgs

/**
 * The private constructor means the only instance is the one built in ReportHandlerHolder and
 * exposed through the companion's instance property.
 */
internal class ReportHandler private constructor() {
    /**
     * Chooses the delivery path in reportEvent. It starts false, only setReportEnable sets it, and
     * nothing in this class sets it back to false.
     */
    private var hasSetEnv = false
    companion object {
        /**
         * When null, every redirect check in ReportHandler falls through to the local code. When
         * set, isRedirect(n) decides per numbered slot whether invocationDispatch handles the
         * call. The companion accessors use slots 0 and 1, and the instance methods use slots 0
         * through 4.
         */
        var runtimeDirector: RuntimeDirector? = null
        /**
         * Initialised once from the holder's object. The setter can replace it, after which
         * instance and ReportHandlerHolder.holder may refer to different objects;
         * GameReportEntity.isNotEmpty reads this property.
         */
        var instance: ReportHandler = ReportHandlerHolder.holder
            get() {
                // The field is copied into a local val because a mutable property cannot be
                // smart-cast, so the null check and both calls act on the same director.
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as ReportHandler
                } else {
                    field
                }
            }
            set(value) {
                // Uses the same redirect check with slot 1. When redirected, the new value goes to
                // invocationDispatch and the backing field keeps its old value.
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf(value))
                } else {
                    field = value
                }
            }
    }

    /**
     * Base info shared by every report. It is never replaced, only updated in place by setInfo
     * through InfoEntity.copy.
     */
    private val baseInfo = InfoEntity()

    /**
     * Returns the live object rather than a copy, so a caller that mutates it changes what later
     * reports send.
     */
    fun getBaseInfo(): InfoEntity {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as InfoEntity
        } else {
            baseInfo

        }
    }

    /**
     * Exposes the flag that reportEvent checks before it chooses the trace proxy path.
     */
    fun getHasSetEnv(): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            val redirected = runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as Boolean
            redirected
        } else {
            hasSetEnv
        }
    }

    /**
     * Accepts the game's event JSON. A null or empty string is ignored without a log, while JSON
     * that fails to parse or fails GameReportEntity.isNotEmpty is logged and dropped. Each
     * accepted event gets a fresh ReportEntity, which is either sent to the trace proxy or
     * persisted for the report worker.
     */
    fun reportEvent(json: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(json))
        } else if (!TextUtils.isEmpty(json)) {
            // json cannot be null here because TextUtils.isEmpty has already returned false, so
            // the elvis fallback only turns the nullable type into String.
            val gameReportEntity = JSONHelper.fromJSON(
                json ?: "",
                GameReportEntity::class.java
            )
            // Validation needs both the event and the stored base info. An unset eventId or
            // applicationId, both of which default to -1, is rejected here.
            if (gameReportEntity == null || !gameReportEntity.isNotEmpty()) {
                ComboLog.e("report action error ,the params is empty")
                return
            }
            val reportEntity = ReportEntity()
            // One clock read feeds every time field, so they agree. Example: 12345678 ms gives
            // uploadContent.eventTimeMs "12345678", and by integer division reportEntity.eventTime
            // and logTime "12345", which is truncated seconds.
            val eventTimeMs = System.currentTimeMillis()
            val eventTime = eventTimeMs.toString()
            val eventTimeUnit = (eventTimeMs / 1000).toString()
            reportEntity.eventTime = eventTimeUnit
            reportEntity.applicationId = baseInfo.applicationId
            reportEntity.applicationName = baseInfo.applicationName
            // The random UUID makes each message id distinct even for the same device in the same
            // millisecond.
            reportEntity.msgId = SDKInfo.deviceId() + "_" + UUID.randomUUID()
            val uploadContent = UploadContent()
            uploadContent.eventTimeMs = eventTime
            val deviceInfo = DeviceInfo()
            deviceInfo.ip = baseInfo.ip
            // In the cloud sub-channel the IP from zennoRioDeviceInfo is attached as well.
            // thirdPartyIp keeps its default when that info or its ip is null.
            if (SDKInfo.isCloudSubChannel()) {
                SDKInfo.zennoRioDeviceInfo?.ip?.let {
                    deviceInfo.thirdPartyIp = it
                }
            }
            deviceInfo.deviceId = SDKInfo.deviceId()
            deviceInfo.deviceName = DeviceUtils.getUserName(ComboApplication.getContext())
            deviceInfo.deviceModel = DeviceUtils.getDeviceModel()
            deviceInfo.bundleId = ComboApplication.getContext().applicationInfo.packageName
            deviceInfo.os = DeviceUtils.getDeviceVersion()
            deviceInfo.registerCps = baseInfo.registerCps
            deviceInfo.currentCps = baseInfo.currentCps
            // Exactly one advertising id is filled. oaid is used outside the cloud sub-channel and
            // for the one cloud client type tested below, and idfa is used for every other cloud
            // client type.
            if (SDKInfo.isCloudSubChannel()) {
                val zennoRioDeviceInfo = SDKInfo.zennoRioDeviceInfo
                if (SDKInfo.clientType == SDKInfo.CLIENT_DOUYIN_CLOUD_ANDROID) {
                    deviceInfo.oaid = ComboInternal.oaidInternal()?.getValidOAID() ?: ""
                } else {
                    // toString() on a nullable value yields the text "null" when
                    // zennoRioDeviceInfo or its idfa is null, so this field is not empty in that
                    // case.
                    deviceInfo.idfa = zennoRioDeviceInfo?.idfa.toString()
                }
            } else {
                deviceInfo.oaid = ComboInternal.oaidInternal()?.getValidOAID() ?: ""
            }
            // Integer division truncates. If the utility returns a byte count as an integer,
            // dividing by 1048576 (1024 × 1024) turns 3670016 into 3, with the fraction dropped.
            deviceInfo.ramRemaining = DeviceUtils.getRamSpaceRemaining(
                ComboApplication.getContext()
            ) / 1048576

            // Only the exact value "Unknown" is rewritten to lower case; any other operator name
            // is sent unchanged.
            var isp = DeviceParams.operatorType
            if (isp.equals("Unknown")) {
                isp = "unknown"
            }

            deviceInfo.isp = isp

            // Network type is lower-cased with the device's default locale, so the result can
            // follow that locale's casing rules.
            deviceInfo.networkType =
                DeviceUtils.getNetworkType(ComboApplication.getContext())
                    .lowercase(Locale.getDefault())
            uploadContent.deviceInfo = deviceInfo
            val accountModule = ComboInternal.accountChannelInternal()
            val userInfo = UserInfo()
            userInfo.uid = baseInfo.uid
            userInfo.level = gameReportEntity.level
            // getLoginData() is called separately for each field. With no login data, both
            // accountType and openId become empty strings.
            userInfo.accountType = accountModule.getLoginData()?.accountType?.toString() ?: ""
            userInfo.openId = accountModule.getLoginData()?.openId ?: ""
            userInfo.tag = baseInfo.tag
            uploadContent.userInfo = userInfo
            val versionInfo = VersionInfo()
            versionInfo.clientVersion = baseInfo.clientVersion
            // sdkEnv and sdkVersion come from SDKInfo, and logVersion comes from ReportModule. Of
            // the version fields, only clientVersion comes from base info.
            versionInfo.sdkEnv = SDKInfo.envInfo.env
            versionInfo.sdkVersion = SDKInfo.channelVersion
            versionInfo.logVersion = ReportModule.moduleVersion
            uploadContent.versionInfo = versionInfo
            val logInfo = LogInfo()
            logInfo.region = baseInfo.region
            logInfo.actionId = gameReportEntity.eventId
            logInfo.actionName = gameReportEntity.eventName
            logInfo.cBody = gameReportEntity.cBody
            // logTime repeats the seconds value used for eventTime; only uploadContent.eventTimeMs
            // keeps milliseconds.
            logInfo.logTime = eventTimeUnit
            logInfo.platformType = baseInfo.platformType
            uploadContent.logInfo = logInfo
            reportEntity.uploadContent = uploadContent
            // Both conditions are needed for the trace proxy path. Until setReportEnable has run,
            // or while the telemetry switch is off, the serialised report goes to
            // PersistenceWorker instead.
            if (ComboTraceProxy.switchTelemetryReport && hasSetEnv) {
                ComboTraceProxy.recordGameEvent(JSONHelper.toJSONString(reportEntity))
            } else {
                // The event is recorded before ReportWorker.start() is called, so it is already
                // stored when the worker starts. start() runs once for each event reported on this
                // path.
                PersistenceWorker.recordEvent(JSONHelper.toJSONString(reportEntity))
                ReportWorker.start()
            }
        }
    }

    /**
     * Merges base info from JSON rather than replacing it. A null json becomes an empty string,
     * and whatever fromJSON returns, null included, is passed to copy, which skips unset values.
     */
    fun setInfo(json: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(json))
        } else {
            val tempInfo = JSONHelper.fromJSON(
                json ?: "",
                InfoEntity::class.java
            )
            baseInfo.copy(tempInfo)
        }
    }

    /**
     * Switches reportEvent to the trace proxy path for all later events, subject to
     * ComboTraceProxy.switchTelemetryReport. Calling it again has no further effect.
     */
    fun setReportEnable() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
        } else {
            hasSetEnv = true

        }
    }

    /**
     * Holds the single ReportHandler. It is created when this object is initialised, which happens
     * on first access because Kotlin objects load with their JVM class.
     */
    object ReportHandlerHolder {
        /**
         * This director is separate from the companion's and governs only reads of holder, through
         * slot 0.
         */
        var runtimeDirector: RuntimeDirector? = null
        val holder: ReportHandler = ReportHandler()

        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as ReportHandler
            } else {
                field
            }
        }
    }

    /**
     * Serialisable base info for reports. Each property has a getter slot (even numbers 0 to 18)
     * and a setter slot (odd numbers 1 to 19) on the companion director, and copy uses slot 20.
     * applicationId defaults to -1 and every string to empty.
     */
    class InfoEntity {
        companion object {
            var runtimeDirector: RuntimeDirector? = null
        }

        /**
         * -1 marks an unset application id. copy never writes it over a stored id, and isNotEmpty
         * rejects every event while it remains.
         */
        @Expose
        @SerializedName("applicationId")
        var applicationId: Int = -1
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(
                        0,
                        this,
                        EmptyArgs.EMPTY
                    ) as Int
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(
                        1,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @Expose
        @SerializedName("applicationName")
        var applicationName: String = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(
                        2,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(
                        3,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @Expose
        @SerializedName("ip")
        var ip: String = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                    runtimeDirector.invocationDispatch(
                        4,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                    runtimeDirector.invocationDispatch(
                        5,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @Expose
        @SerializedName("client_version")
        var clientVersion: String = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                    runtimeDirector.invocationDispatch(
                        6,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                    runtimeDirector.invocationDispatch(
                        7,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @Expose
        @SerializedName("region")
        var region: String = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                    runtimeDirector.invocationDispatch(
                        8,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
                    runtimeDirector.invocationDispatch(
                        9,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @Expose
        @SerializedName("uid")
        var uid: String = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
                    runtimeDirector.invocationDispatch(
                        10,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
                    runtimeDirector.invocationDispatch(
                        11,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @Expose
        @SerializedName("register_cps")
        var registerCps: String = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
                    runtimeDirector.invocationDispatch(
                        12,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
                    runtimeDirector.invocationDispatch(
                        13,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @Expose
        @SerializedName("current_cps")
        var currentCps: String = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
                    runtimeDirector.invocationDispatch(
                        14,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
                    runtimeDirector.invocationDispatch(
                        15,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @Expose
        @SerializedName("tag")
        var tag: String = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
                    runtimeDirector.invocationDispatch(
                        16,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
                    runtimeDirector.invocationDispatch(
                        17,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }


        @SerializedName("platform_type")
        var platformType: String = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
                    runtimeDirector.invocationDispatch(
                        18,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
                    runtimeDirector.invocationDispatch(
                        19,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        /**
         * Merges field by field. A value from tempInfo replaces the current one only when it is
         * set, meaning not -1 for applicationId and neither null nor empty for the strings.
         * Example: current region "eu" with incoming region "" keeps "eu", while incoming uid "42"
         * replaces the stored uid. A null tempInfo changes nothing, and no field can be cleared
         * back to empty this way.
         */
        fun copy(tempInfo: InfoEntity?) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
                runtimeDirector.invocationDispatch(20, this, arrayOf(tempInfo))
            } else {
                if (tempInfo != null && tempInfo.applicationId != -1) applicationId = tempInfo.applicationId
                // Through the safe call, TextUtils.isEmpty treats a null tempInfo as empty. When
                // the guard passes, the value is already known to be non-empty, so the elvis
                // fallback only converts the nullable type.
                if (!TextUtils.isEmpty(tempInfo?.applicationName)) applicationName =
                    tempInfo?.applicationName ?: ""
                if (!TextUtils.isEmpty(tempInfo?.ip)) ip = tempInfo?.ip ?: ""
                if (!TextUtils.isEmpty(tempInfo?.clientVersion)) this.clientVersion =
                    tempInfo?.clientVersion ?: ""
                if (!TextUtils.isEmpty(tempInfo?.region)) region = tempInfo?.region ?: ""
                if (!TextUtils.isEmpty(tempInfo?.uid)) uid = tempInfo?.uid ?: ""
                if (!TextUtils.isEmpty(tempInfo?.registerCps)) registerCps =
                    tempInfo?.registerCps ?: ""
                if (!TextUtils.isEmpty(tempInfo?.currentCps)) currentCps =
                    tempInfo?.currentCps ?: ""
                if (!TextUtils.isEmpty(tempInfo?.tag)) tag = tempInfo?.tag ?: ""
                if (!TextUtils.isEmpty(tempInfo?.platformType)) platformType =
                    tempInfo?.platformType ?: ""
            }
        }
    }

    /**
     * Event payload parsed from the game's JSON in reportEvent. Getter slots are even numbers 0 to
     * 6, setter slots are odd numbers 1 to 7, and isNotEmpty uses slot 8.
     */
    class GameReportEntity {
        companion object {
            var runtimeDirector: RuntimeDirector? = null
        }

        /**
         * -1 means no event id was given, and isNotEmpty rejects the event in that case.
         */
        @SerializedName("event_id")
        @Expose
        var eventId = -1
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(
                        0,
                        this,
                        EmptyArgs.EMPTY
                    ) as Int
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(
                        1,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @SerializedName("event_name")
        @Expose
        var eventName = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(
                        2,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(
                        3,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @SerializedName("c_body")
        @Expose
        var cBody = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                    runtimeDirector.invocationDispatch(
                        4,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                    runtimeDirector.invocationDispatch(
                        5,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        @SerializedName("level")
        @Expose
        var level = ""
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                    runtimeDirector.invocationDispatch(
                        6,
                        this,
                        EmptyArgs.EMPTY
                    ) as String
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                    runtimeDirector.invocationDispatch(
                        7,
                        this,
                        arrayOf(value)
                    )
                } else {
                    field = value
                }
            }

        /**
         * Returns true only when eventId is not -1, the base applicationId is not -1, and
         * StringUtils.isEmpty(eventName, applicationName) returns false. It reads
         * ReportHandler.instance, so the result depends on what setInfo has merged as well as on
         * this event.
         */
        fun isNotEmpty(): Boolean {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as Boolean
            } else if (eventId != -1 && instance.getBaseInfo().applicationId != -1)
                !StringUtils.isEmpty(eventName, instance.getBaseInfo().applicationName)
            else
                false
        }
    }
}
