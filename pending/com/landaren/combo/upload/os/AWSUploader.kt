package com.landaren.combo.upload.os

import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.internal.InputSubstream
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PartETag
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.services.s3.model.UploadPartRequest
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.combo.upload.ByteWrapper
import com.landaren.combo.upload.UploadInterface
import de.j1_2
import gd.i1_2
import id.c1_2
import me.q_2
import rx.c_2
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class AWSUploader : UploadInterface {
    companion object {
        const val PART_SIZE = 5 * 1024 * 1024
    }

    private var retry = 0L // upload retry count when failed
    private var client: AmazonS3Client? = null
    private var bucketName = ""

    override fun initUpload(keyId: String, secret: String, token: String, endPoint: String, bucket: String,
                            retry: Int) {
        this.retry = retry.toLong()
        this.bucketName = bucket
        client = AmazonS3Client(BasicSessionCredentials(keyId, secret, token), Region.g(endPoint))
    }

    override fun uploadFile(taskId: Int, filePath: String, fileId: String): String {
        // check file is exist
        val file = File(filePath)
        if (!file.exists()) {
            return buildReturnJson(taskId, false, fileId, "file is not exist.")
        }
        // Only files strictly larger than PART_SIZE (5 * 1024 * 1024 = 5,242,880 bytes) take the
        // multipart path, so a file of exactly 5 MiB goes through simpleUpload.
        return if (file.length() > PART_SIZE) {
            deliverUpload(taskId, FileInputStream(file), file.length(), fileId)
        } else {
            simpleUpload(taskId, PutObjectRequest(bucketName, fileId, file), fileId)
        }
    }

    override fun uploadBuffer(taskId: Int, buffer: ByteWrapper, fileId: String): String {
        // check buffer is not empty
        if (buffer.data.isEmpty()) {
            return buildReturnJson(taskId, false, fileId, "buffer is empty.")
        }
        return if (buffer.data.size > PART_SIZE) {
            deliverUpload(taskId, ByteArrayInputStream(buffer.data), buffer.data.size.toLong(), fileId)
        } else {
            val metaData = ObjectMetadata().apply { U(buffer.data.size.toLong()) }
            simpleUpload(taskId, PutObjectRequest(bucketName, fileId, ByteArrayInputStream(buffer.data), metaData),
                         fileId)
        }
    }

    private fun simpleUpload(taskId: Int, request: PutObjectRequest, fileId: String): String {
        val ret = j1_2.h_2<String>()
        // Preset failure result, returned unchanged if neither callback assigns a value.
        ret.a = buildReturnJson(taskId, false, fileId, "upload failed")
        c_2.L0(c_2.a_2<String> { subscriber ->
            client!!.k(request)
            subscriber.onNext(buildReturnJson(taskId, true, fileId, ""))
        }).c4(retry).T4({
            KibanaDataReport.instance.report(c1_2.W(i1_2.a("taskId", taskId), i1_2.a("result", true),
                                                        i1_2.a("file", fileId), i1_2.a("module", "upload"),
                                                        i1_2.a("type", "simple")))
            ret.a = it
        }, {
            KibanaDataReport.instance
                .report(c1_2.W(i1_2.a("taskId", taskId), i1_2.a("result", false),
                                 i1_2.a("file", fileId), i1_2.a("module", "upload"),
                                 i1_2.a("type", "simple"), i1_2.a("reason", it.message)))
            // A failure without a message keeps the preset "upload failed" result.
            it.message?.let { msg -> ret.a = buildReturnJson(taskId, false, fileId, msg) }
        })
        return ret.a
    }

    private fun deliverUpload(taskId: Int, inputStream: InputStream, objectSize: Long, fileId: String): String {
        val ret = j1_2.h_2<String>()
        // If client is null the block below is skipped and this failure result is returned, while
        // the stream is still closed.
        ret.a = buildReturnJson(taskId, false, fileId, "upload failed")
        // multi upload
        client?.let {
            val uploadResult = it.f(InitiateMultipartUploadRequest(bucketName, fileId))
            val uploadId = uploadResult.t()

            c_2.L0(c_2.a_2<String> { subscriber ->
                val partETags = mutableListOf<PartETag>()

                var filePosition = 0L
                // Part numbers start at 1 and increase by one per part.
                var i = 1
                // A 12 MiB object runs three times, at offsets 0, 5 MiB and 10 MiB, as parts 1, 2
                // and 3.
                while (filePosition < objectSize) {
                    val partSize = q_2.v(PART_SIZE.toLong(), objectSize - filePosition)
                    val uploadRequest = UploadPartRequest().o0(uploadId).k0(partSize).Z(bucketName)
                            .e0(fileId).j0(i++)
                            .d0(InputSubstream(inputStream, filePosition, partSize, false)).f0(
                                filePosition + PART_SIZE >= objectSize)
                    val uploadPartResult = it.i(uploadRequest)
                    partETags.add(
                        PartETag(uploadRequest.F(), uploadPartResult.n()))
                    // Advances by the full PART_SIZE, so the loop ends once the offset reaches or
                    // passes objectSize.
                    filePosition += PART_SIZE
                }

                // complete
                partETags.sortWith(Comparator { lhs, rhs -> lhs.b() - rhs.b() })
                it.e(CompleteMultipartUploadRequest(bucketName, fileId, uploadId, partETags))
                subscriber.onNext(buildReturnJson(taskId, true, fileId, ""))
            }).c4(retry).T4({
                KibanaDataReport.instance.report(c1_2.W(i1_2.a("taskId", taskId), i1_2.a("result", true),
                                                            i1_2.a("file", fileId), i1_2.a("module", "upload"),
                                                            i1_2.a("type", "multi")))
                ret.a = it
            }, {
                KibanaDataReport.instance
                    .report(c1_2.W(i1_2.a("taskId", taskId), i1_2.a("result", false),
                                     i1_2.a("file", fileId), i1_2.a("module", "upload"),
                                     i1_2.a("type", "multi"), i1_2.a("reason", it.message)))
                it.message?.let { msg -> ret.a = buildReturnJson(taskId, false, fileId, msg) }
            })
        }

        // This is the only place where the FileInputStream opened in uploadFile gets closed.
        try {
            // Errors from close are ignored so that the computed result is still returned.
            inputStream.close()
        } catch (ex: Exception) {
            // do nothing
        }

        return ret.a
    }
}
