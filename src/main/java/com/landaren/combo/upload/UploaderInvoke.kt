/*
 * Routes static upload calls to one uploader, chosen on first use from the current config's
 * isOversea flag. Because the lazy instance is built once, later config changes do not switch the
 * uploader. If the chosen class cannot be loaded, the invoker stays null and every call does
 * nothing, with the upload methods returning null.
 */
package com.landaren.combo.upload

import androidx.annotation.Keep
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.upload.cn.OSSUploader
import com.landaren.combo.upload.os.AWSUploader

@Keep
internal object UploaderInvoke {

    /**
     * NoClassDefFoundError is caught so that a missing uploader class at runtime leaves the
     * invoker null rather than raising an error.
     */
    private val realInvokerLazy by lazy {
        if (ConfigCenter.currentConfig().isOversea) {
            try {
                @Suppress("ClassVerifyError") AWSUploader()
            }catch (e: NoClassDefFoundError) {
                //null
                null
            }
        } else {
            try {
                @Suppress("ClassVerifyError") OSSUploader()
            }catch (e: NoClassDefFoundError) {
                //null
                null
            }
        }
    }

    private val realInvoker : UploadInterface?
        get() = realInvokerLazy


    @JvmStatic
    fun initUploader(
        keyId: String,
        secret: String,
        token: String,
        endPoint: String,
        bucket: String,
        expireTime: Int) {

        realInvoker?.initUpload(
            keyId,
            secret,
            token,
            endPoint,
            bucket,
            expireTime
        )
    }

    @JvmStatic
    fun uploadBuffer(taskId: Int, buffer: ByteWrapper, fileId: String) : String? {
        return realInvoker?.uploadBuffer(taskId, buffer, fileId)
    }

    @JvmStatic
    fun uploadFile(taskId: Int, filePath: String, fileId: String) : String? {
        return realInvoker?.uploadFile(taskId, filePath, fileId)
    }
}
