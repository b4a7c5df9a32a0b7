/*
 * Assembles launch telemetry as nested JSON and passes the string to the RennoTroLauncher
 * reporter, tagging every report with one per-process lifecycle id. The md5, hmacSha1 and toHex
 * helpers turn strings or bytes into lower-case hex digests, with hmacSha1 keyed by hmacKey and
 * relying on toHex for its output.
 */
package app.reporting

import android.app.Activity
import android.os.Build
import com.landaren.sdk.rennotro.const_.LaunchType
import rennotro.launch.RennoTroLauncher
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object LaunchReporter {

    // Generated once per process and sent with every launch report.
    @JvmField
    val lifecycleId: String = UUID.randomUUID().toString()

    const val hmacKey: String = "HMAC_KEY_PLACEHOLDER"

    // Builds a "ClientReport" event for an app launch and hands it to the SDK reporter, if one is set.
    fun reportLaunch(activity: Activity, launchType: LaunchType, uriString: String) {
        // action first names the client body key that carries the launch kind, and is later reused
        // as the key for logInfo.
        var action = "type"
        val clientBody = JSONObject()
        clientBody.put("stage", 1)
        clientBody.put("lifecycle_id", this.lifecycleId)
        clientBody.put("url", uriString)
        if (launchType == LaunchType.ON_CREATE) {
            clientBody.put(action, "start")
        } else if (launchType == LaunchType.NEW_INTENT) {
            clientBody.put(action, "open")
        } else {
            // Only ON_CREATE and NEW_INTENT are reported; any other launch type throws before
            // anything is sent.
            throw NoWhenBranchMatchedException()
        }

        val logInfo = JSONObject()
        logInfo.put("actionId", "1035")
        logInfo.put("logTime", System.currentTimeMillis() / 1000)
        // cBody holds the client body as a JSON string, not as a nested object.
        logInfo.put("cBody", clientBody.toString())

        val deviceInfo = JSONObject()
        deviceInfo.put("bundleId", activity.getPackageName())
        deviceInfo.put("platform", "android")
        deviceInfo.put("systemInfo", android.os.Build.VERSION.SDK_INT.toString())
        deviceInfo.put("deviceModel", android.os.Build.MODEL)

        val versionInfo = JSONObject()
        versionInfo.put("sdkVersion", "1.0.0")
        versionInfo.put("logVersion", "1.0.0")

        val uploadContent = JSONObject()
        action = "logInfo"
        uploadContent.put(action, logInfo)
        uploadContent.put("deviceInfo", deviceInfo)
        uploadContent.put("versionInfo", versionInfo)
        // Each timestamp reads the clock separately: logTime and eventTime are in seconds, and
        // eventTimeMs is in milliseconds as a string.
        uploadContent.put("eventTimeMs", System.currentTimeMillis().toString())

        val body = JSONObject()
        body.put("eventTime", (System.currentTimeMillis() / 1000L).toString())
        body.put("eventId", 100004)
        body.put("eventName", "ClientReport")
        body.put("applicationId", 900018)
        body.put("applicationName", "rennotro")
        body.put("uploadContent", uploadContent)

        val reporterInstance = RennoTroLauncher.reporter
        // With no reporter set, the built event is dropped without error.
        if (reporterInstance != null) {
            reporterInstance.reportUploadData(body.toString())
        }
    }

    fun md5(value: String): String {
        val md = MessageDigest.getInstance("MD5")
        val bytes = value.toByteArray(Charsets.UTF_8)
        val digest = md.digest(bytes)
        // Each byte becomes two lower-case hex digits, so the 16-byte MD5 digest gives 32
        // characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    fun hmacSha1(value: String): String {
        try {
            val keySpec = SecretKeySpec(this.hmacKey.toByteArray(Charsets.UTF_8), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(keySpec)
            val bytes = value.toByteArray(Charsets.UTF_8)
            val result = mac.doFinal(bytes)
            return toHex(result)
        } catch (ex: NoSuchAlgorithmException) {
            ex.printStackTrace()
            return ""
        } catch (ex: InvalidKeyException) {
            ex.printStackTrace()
            return ""
        }
    }

    // Lower-case hex of the bytes; null gives an empty string.
    fun toHex(bytes: ByteArray?): String {
        val sb = StringBuilder()
        if (bytes != null) {
            for (b in bytes) {
                // Masking with 255 makes the byte unsigned, so -1 becomes 255 and prints as ff; a
                // value of 10 prints as a and is padded to 0a.
                val value = b.toInt() and 255
                val hex = Integer.toHexString(value)
                if (hex.length == 1) {
                    sb.append('0')
                }
                sb.append(hex)
            }
        }
        val result = sb.toString()
        return result.lowercase()
    }
}
