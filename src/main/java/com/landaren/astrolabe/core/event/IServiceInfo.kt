/*
 * Describes where and under which ids a report is sent: implementers supply the URL and the
 * application and event ids and names that buildRootRequestParams writes into the root object. The
 * companion holds the shared id and name constants and picks the upload host from a build
 * override, a runtime debug flag and the area.
 */
package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.monitor.APMRuntimeInfo

interface IServiceInfo {
    fun getUrl(): String
    fun getApplicationId(): Int
    fun getApplicationName(): String
    fun getEventId(): Int
    fun getEventName(): String

    companion object {

        private const val HOST_PROD = "https://apm-log-upload-v6.example/"
        private const val HOST_OS_PROD = "https://apm-log-upload-os.example/"
        private const val HOST_DEV = "https://devlog-upload.example/"

        const val APM_APPLICATION_ID = 900007
        const val APM_APPLICATION_NAME = "apm"
        const val APM_EVENT_ID = 100011
        const val APM_EVENT_NAME = "APMReport"

        const val STARTUP_EVENT_ID = 100010
        const val STARTUP_EVENT_NAME = "StartUpReport"

        const val CRASH_EVENT_ID = 100003
        const val CRASH_EVENT_NAME = "CrashLog"

        const val NEW_STARTUP_EVENT_ID = 100013
        const val NEW_STARTUP_EVENT_NAME = "APMStart"

        const val SDK_APPLICATION_ID = 900001
        const val SDK_APPLICATION_NAME = "examplesdk"

        /**
         * The runtime debug flag wins over the area; otherwise only an area equal to the CN value
         * gives PROD, and any other string, empty included, gives OS_PROD.
         */
        private fun selectEnv(area: String): ServiceEnv {
            return if (APMRuntimeInfo.INSTANCE.isServiceEnvDebug) {
                ServiceEnv.DEV
            } else {
                if (area == Astrolabe.AREA.CN.value) {
                    ServiceEnv.PROD
                } else {
                    ServiceEnv.OS_PROD
                }
            }
        }

        fun switchEnv(area: String): String {
            // A build that names its own service host (a keeper param) sends every report there.
            Params.App.serviceHost.takeIf { it.isNotEmpty() }?.let { return it }
            // This when has no else branch, so it must list every ServiceEnv value, and adding one
            // means picking its host here.
            return when (selectEnv(area)) {
                ServiceEnv.DEV -> HOST_DEV
                ServiceEnv.PROD -> HOST_PROD
                ServiceEnv.OS_PROD -> HOST_OS_PROD
            }
        }
    }
}
