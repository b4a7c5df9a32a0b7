/*
 * Uploads queued report events in batches on a dedicated handler thread. ensureScheduled posts one
 * delayed upload message unless one is already pending. Each run sends the in-memory cache if it
 * has entries, otherwise up to 100 decrypted rows from the store, and then schedules the next run
 * 10 seconds later. postBatch signs the JSON body with HMAC-SHA1 over its MD5, content type, date
 * and signature method. On a response whose code is 0, it asks PersistenceWorker to delete as many
 * of the oldest stored rows as the batch held.
 */
package app.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import app.crypto.KeysetManager
import app.crypto.md5Hex
import app.device2.JsonUtils
import app.env.TorvoVexInfo
import network.RequestUtils
import rx.util.dispatchDefault
import rx.util.subscribeBy
import app.request.ServiceFactory
import com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventStore
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.ReportRemoteEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.utilities.URLUtils
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
internal object ReportWorker {

    private const val UPLOAD_MSG = 1
    private const val SIGNING_KEY = "YOUR_SIGNING_KEY"

    /**
     * The thread is started while the object initializes, so the first access to ReportWorker
     * creates it.
     */
    private val handler: Handler = object : Handler(
        HandlerThread("report-thread").let { thread ->
            thread.start()
            thread.looper
        }
    ) {
        override fun handleMessage(msg: Message) {
            if (msg.what == UPLOAD_MSG) uploadPending()
        }
    }

    fun onStart() {}

    fun ensureScheduled() {
        // The hasMessages check keeps at most one delayed upload queued, however many events
        // arrive.
        if (!handler.hasMessages(UPLOAD_MSG)) scheduleNext()
    }

    private fun scheduleNext() {
        val msg = Message.obtain()
        msg.what = UPLOAD_MSG
        handler.sendMessageDelayed(msg, 10_000L)
    }

    // Uploads the in-memory cache if it has entries, otherwise a batch of persisted events.
    private fun uploadPending() {
        try {
            val pendingMemory = PersistenceWorker.getCachedEntities()
            val usedMemory = pendingMemory.isNotEmpty()
            val entities: List<ReportRemoteEntity> = if (usedMemory) {
                PersistenceWorker.flushCache()
                pendingMemory
            } else {
                val stored = ReportEventStore.queryEvents(100)
                if (stored.isEmpty()) {
                    // Returning here skips scheduleNext, so the cycle stops until the next
                    // ensureScheduled call; an exception in this method stops it the same way.
                    return
                }
                stored.mapNotNull { raw ->
                    val decrypted = KeysetManager.decrypt(raw)
                    JsonUtils.fromJson(decrypted, ReportRemoteEntity::class.java)?.apply {
                        // Rows whose JSON does not parse are dropped by mapNotNull, and the
                        // surviving ones get the current device id written back.
                        uploadContent?.deviceInfo?.deviceId = TorvoVexInfo.deviceId
                    }
                }
            }
            postBatch(entities, usedMemory)
            scheduleNext()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError(e.message ?: "report err")
        }
    }

    private fun postBatch(entities: List<ReportRemoteEntity>, fromMemory: Boolean) {
        val batchSize = entities.size
        val body = JsonUtils.toJson(entities)
        val contentMd5 = body.md5Hex()
        val headers = mutableMapOf(
            "cms-signature" to "hmac-sha1",
            "CONTENT-TYPE" to "application/json; charset=utf-8",
            "CONTENT-MD5" to contentMd5,
            "DATE" to (System.currentTimeMillis() / 1000).toString(),
        )
        LogUtils.logDetail(body)
        // The string to sign is POST, then the MD5, content type, date and signature method, each
        // on its own line; these same values are sent as headers.
        val sha1 = headers["CONTENT-MD5"] + "\n" + headers["CONTENT-TYPE"] + "\n" + headers["DATE"] + "\n" + headers["cms-signature"]
        val auth = hmacSha1("POST\n$sha1", SIGNING_KEY)
        headers["Authorization"] = auth
        val url = URLUtils.appendQueryParameter(TorvoVexInfo.webDomain, "lrsag", "1") { fromMemory }
        // If the service, source or scheduled single is null, the batch is abandoned without any
        // log.
        val service = ServiceFactory.create(url) ?: return
        val rawBody = RequestUtils.createRawBody(body)
        val source = service.post(headers, rawBody) ?: return
        val single = source.dispatchDefault() ?: return
        single.subscribeBy(
            onNext = { data ->
                val content = data.toString()
                if (TextUtils.isEmpty(content)) {
                    LogUtils.logError("data upload post failed!")
                } else {
                    try {
                        val code = JSONObject(content).getInt("code")
                        // Only code 0 triggers deletion; any other code leaves the stored rows for
                        // a later run.
                        if (code == 0) {
                            LogUtils.logSuccess("data upload post succeed.")
                            deleteUploaded(batchSize)
                        }
                    } catch (e: JSONException) {
                        LogUtils.logError("data upload ret data err! ${e.message}")
                    }
                }
            },
            onError = { err ->
                LogUtils.logError("data upload err! ${err.message}")
            },
        )
    }

    private fun deleteUploaded(count: Int) {
        PersistenceWorker.requestDelete(count)
    }

    private fun hmacSha1(data: String, key: String): String {
        LogUtils.logDetail("sha1 :\n$data")
        // A missing algorithm or a bad key yields an empty Authorization value rather than an
        // exception.
        return try {
            val secretKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(secretKey)
            val raw = mac.doFinal(data.toByteArray(Charsets.UTF_8))
            toHex(raw)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            ""
        }
    }

    private fun toHex(bytes: ByteArray?): String {
        val hex = StringBuilder()
        bytes?.forEach { b ->
            val token = (b.toInt() and 0xFF).toString(16)
            if (token.length == 1) hex.append('0')
            hex.append(token)
        }
        return hex.toString().lowercase()
    }
}
