/*
 * Decides whether the device's IP location falls on a remotely configured list of unstable
 * networks, matched by zip code and ASN. The JSON under "unstable_zip_code_asn_config" is read on
 * every call and checked in two passes. The first pass uses the "zip_codes" map of zip entries to
 * ASN lists and is skipped when the zip is excluded on Wi-Fi. The second uses the "asns" map of
 * ASNs to zip entries. The first match returns true; anything else, including a thrown exception,
 * returns false.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaRen.sdk.inner.extend.forEach
import com.landaren.zennorio.commonlib.config.Box
import app.log.SoraLog
import org.json.JSONObject
import app.util2.JsonParser2 as JsonParser
import app.util2.NetworkStateMonitor
import app.util2.isEmptyText

/**
 * Gson fills zipCode from the "zip_code" key, and both fields default to empty, so a partial
 * response still builds.
 */
@Keep
data class IPLocation(
    @SerializedName("zip_code")
    val zipCode: String = "",
    val asn: String = ""
) {

    // Config entries are either a single zip code or an inclusive range written as "start-end".
    fun checkUnstableNetwork(): Boolean {
        // With neither value present, no config entry can match.
        if (zipCode.isEmptyText() && asn.isEmptyText()) {
            return false
        }
        try {
            // Only the part before the first dash is compared, so "12345-6789" becomes "12345"; an
            // empty zipCode gives an empty string.
            val subZipCode = zipCode.split("-").takeIf { it.isNotEmpty() }?.get(0) ?: ""
            val boxConfig = Box.getString("unstable_zip_code_asn_config", "")
            SoraLog.debug("checkUnstableNetwork: boxConfig = $boxConfig, zipCode = $zipCode, asn = $asn")
            if (boxConfig.isNotEmpty()) {
                val jsonObject = JSONObject(boxConfig)
                if (subZipCode.isNotEmpty()) {
                    val isWifi = NetworkStateMonitor.isWifi()
                    var isZipCodeExcluded = false
                    // The exclusion list applies only on Wi-Fi, and it skips only the zip_codes
                    // pass, not the asns pass below.
                    if (isWifi) {
                        jsonObject.getJSONArray("wifi_excluded_zip_codes")?.forEach { wifiExcludedZipCode ->
                            val excluded = wifiExcludedZipCode.toString()
                            if (excluded.contains("-")) {
                                val range = excluded.split("-")
                                // A range entry "100-199" with zip "150" matches because 100 ≤ 150
                                // ≤ 199; a non-numeric zip throws here, and the catch returns
                                // false.
                                if (subZipCode.toInt() >= range[0].toInt() && subZipCode.toInt() <= range[1].toInt()) {
                                    isZipCodeExcluded = true
                                }
                            } else if (subZipCode == excluded) {
                                isZipCodeExcluded = true
                            }
                        }
                    }
                    SoraLog.debug("checkUnstableNetwork: isZipCodeExcluded = $isZipCodeExcluded")
                    if (!isZipCodeExcluded) {
                        // getString throws if the key is absent, which ends the whole check
                        // through the catch with false.
                        val zipCodes = jsonObject.getString("zip_codes")
                        if (zipCodes != null) {
                            val map = JsonParser.toStringListMap(zipCodes)!!
                            for ((key, value) in map) {
                                if (key!!.contains("-")) {
                                    val range = key.split("-")
                                    // A zip match counts only if its ASN list holds this asn or
                                    // the wildcard "all".
                                    if (subZipCode.toInt() >= range[0].toInt() && subZipCode.toInt() <= range[1].toInt()
                                        && (value.contains(asn) || value.contains("all"))
                                    ) {
                                        return true
                                    }
                                    continue
                                }
                                if (subZipCode == key && (value.contains(asn) || value.contains("all"))) {
                                    return true
                                }
                            }
                        }
                    }
                }
                // This pass runs even after an exclusion, so an ASN listed here can still flag a
                // Wi-Fi zip that was excluded above.
                if (asn.isNotEmpty()) {
                    val asns = jsonObject.getString("asns")
                    if (asns != null) {
                        val map = JsonParser.toStringListMap(asns)!!
                        for ((key, value) in map) {
                            if (key == asn) {
                                // "all" flags the ASN whatever the zip, even when no zip code is
                                // known.
                                if (value.contains("all")) {
                                    return true
                                }
                                if (subZipCode.isNotEmpty()) {
                                    for (zipCodeEntry in value!!) {
                                        if (zipCodeEntry.contains("-")) {
                                            val range = zipCodeEntry.split("-")
                                            if (subZipCode.toInt() >= range[0].toInt() && subZipCode.toInt() <= range[1].toInt()) {
                                                return true
                                            }
                                            continue
                                        }
                                        if (subZipCode == zipCodeEntry) {
                                            return true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SoraLog.debug("checkUnstableNetwork Exception: e = $e")
        }
        // Reached when nothing matched, the config is empty, or parsing failed.
        return false
    }

    companion object {
        /**
         * It lives on the companion, so one value is shared by every IPLocation.
         */
        var gIsAlert: Boolean = false
    }
}
