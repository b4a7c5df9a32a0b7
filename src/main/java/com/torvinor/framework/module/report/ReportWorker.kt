/*
 * Uploads batched report events on its own `HandlerThread`, one `REPORT` message per cycle.
 * `report` takes events from the `PersistenceWorker` memory cache if any exist, otherwise a batch
 * from `ReportEventDao`. It fills each event's device info with current device data and passes the
 * list to `reportInternal`, which signs the JSON body with HMAC-SHA1 and posts it to the tracking
 * URL. The shared `requestTimes` and `reportInterval` give a doubling backoff that resets on
 * success. After four attempts without a reset, `requestEnable` stops further scheduling.
 * `start()` begins a cycle only when no `REPORT` message is already pending.
 */
package com.torvinor.framework.module.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.report.db.ReportEventDao
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.utils.AESUtils
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.NetClient
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object ReportWorker {

    private const val REPORT = 1
    /**
     * Base delay of 10,000 ms between cycles.
     */
    private const val TIME_INTERVAL: Long = 1000 * 10
    private const val SECRET_KEY = "YOUR_SECRET_KEY"
    /**
     * Once false, `scheduleNext` never posts again, and nothing in this object sets it back to
     * true.
     */
    private var requestEnable = true
    /**
     * Attempts since the last reset; reaching 4 turns off `requestEnable`.
     */
    private var requestTimes = 0
    /**
     * Doubles after every upload attempt (10 s, 20 s, 40 s, 80 s) until a code-0 response resets
     * it.
     */
    private var reportInterval = TIME_INTERVAL

    private val sHandler: Handler

    /**
     * The thread starts the first time the object is touched. `report` then runs on it, keeping
     * network and database work off the caller's thread.
     */
    init {
        val thread = HandlerThread("report-thread")
        thread.start()
        sHandler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what == REPORT) {
                    report()
                }
            }
        }
    }

    private fun report() {
        val events: List<String>
        val isFromMemory: Boolean
        // Memory events take priority; stored rows wait for a cycle in which the memory cache is
        // empty.
        val eventsFromMemory: List<String> = PersistenceWorker.getEventInMemoryCache()
        if (eventsFromMemory.isNotEmpty()) {
            events = eventsFromMemory
            isFromMemory = true
            PersistenceWorker.clearEventMemoryCache()
        } else {
            // Requests a batch of 30 stored events from the DAO.
            events = ReportEventDao.queryCountEvents(30)
            isFromMemory = false
        }
        // Returning here skips `scheduleNext`, so the cycle stops until `start()` is called again.
        if (events.isEmpty()) return

        val ctx = SDKConfig.instance.activity
        val deviceId = SDKInfo.deviceId()
        val gameCh = SDKInfo.clientType
        val deviceName = DeviceUtils.getUserName(ctx)
        val deviceModel = DeviceUtils.getDeviceModel()
        val bundleId = ctx.applicationInfo.packageName
        val os = DeviceUtils.getDeviceVersion()
        // If the value is in bytes, two divisions give megabytes; for example 4294967296 becomes
        // 4096.
        val mem = DeviceUtils.getTotalRamSpace(ctx) / 1024 / 1024
        val branoMex = BranoMexProxy.getInstance()?.deviceFingerprint ?: ""
        val deviceSciX = DeviceUtils.getScreenResolutionX(ctx)
        val deviceSciY = DeviceUtils.getScreenResolutionY(ctx)
        val processCount = DeviceUtils.getCpuCores()
        val processType = DeviceUtils.getCpuModel()
        val internal = ComboInternal.oaidInternal()
        // A failure reading the OAID abandons this whole cycle without scheduling another.
        val oaid = try {
            (internal?.validOAID ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            // The cast throws when the bean or its `uploadContent` is null. The catch below then
            // skips both the upload and rescheduling for the batch.
            val entityList = events.map {
                // Events from the database are stored encrypted
                val bean = if (isFromMemory) {
                    GsonUtils.toBean(it, ReportEntity::class.java)
                } else {
                    GsonUtils.toBean(AESUtils.decrypt(it), ReportEntity::class.java)
                }
                val uploadContent = bean?.uploadContent as UploadContent
                val info = uploadContent.deviceInfo
                if (info != null) {
                    info.deviceId = deviceId
                    info.plat = gameCh.toString()
                    info.deviceName = deviceName
                    info.deviceModel = deviceModel
                    info.bundleId = bundleId
                    info.os = os
                    info.ramCapacity = mem
                    info.branoMex = branoMex
                    info.deviceSciX = deviceSciX
                    info.deviceSciY = deviceSciY
                    info.processorCount = processCount
                    info.processorType = processType ?: ""
                    // On a cloud sub-channel, only the Douyin cloud client gets the OAID; others
                    // get the idfa. A null `zennoRioDeviceInfo` yields the string "null", since
                    // Kotlin's `toString` on null returns it.
                    if (SDKInfo.isCloudSubChannel()) {
                        val zennoRioDeviceInfo = SDKInfo.zennoRioDeviceInfo
                        if (gameCh == SDKInfo.CLIENT_DOUYIN_CLOUD_ANDROID) {
                            info.oaid = oaid
                        } else {
                            info.idfa = zennoRioDeviceInfo?.idfa.toString()
                        }
                    } else {
                        info.oaid = oaid
                    }
                }
                uploadContent.deviceInfo?.channelSubid = SDKInfo.subChannelId()
                uploadContent.deviceInfo?.channelSubidInt = SDKInfo.subChannelId()
                if (uploadContent.logInfo != null) {
                    uploadContent.logInfo!!.actionId = uploadContent.logInfo!!.actionId
                }
                return@map bean
            }
            // `scheduleNext` runs only if mapping and `reportInternal` both finish without
            // throwing.
            reportInternal(entityList, isFromMemory)
            scheduleNext()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When `lrsag` is true the batch came from memory, so success only resets the backoff. When
     * false, success also deletes `count` stored rows.
     */
    private fun reportInternal(entityList: List<ReportEntity>, lrsag: Boolean) {
        val count = entityList.size
        val paramsJson = JSONHelper.toJSONString(entityList)
        val md5 = MD5Utils.toMD5(paramsJson)
        // DATE holds Unix time in seconds, and the same value is signed below.
        val header = mutableMapOf(
            "cms-signature" to "hmac-sha1",
            "CONTENT-TYPE" to "application/json; charset=utf-8",
            "CONTENT-MD5" to md5,
            "DATE" to "${System.currentTimeMillis() / 1000}"
        )
        // String to sign for the Authorization header
        val headerBuilder = StringBuilder()
        // The field order and newline separators are part of the signed bytes, so changing either
        // changes the Authorization value.
        headerBuilder.append("POST").append("\n")
            .append(header["CONTENT-MD5"]).append("\n")
            .append(header["CONTENT-TYPE"]).append("\n")
            .append(header["DATE"]).append("\n")
            .append(header["cms-signature"])
        // If HMAC setup fails, `sha1` returns an empty string and the header is sent empty.
        header["Authorization"] = sha1(headerBuilder.toString(), SECRET_KEY)
        val baseUrl = ConfigCenter.currentConfig().url("trackingUrl")
        val reportUrl = URLUtils.appendQueryParameter(
            baseUrl, "lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString()
        ) { lrsag }
        val httpResult = NetClient.Builder().build(false).url(reportUrl).withRequestConfig {
            for ((key, value) in header) {
                it.header(key, value)
            }
            it.post(paramsJson)
        }.execute(String::class.java)
        ComboLog.d("reporter worker http result:" + httpResult.body)
        // Both counters change before the response is read, so every attempt counts. After three
        // failures the interval is 80 s and `requestTimes` is 3; a fourth failure disables
        // requests.
        requestTimes++
        reportInterval *= 2
        try {
            // A null or non-JSON body, or a missing "code" key, throws `JSONException` and is
            // treated like a failure.
            val jsonObject = JSONObject(httpResult.body ?: "")
            val code = jsonObject.getInt("code")
            if (code == 0) {
                if (lrsag) {
                    requestTimes = 0
                    reportInterval = TIME_INTERVAL
                } else {
                    reportSucceed(count)
                }
            }
        } catch (e: JSONException) {
        }
        if (requestTimes >= 4) {
            requestEnable = false
        }

    }

    /**
     * Resets the backoff and removes as many stored rows as were just sent.
     */
    private fun reportSucceed(count: Int) {
        requestTimes = 0
        reportInterval = TIME_INTERVAL
        ReportEventDao.deleteOldestEvents(count)
    }


    /**
     * Both the enable flag and the environment flag on `ReportHandler` are needed; otherwise no
     * message is posted and the loop ends.
     */
    private fun scheduleNext() {
        if (requestEnable && ReportHandler.instance.getHasSetEnv()) {
            val msg = Message.obtain()
            msg.what = REPORT
            sHandler.sendMessageDelayed(msg, reportInterval)
        }
    }

    /**
     * Returns the lowercase hex HMAC-SHA1 of `msg` under `key`, or an empty string if the
     * algorithm or key is rejected.
     */
    private fun sha1(msg: String, key: String): String {
        try {
            val secret = SecretKeySpec(key.toByteArray(), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(secret)
            val bytes = mac.doFinal(msg.toByteArray())
            return byte2hex(bytes)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return ""
    }

    private fun byte2hex(b: ByteArray?): String {
        val sb = StringBuilder()
        var stmp: String
        b ?: return ""
        for (i in b.indices) {
            // Masking with 0xFF maps negative bytes to 0..255: byte -1 gives "ff", and 10 gives
            // "a", padded below to "0a".
            stmp = (b[i].toInt() and 0xFF).toString(16)
            if (stmp.length == 1) {
                sb.append("0")
            }
            sb.append(stmp)
        }
        return sb.toString().lowercase()
    }

    fun start() {
        // Skipping when a `REPORT` message is pending keeps a second upload loop from running
        // alongside the first.
        if (!sHandler.hasMessages(REPORT)) {
            scheduleNext()
        }
    }

    /**
     * The empty body still forces the object initializer, and so the handler thread, to run.
     */
    fun init() {
    }

}
