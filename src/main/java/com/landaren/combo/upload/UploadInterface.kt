/*
 * Declares the contract each uploader fulfils: one configuration call taking credentials,
 * endpoint, bucket and expiry, followed by buffer or file uploads that each return a result
 * string.
 */
package com.landaren.combo.upload

import org.json.JSONObject

internal interface UploadInterface {

    fun initUpload(
        accessKey: String,
        secretKey: String,
        sessionToken: String,
        endPoint: String,
        bucket: String,
        expireTime: Int)

    fun uploadBuffer(taskId: Int, buffer: ByteWrapper, fileId: String) : String

    fun uploadFile(taskId: Int, filePath: String, fileId: String) : String

    /**
     * Default helper that implementations can use to produce the result string, a JSON object with
     * keys task_id, success, file_id and error_msg.
     */
    fun buildReturnJson(taskId: Int, success: Boolean, fileId: String, errorMsg: String) : String {
        return JSONObject().apply {
            put("task_id", taskId)
            put("success", success)
            put("file_id", fileId)
            put("error_msg", errorMsg)
        }.toString()
    }
}
