/*
 * Holds an in-memory snapshot of the four Firebase consent types plus GDPR and ad-granted flags,
 * and renders it as JSON. A new instance starts with every type granted when skipConsent returns
 * true, or every type denied otherwise. setConsentStatusCache then replaces the whole map from two
 * user choices. The copy constructor gives the copy its own map, so changing the copy leaves the
 * source unchanged.
 */
package com.landaren.combo.ad.consent

import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.AD_PERSONALIZATION
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.AD_STORAGE
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.AD_USER_DATA
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE
import com.landaren.combo.config.ConfigCenter

import org.json.JSONObject

class ConsentStatusCache {

    // Consent配置缓存
    var statusMap = LinkedHashMap<ConsentType, ConsentStatus?>()
        get() {
            return field
        }

    // 是否是Gdpr用户
    var isGDPRUser: Boolean = false
        get() {
            return field
        }

    // 是否广告类型的权限全都开启
    var adGranted: Boolean = false
        get() {
            return field
        }

    // 默认构造函数
    internal constructor() {
        // When skipConsent is true the user is treated as non-GDPR with every type granted;
        // otherwise as a GDPR user with every type denied until setConsentStatusCache is called.
        skipConsent = skipConsent()
        statusMap = LinkedHashMap()
        isGDPRUser = !skipConsent
        adGranted = skipConsent
        if (skipConsent) {
            statusMap[ANALYTICS_STORAGE] = ConsentStatus.GRANTED
            statusMap[AD_USER_DATA] = ConsentStatus.GRANTED
            statusMap[AD_PERSONALIZATION] = ConsentStatus.GRANTED
            statusMap[AD_STORAGE] = ConsentStatus.GRANTED
            isGDPRUser = false
            adGranted = true // 跳过 consent 的场景，统一广告权限开启
        } else {
            statusMap[ANALYTICS_STORAGE] = ConsentStatus.DENIED
            statusMap[AD_USER_DATA] = ConsentStatus.DENIED
            statusMap[AD_PERSONALIZATION] = ConsentStatus.DENIED
            statusMap[AD_STORAGE] = ConsentStatus.DENIED
            isGDPRUser = true
            adGranted = false
        }
    }

    // 复制构造函数，因为该类有statusMap属性，map属性默认指向同一内存地址，这里进行深拷贝，真正copy一份数据
    internal constructor(cache: ConsentStatusCache) {
        skipConsent = skipConsent()
        statusMap = LinkedHashMap()
        isGDPRUser = !skipConsent
        adGranted = skipConsent
        // The new LinkedHashMap holds its own entries, so later setConsentStatusCache calls on
        // this copy do not alter cache.statusMap; the two flags are taken from the source rather
        // than from skipConsent.
        statusMap = LinkedHashMap(cache.statusMap) // 真正的深拷贝
        isGDPRUser = cache.isGDPRUser
        adGranted = cache.adGranted
    }

    private val skipConsent: Boolean

    fun skipConsent(): Boolean {
        return ConfigCenter.runtimeConfig().defaultConsentConfig()
    }

    /**
     * 设置内存缓存
     * @param isGDPR 是否是GDPR用户
     * @param adStatus 是否同意广告权限
     * @param analyticsStatus 是否同意分析权限
     */
    fun setConsentStatusCache(isGDPR: Boolean, adStatus: Boolean, analyticsStatus: Boolean) {
        val ad = if (adStatus) ConsentStatus.GRANTED else ConsentStatus.DENIED
        val analytics = if (analyticsStatus) ConsentStatus.GRANTED else ConsentStatus.DENIED
        // AD_STORAGE is granted if either choice is granted: for adStatus false and
        // analyticsStatus true, ANALYTICS_STORAGE and AD_STORAGE are granted, AD_USER_DATA and
        // AD_PERSONALIZATION are denied, and adGranted is false.
        val adStorage = if (!adStatus && !analyticsStatus) ConsentStatus.DENIED else ConsentStatus.GRANTED

        // Clearing first keeps the map to exactly these four keys in this insertion order.
        statusMap.clear()
        statusMap[ANALYTICS_STORAGE] = analytics
        statusMap[AD_USER_DATA] = ad
        statusMap[AD_PERSONALIZATION] = ad
        statusMap[AD_STORAGE] = adStorage

        isGDPRUser = isGDPR
        adGranted = adStatus
    }

    fun mapToJsonString(): String {
        return try {
            // A missing or null status is written as "denied", the keys are the lowercase consent
            // type names, and any exception yields an empty string.
            JSONObject(
                mapOf(
                    "analytics_storage" to if (statusMap[ANALYTICS_STORAGE] == ConsentStatus.GRANTED) "granted" else "denied",
                    "ad_storage" to if (statusMap[AD_STORAGE] == ConsentStatus.GRANTED) "granted" else "denied",
                    "ad_user_data" to if (statusMap[AD_USER_DATA] == ConsentStatus.GRANTED) "granted" else "denied",
                    "ad_personalization" to if (statusMap[AD_PERSONALIZATION] == ConsentStatus.GRANTED) "granted" else "denied"
                )
            ).toString()
        } catch (e: Throwable) {
            ""
        }
    }

    override fun toString(): String {
        return "ConsentStatusCache(statusMap=$statusMap, isGDPRUser=$isGDPRUser, adGranted=$adGranted)"
    }


}
