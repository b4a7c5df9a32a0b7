/*
 * Keeps one in-memory key-to-text table for the SDK's current language and refreshes it from the
 * network. setLanguage first fills the table at once from the cached JSON file in app storage, or
 * from the bundled asset when no file exists, and then asks the server for the language version.
 * When that version differs from the one stored on disk, languageUpdate downloads the full table,
 * writes it and its version to disk and replaces the table. getString and getStringOrDefault read
 * the table and load a cached default language on first use. init must run before these, and the
 * shared latestDownloadLang makes a reply for an older request get dropped once another language
 * has been requested.
 */
package com.landaren.combo.language

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.torvinor.support.base.SdkEnvironment
import com.torvinor.support.base.VersionEntity
import com.google.gson.JsonObject
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PathUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.utils.JSONHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * The singleton keeps the context given to init. netSpendTime sums network time over the version
 * request and the download of one setLanguage call, latestDownloadLang is the most recently
 * requested language, and s is the table that every lookup reads.
 */
@SuppressLint("StaticFieldLeak")
internal object MultiLangManager {

    /* 请求耗时计时*/
    @JvmField
    var netSpendTime: Long = 0L

    /* 上次下载的语言类型*/
    @JvmField
    var latestDownloadLang = ""

    /* 应用上下文*/
    lateinit var context: Context

    /* 资源 key - value*/
    @JvmField
    var s: Map<String, String> = mutableMapOf()

    /**
     * Returns the same array instance as supportLanguages, not a copy.
     */
    fun getSupportLanguages(): Array<String> = supportLanguages

    @JvmField
    val supportLanguages: Array<String> = arrayOf(
        "zh-cn",        //中文
        "zh-tw",        //繁体
        "en",           //英文
        "fr",           //法语
        "de",           //德语
        "es",           //西班牙语
        "pt",           //葡萄牙语
        "ru",           //俄语
        "ja",           //日语
        "ko",           //韩语
        "th",           //泰语
        "vi",           //越南语
        "id",           //印尼语
        "it",           //意大利语
        "tr",           //土耳其语
    )

    /* 下载语言：1.下载指定语言版本 2.存储 并解析*/
    private fun languageUpdate(
        context: Context,
        lang: String,
        version: Int,
        dataPath: String,
        update: (String, Map<String, String>?) -> Unit
    ) {
        // The configured download URL is a format string filled with the language code, so each
        // language has its own address.
        val url = StringUtils.safeFormat(
            ConfigCenter.currentConfig().url("languageDownloadAndroid"),
            lang
        )
        // Marking this language as the latest lets the response check below drop replies for a
        // language that a later call has replaced.
        latestDownloadLang = lang

        val requestStart = System.currentTimeMillis()
        val client = NetClient.Builder().build(false)
        client.url(url).enqueue(object : CommonCallback<JsonObject?>() {
            // A failure reports the time gathered so far without adding this request's duration.
            override fun onFailure(t: Throwable) {
                ComboInternal.performanceModule()?.onActionEnd(
                    "SET_LANGUAGE",
                    "FAILURE",
                    netSpendTime
                )
                LogUtils.e("languageUpdate failed")
            }

            override fun onResponse(response: JsonObject?) {
                // A stale reply is dropped with no end event and no time added, so the table stays
                // as the newer request leaves it.
                if (lang != latestDownloadLang) {
                    LogUtils.w("lang different when response")
                    return
                }

                // Adds the download time to the version-request time; for example, 120 ms and then
                // 300 ms gives 420 ms reported.
                netSpendTime += (System.currentTimeMillis() - requestStart)
                if (response == null) {
                    ComboInternal.performanceModule()?.onActionEnd(
                        "SET_LANGUAGE",
                        "FAILURE",
                        netSpendTime
                    )
                    return
                }
                val json = response.toString()
                if (TextUtils.isEmpty(json)) {
                    ComboInternal.performanceModule()?.onActionEnd(
                        "SET_LANGUAGE",
                        "FAILURE",
                        netSpendTime
                    )
                    return
                }
                // The version is stored only once the data file is written, and it is recorded
                // even when the parsed map turns out empty.
                val newJson = com.torvinor.support.base.Tools.unicodeToCn(json)
                // When the write fails, the old version stays on disk, so the next setLanguage
                // sees a mismatch and downloads again.
                if (saveSData(newJson, dataPath)) {
                    saveVersion(context, lang, version)
                }
                // If the parsed map is empty, checkLanguage fills s from bundled assets, but
                // update still receives the parsed map itself.
                val maps = GsonUtils.toMaps(newJson) as Map<String, String>
                update(lang, checkLanguage(context, maps, lang))
                ComboInternal.performanceModule()?.onActionEnd(
                    "SET_LANGUAGE",
                    spendTime = netSpendTime
                )
            }
        })
    }

