package com.landador.hoyofix.runtime.network.entity

/** The patch server's answer: what to do (1 install, 2 uninstall) and the archive to fetch. */
class PatchResult {
    @JvmField var patchAction: Int = 0
    @JvmField var patchStrategyId: Int = 0
    @JvmField var md5: String = ""
    @JvmField var fileName: String = ""
    @JvmField var downloadUrl: String = ""
    @JvmField var patchVersion: String = ""
}
