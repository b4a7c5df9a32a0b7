package com.landaren.combo.upload.cn

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.combo.upload.ByteWrapper
import com.landaren.combo.upload.UploadInterface
import com.torvinor.openapi.ComboApplication
import java.io.File

/**
 * The mainland uploader: the same uploads as the oversea AWSUploader, to Aliyun OSS with the STS
 * credentials the game hands in. Files over PART_SIZE go up in parts; the last init argument is
 * the retry count, as for AWSUploader.
 */
internal class OSSUploader : UploadInterface {
    companion object {
        const val PART_SIZE = 5 * 1024 * 1024
    }

    private var client: OSSClient? = null
    private var bucketName = ""

    override fun initUpload(accessKey: String, secretKey: String, sessionToken: String, endPoint: String, bucket: String,
                            expireTime: Int) {
        bucketName = bucket
        val config = ClientConfiguration().apply { maxErrorRetry = expireTime }
        client = OSSClient(ComboApplication.getContext(), endPoint,
                           OSSStsTokenCredentialProvider(accessKey, secretKey, sessionToken), config)
    }

    override fun uploadFile(taskId: Int, filePath: String, fileId: String): String {
        val file = File(filePath)
        if (!file.exists()) {
            return buildReturnJson(taskId, false, fileId, "file is not exist.")
        }
        return if (file.length() > PART_SIZE) {
            upload(taskId, fileId, "multi") {
                it.multipartUpload(MultipartUploadRequest<MultipartUploadRequest<*>>(bucketName, fileId, filePath).apply { partSize = PART_SIZE.toLong() })
            }
        } else {
            upload(taskId, fileId, "simple") { it.putObject(PutObjectRequest(bucketName, fileId, filePath)) }
        }
    }

    override fun uploadBuffer(taskId: Int, buffer: ByteWrapper, fileId: String): String {
        if (buffer.data.isEmpty()) {
            return buildReturnJson(taskId, false, fileId, "buffer is empty.")
        }
        return upload(taskId, fileId, "simple") { it.putObject(PutObjectRequest(bucketName, fileId, buffer.data)) }
    }

    private fun upload(taskId: Int, fileId: String, type: String, call: (OSSClient) -> Unit): String {
        val oss = client ?: return buildReturnJson(taskId, false, fileId, "upload failed")
        return try {
            call(oss)
            KibanaDataReport.instance.report(mapOf("taskId" to taskId, "result" to true, "file" to fileId,
                                                   "module" to "upload", "type" to type))
            buildReturnJson(taskId, true, fileId, "")
        } catch (e: Exception) {
            KibanaDataReport.instance.report(mapOf("taskId" to taskId, "result" to false, "file" to fileId,
                                                   "module" to "upload", "type" to type, "reason" to e.message))
            buildReturnJson(taskId, false, fileId, e.message ?: "upload failed")
        }
    }
}