    /* 数据解析 先查找本地的ms保存文件 其次查找本地asset中的ms保存文件*/
    private fun parseS(context: Context?, path: String, assetPath: String): Map<String, String>? {
        // Returns null only when no context is given; a read failure yields an empty map instead,
        // and callers treat both results the same.
        if (context == null) return null
        try {
            val file = File(path)
            // The stored file wins over the bundled asset, and assetPath is read from the app
            // assets only when that file is absent.
            if (!file.exists()) {
                val content = context.assets.open(assetPath).let { Tools.readByIs(it) }
                return GsonUtils.toMaps(com.torvinor.support.base.Tools.unicodeToCn(content)) as Map<String, String>
            }
            val content = Tools.readByIs(FileInputStream(file))
            return GsonUtils.toMaps(com.torvinor.support.base.Tools.unicodeToCn(content)) as Map<String, String>
        } catch (e: IOException) {
            LogUtils.w("load resource failed", e)
            return HashMap<String, String>()
        }
    }

    /* 存储Ms文件路径 : 远程版本号*/
    private fun saveVersion(context: Context, lang: String, version: Int) {
        /* 语言版本文件*/
        val versionEntity = VersionEntity(version)
        val json = JSONHelper.toJSONString(versionEntity)
        // Each language has its own version file under the version folder, for example
        // version_en.json.
        val path = getDataFilePath(context, "version") + "version_" + lang + ".json"
        var outputStream: OutputStream? = null
        try {
            val file = File(path)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            // FileOutputStream truncates an existing file, so the old version is replaced, not
            // appended to. Write errors are only printed, and the caller gets no signal.
            outputStream = FileOutputStream(file)
            outputStream.write(json.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /* 存储语言文件*/
    private fun saveSData(dataStr: String, path: String): Boolean {
        // Logs the whole downloaded content at debug level.
        LogUtils.d("save data :$dataStr")
        var outputStream: OutputStream? = null
        try {
            val file = File(path)
            val parentFile = file.parentFile
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            outputStream = FileOutputStream(file)
            outputStream.write(dataStr.toByteArray())
            // True is returned only after the full write; the close in finally still runs, and an
            // error while closing does not change the result.
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /*检查/保存语言资源*/
    private fun checkLanguage(
        context: Context?,
        maps: Map<String, String>?,
        lang: String
    ): Map<String, String>? {
        // An empty or missing map means there is no usable cached data, so the bundled asset for
        // lang is tried and then the bundled zh-cn asset. For example, a missing th file with no
        // th asset leaves s holding the zh-cn table.
        if (maps == null || maps.isEmpty()) {
            val map: Map<String, String> = parseS(context, "", "sdk/s/$lang.json") ?: mutableMapOf()
            if (map.isEmpty()) {
                s = parseS(context, "", "sdk/s/zh-cn.json") ?: mutableMapOf()
            } else {
                s = map.toMutableMap()
            }
        } else {
            s = maps
        }
        // Returns the argument, not s, so callers see null or empty even when s was filled from
        // assets.
        return maps
    }

    /*检查/保存语言资源*/
    private fun checkLanguage(
        context: Context?,
        maps: Map<String, String>?,
        lang: String,
        fallbackLang: String?
    ): Map<String, String>? {
        // Works like the overload above, except that the second fallback is the asset named by
        // fallbackLang.
        if (maps == null || maps.isEmpty()) {
            val map: Map<String, String> =
                parseS(context, "", "sdk/s/$lang.json") ?: mutableMapOf()
            if (map.isEmpty()) {
                s = parseS(context, "", "sdk/s/$fallbackLang.json")
                    ?: mutableMapOf()
            } else {
                s = map.toMutableMap()
            }
        } else {
            s = maps
        }
        return maps
    }

    fun init(context: Context) {
        // Only the application context is kept, not the caller's own context.
        MultiLangManager.context = context.applicationContext
    }

    /* 设置语言：1.根据版本号检查是否有新的词库 2.更新词库 3.设置字体*/
    fun setLanguage(
        context: Context,
        lang: String,
        needLoadFont: Boolean = true,
        update: (String, Map<String, String>?) -> Unit
    ) {
        // Resets the shared timer, so a new call restarts the sum even while an earlier request is
        // still in flight.
        netSpendTime = 0L
        if (TextUtils.isEmpty(lang)) {
            LogUtils.e("set language but the param is null!")
            return
        }
        ComboInternal.performanceModule()?.onActionStart(
            "SET_LANGUAGE",
            "NET"
        )
        // Set before any request so that replies for earlier languages are dropped.
        latestDownloadLang = lang
        val path = getSPath(context, lang)
        val requestStart = System.currentTimeMillis()
        // The version request runs asynchronously, and the cached table is applied below without
        // waiting for it.
        NetClient.Builder().build(false)
            .url(ConfigCenter.currentConfig().url("languageVersionAndroid"))
            .enqueue(object : CommonCallback<VersionEntity>() {
                override fun onFailure(t: Throwable) {
                    ComboInternal.performanceModule()?.onActionEnd(
                        "SET_LANGUAGE",
                        "FAILURE",
                        netSpendTime
                    )
                    LogUtils.e("setLanguage failed")
                }

                override fun onResponse(response: VersionEntity?) {
                    netSpendTime += (System.currentTimeMillis() - requestStart)
                    if (response == null) {
                        ComboInternal.performanceModule()?.onActionEnd(
                            "SET_LANGUAGE",
                            "FAILURE",
                            netSpendTime
                        )
                        return
                    }
                    val version: Int = response.version
                    // A missing or unreadable version file counts as 0. For example, a stored 3
                    // and a remote 4 trigger a download, while equal values end the action as a
                    // success.
                    val ver = getSVersion(context, lang)
                    if (version == ver) {
                        ComboInternal.performanceModule()?.onActionEnd(
                            "SET_LANGUAGE",
                            spendTime = netSpendTime
                        )
                        return
                    }
                    // Checked after the version compare, so a superseded language neither
                    // downloads nor ends the performance action.
                    if (lang != latestDownloadLang) {
                        return
                    }
                    languageUpdate(context, lang, version, path, update)
                }
            })
        // Runs before the network replies, so update is called once with cached or asset data and
        // may be called a second time after a download.
        update(lang, checkLanguage(context, parseS(context, path, ""), lang))
        if (needLoadFont) {
            // The font download starts alongside the language load and is keyed by the app id.
            ComboFontManager.downloadFont(context, SDKInfo.envInfo.appId.toString())
        }
    }

    /* 通过文件缓存直接更新语言*/
    private fun setLanguageByCache(language: String?, fallbackLanguage: String? = "") {
        // At least one of the two names is needed; language wins, and fallbackLanguage is used
        // only when language is empty.
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(fallbackLanguage)) {
            LogUtils.e("set language by cache but the param is null!")
            return
        }
        var mLanguage = language
        if (TextUtils.isEmpty(language)) {
            mLanguage = fallbackLanguage
        }
        // Reads the stored context field, so init must have run first. Only s changes here, and no
        // update callback is made.
        val path = getSPath(context, mLanguage!!)
        val maps = parseS(context, path, "")
        checkLanguage(context, maps, mLanguage, fallbackLanguage)
    }

    /* 存储路径*/
    private fun getDataFilePath(context: Context, type: String?): String {
        // type picks the subfolder, and the last folder name gets _os for overseas configs and
        // _dev for the dev environment; for example, type data with an overseas config outside dev
        // ends in data/s_os/.
        var path =
            PathUtils.getDataFilePath(context) + "mihoyo_sdk/s/" + type + "/s"
        if (ConfigCenter.currentConfig().isOversea) {
            path += "_os"
        }
        if (SdkEnvironment.isDev()) {
            path += "_dev"
        }
        path += File.separator
        return path
    }

    private fun getSPath(context: Context, language: String): String {
        return getDataFilePath(context, "data") + language + ".json"
    }

    /**
     * Returns 0 when the file is missing, holds no version bean, or cannot be read.
     */
    private fun getSVersion(context: Context, language: String): Int {
        /* 语言版本文件*/
        val path = getDataFilePath(context, "version") + "version_" + language + ".json"
        val file = File(path)
        if (!file.exists()) {
            return 0
        }
        try {
            val bean = GsonUtils.toBean(
                Tools.readByIs(FileInputStream(file)),
                VersionEntity::class.java
            )
                ?: return 0
            return bean.version
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 获取资源后调用
     */
    fun getString(key: String): String {
        // An empty table triggers a cache load of en for overseas configs, else zh-cn; if s is
        // still empty afterwards, the load is tried again on every call. A missing key returns the
        // key itself.
        if (s.isEmpty()) {
            setLanguageByCache(if (ConfigCenter.currentConfig().isOversea) "en" else "zh-cn")
        }
        val value = s[key]
        return value ?: key
    }

    /**
     * 获取资源后调用
     */
    fun getStringOrDefault(key: String, defaultValue: String?): String? {
        // Uses the same lazy load as getString, but a missing key yields defaultValue, which may
        // be null.
        if (s.isEmpty()) {
            setLanguageByCache(if (ConfigCenter.currentConfig().isOversea) "en" else "zh-cn")
        }
        val value = s[key]
        return value ?: defaultValue
    }

    /**
     * These are keys into s, and getString returns the key unchanged when no text is loaded for
     * it.
     */
    const val HTTP_LOADING = "phone_message_request"

    const val HTTP_NO_CONNECTED = "network_no_connection"
    const val HTTP_BUSY_4xx = "status_code_4xx"
    const val HTTP_BUSY_429 = "status_code_429"
    const val HTTP_BUSY_5xx = "status_code_5xx"
    const val HTTP_UNKNOWN_HOST = "http_unknow_host"
    const val HTTP_TIME_OUT = "http_time_out"
}
