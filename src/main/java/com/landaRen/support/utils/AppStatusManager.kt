package com.landaRen.support.utils

/**
 * Whether the SDK was initialised in this process. A process that the system killed and rebuilt
 * starts as [AppStatus.STATUS_FORCE_KILLED] until the SDK's init sets [AppStatus.STATUS_NORMAL].
 */
class AppStatusManager private constructor() {

    enum class AppStatus { STATUS_FORCE_KILLED, STATUS_NORMAL }

    var appStatus: AppStatus = AppStatus.STATUS_FORCE_KILLED

    companion object {
        private val instance = AppStatusManager()

        @JvmStatic
        fun getInstance(): AppStatusManager = instance
    }
}
