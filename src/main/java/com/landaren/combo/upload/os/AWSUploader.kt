/*
 * Uploads a local file or an in-memory buffer to an S3 bucket, using one put request for payloads
 * up to PART_SIZE and a multipart upload above it. initUpload must run first, since it stores the
 * retry count and bucket name and builds the client that both upload paths share. Each upload runs
 * synchronously inside an RxJava Observable with retry. Each one reports its outcome to
 * KibanaDataReport and returns the string built by buildReturnJson.
 */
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
import rx.Observable
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class AWSUploader : UploadInterface {
    companion object {
        /**
         * 5 MiB (5,242,880 bytes) is both the size threshold for switching to multipart and the
         * size of every part except the last.
         */
        const val PART_SIZE = 5 * 1024 * 1024
    }

    /**
     * Passed to Observable.retry, so 0 means a single attempt and 2 means up to three.
     */
    private var retry = 0L // upload retry count when failed
    /**
     * Stays null until initUpload runs. Without it, simpleUpload's client!! throws, while
     * deliverUpload skips the upload and returns its preset failure string.
     */
    private var client: AmazonS3Client? = null
    private var bucketName = ""

    override fun initUpload(keyId: String, secret: String, token: String, endPoint: String, bucket: String,
                            retry: Int) {
        this.retry = retry.toLong()
        this.bucketName = bucket
        client = AmazonS3Client(BasicSessionCredentials(keyId, secret, token), Region.getRegion(endPoint))
    }

    override fun uploadFile(taskId: Int, filePath: String, fileId: String): String {
        // check file is exist
        val file = File(filePath)
        if (!file.exists()) {
            return buildReturnJson(taskId, false, fileId, "file is not exist.")
        }
        // A file of exactly 5,242,880 bytes takes the single-put path, and one of 5,242,881 bytes
        // goes multipart.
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
            // The content length is set explicitly because a stream, unlike a File, gives the
            // client no size to read.
            val metaData = ObjectMetadata().apply { contentLength = buffer.data.size.toLong() }
            simpleUpload(taskId, PutObjectRequest(bucketName, fileId, ByteArrayInputStream(buffer.data), metaData),
                         fileId)
        }
    }

    private fun simpleUpload(taskId: Int, request: PutObjectRequest, fileId: String): String {
        var ret: String
        // Preset failure result, overwritten by onNext on success or by onError when the error has
        // a message. If the message is null, "upload failed" stands.
        ret = buildReturnJson(taskId, false, fileId, "upload failed")
        Observable.create(Observable.OnSubscribe<String> { subscriber ->
            (request.inputStream as? ByteArrayInputStream)?.reset()
            client!!.putObject(request)
            subscriber.onNext(buildReturnJson(taskId, true, fileId, ""))
        }).retry(retry).subscribe({
            KibanaDataReport.instance.report(mapOf("taskId" to taskId, "result" to true,
                                                        "file" to fileId, "module" to "upload",
                                                        "type" to "simple"))
            ret = it
        }, {
            KibanaDataReport.instance
                .report(mapOf("taskId" to taskId, "result" to false,
                                 "file" to fileId, "module" to "upload",
                                 "type" to "simple", "reason" to it.message))
            it.message?.let { msg -> ret = buildReturnJson(taskId, false, fileId, msg) }
        })
        return ret
    }

    private fun deliverUpload(taskId: Int, inputStream: InputStream, objectSize: Long, fileId: String): String {
        var ret: String
        ret = buildReturnJson(taskId, false, fileId, "upload failed")
        // multi upload
        client?.let {
            // A retry reruns this entire block, starting a fresh multipart upload with a new
            // uploadId and resending every part.
            Observable.create(Observable.OnSubscribe<String> { subscriber ->
                val uploadResult = it.initiateMultipartUpload(InitiateMultipartUploadRequest(bucketName, fileId))
                val uploadId = uploadResult.uploadId

                val partETags = mutableListOf<PartETag>()

                var filePosition = 0L
                var i = 1
                // For a 12 MiB object, parts start at 0, 5 and 10 MiB with sizes 5, 5 and 2 MiB
                // and part numbers 1 to 3.
                while (filePosition < objectSize) {
                    val partSize = minOf(PART_SIZE.toLong(), objectSize - filePosition)
                    // Each part reads the shared stream from its start, skipping to the part's offset: a
                    // retried attempt starts over, and the client's own checksum read resets a buffer to 0.
                    (inputStream as? FileInputStream)?.channel?.position(0)
                    (inputStream as? ByteArrayInputStream)?.reset()
                    // The substream is built with closeSource false, so the shared stream stays
                    // open across parts. For the 12 MiB case, part 3 is marked last because 10 + 5
                    // >= 12.
                    val uploadRequest = UploadPartRequest().withUploadId(uploadId).withPartSize(partSize).withBucketName(bucketName)
                            .withKey(fileId).withPartNumber(i++)
                            .withInputStream(InputSubstream(inputStream, filePosition, partSize, false)).withLastPart(
                                filePosition + PART_SIZE >= objectSize)
                    val uploadPartResult = it.uploadPart(uploadRequest)
                    partETags.add(
                        PartETag(uploadRequest.partNumber, uploadPartResult.eTag))
                    // The offset advances by a full PART_SIZE, so the loop ends right after the
                    // shorter final part.
                    filePosition += PART_SIZE
                }

                // complete
                partETags.sortWith(Comparator { lhs, rhs -> lhs.partNumber - rhs.partNumber })
                // Completion needs the part list in ascending part-number order, which the sort
                // above guarantees.
                it.completeMultipartUpload(CompleteMultipartUploadRequest(bucketName, fileId, uploadId, partETags))
                subscriber.onNext(buildReturnJson(taskId, true, fileId, ""))
            }).retry(retry).subscribe({
                KibanaDataReport.instance.report(mapOf("taskId" to taskId, "result" to true,
                                                            "file" to fileId, "module" to "upload",
                                                            "type" to "multi"))
                ret = it
            }, {
                KibanaDataReport.instance
                    .report(mapOf("taskId" to taskId, "result" to false,
                                     "file" to fileId, "module" to "upload",
                                     "type" to "multi", "reason" to it.message))
                it.message?.let { msg -> ret = buildReturnJson(taskId, false, fileId, msg) }
            })
        }

        // Closes the stream this method received once all attempts are over, whether they
        // succeeded or failed. Any close error is ignored.
        try {
            inputStream.close()
        } catch (ex: Exception) {
            // do nothing
        }

        return ret
    }
}
