package com.landador.hoyofix.runtime.controller

import java.io.File
import java.util.concurrent.Executor

/**
 * Patch lifecycle operations; the nested enum maps failure codes 100 to 109 to named causes.
 */
interface IPatchController {

    /**
     * Install a patch
     * @param executor Executor it should be installed on
     * @param onFile Validates the patch file and returns a result code
     * @param onResult Receives the result code
     */
    fun installPatch(
        executor: Executor?,
        onFile: (File) -> Int,
        onResult: (Int) -> Unit
    )

    fun isPatchInstalled(patchId: String): Boolean

    fun verifyPatch(patchId: String): Boolean

    fun removePatch(patchId: String): Boolean

    fun checkPatchVersion(currentVersion: String, patchVersion: String): Int

    fun clearPatch(applicationVersion: String)

    enum class PATCH_FETCH_FAILED(val code: Int) {
        /** error cause: not known */
        UNKNOWN(100),
        /** error cause: invalid response */
        INVALID_RESPONSE(101),
        /** error cause: no active patch */
        NO_ACTIVE_PATCH(102),
        /** error cause: version mismatch */
        VERSION_MISMATCH(103),
        /** error cause: Patch is already installed */
        PATCH_ALREADY_INSTALLED(104),
        /** error cause: Request exceeds limit */
        REQUEST_EXCEEDS_LIMIT(105),
        /** error cause: Patch is in black list */
        PATCH_IN_BLACK_LIST(106),
        /** error cause: Download error */
        DOWNLOAD_ERROR(107),
        /**
         * error cause: auto uninstall
         */
        AUTO_UNINSTALL(108),

        /**
         * unknown action
         */
        UNKNOWN_ACTION(109);

        companion object {
            /**
             * A code with no matching entry maps to UNKNOWN (100) instead of throwing, so any
             * integer is accepted.
             */
            fun fromCode(code: Int): PATCH_FETCH_FAILED {
                return values().find { it.code == code } ?: run {
                    UNKNOWN
                }
            }
        }
    }


    /**
     * Exception carrying a [PATCH_FETCH_FAILED] cause
     * @param err Error cause
     */
    class PatchFetchException(val err: PATCH_FETCH_FAILED): Exception() {
        /**
         * Builds the exception from a raw result code; an unrecognized code such as 999 becomes
         * UNKNOWN.
         */
        constructor(errCode: Int): this(PATCH_FETCH_FAILED.fromCode(errCode))
    }
}
