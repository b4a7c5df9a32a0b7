/*
 * Keeps a per-language table of SDK display strings and serves lookups from it. setLanguage loads
 * the cached table for the chosen language at once, then asks the server for the current version
 * and, on a mismatch, downloads, stores and applies a new table. checkLanguage is the single place
 * that replaces the shared table, falling back to bundled assets when no data is available.
 * getString reads that table and, if it is empty, loads it from the cache using init's application
 * context. Cached tables and their version numbers live in separate directories that differ by
 * region and environment.
 */
package com.landaren.combo.language

import android.annotation.SuppressLint
import android.content.Context
import com.torvinor.support.base.SdkEnvironment
import com.torvinor.support.base.VersionEntity
import com.torvinor.support.constants.KibanaAlarmCode
import com.landaRen.support.utils.FontNameUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PathUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.google.gson.JsonObject
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

@SuppressLint("StaticFieldLeak")
internal object MultiRegionManager {
    /**
     * Active key-to-text table that getString reads; checkLanguage replaces it as a whole rather
     * than merging.
     */
    private var s: Map<String, String> = LinkedHashMap()

    /**
     * Normalized name from the latest setLanguage call; both network callbacks compare against it
     * so that replies for an earlier choice are dropped.
     */
    private var language: String = ""

    /**
     * Set only by init; setLanguageByCache reads it, so init must run before getString finds an
     * empty table, or the lateinit access throws.
     */
    private lateinit var context: Context

    /**
     * 设置当前使用的文字表，data 为空时回退到 assets 内置的 lang，再回退到 zh-cn
     */
    private fun checkLanguage(
        context: Context?,
        data: Map<String, String>?,
        lang: String
    ): Map<String, String>? {
        // The caller's data is returned unchanged, not the table actually chosen, so update
        // receives null or empty whenever the asset fallback was used.
        if (data.isNullOrEmpty()) {
            // An empty cache path sends parseS to the bundled asset for this language.
            val tData = parseS(context, "", "sdk/r/$lang.json")
            if (tData.isNullOrEmpty()) {
                // parseS gives null only for a null context, and an empty map on read failure;
                // either leaves s empty, so getString will try loading again.
                s = parseS(context, "", "sdk/r/zh-cn.json") ?: LinkedHashMap()
            } else {
                s = tData.toMap()
            }
        } else {
            s = data
        }
        return data
    }

    /**
     * 设置当前使用的文字表，data 为空时回退到 assets 内置的 lang，再回退到 lang2
     */
    private fun checkLanguage(
        context: Context?,
        data: Map<String, String>?,
        lang: String,
        lang2: String
    ): Map<String, String>? {
        // Same as the overload above, except the last fallback is the asset for lang2 instead of
        // zh-cn.
        if (data.isNullOrEmpty()) {
            val tData = parseS(context, "", "sdk/r/$lang.json")
            if (tData.isNullOrEmpty()) {
                s = parseS(context, "", "sdk/r/$lang2.json") ?: LinkedHashMap()
            } else {
                s = tData.toMap()
            }
        } else {
            s = data
        }
        return data
    }

    /**
     * Example: region "data" on an oversea config in dev gives "<data dir>…/r/data/r_os_dev/", so
     * each environment keeps separate caches.
     */
    private fun getDataFilePath(context: Context, region: String): String {
        var path = "${PathUtils.getDataFilePath(context)}mihoyo_sdk/r/$region/r"
        if (ConfigCenter.currentConfig().isOversea) {
            path = "${path}_os"
        }
        if (SdkEnvironment.isDev()) {
            path = "${path}_dev"
        }
        return path + File.separator
    }

    /**
     * Example: region "en-us" gives "…/r/data/r<suffixes>/en-us.json".
     */
    private fun getSPath(context: Context, region: String): String {
        return "${getDataFilePath(context, "data")}${region}.json"
    }

    /**
     * A missing or unreadable version file counts as 0, so any nonzero server version leads to a
     * download.
     */
    private fun getSVersion(context: Context, region: String): Int {
        val path = "${getDataFilePath(context, "version")}version_${region}.json"
        val vFile = File(path)
        if (!vFile.exists()) {
            return 0
        }
        return try {
            val input = FileInputStream(vFile)
            val entity = GsonUtils.toBean(Tools.readByIs(input), VersionEntity::class.java)
            entity?.version ?: 0
        } catch (e: IOException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Overwrites the version file for this region; failures are only printed, so the stored
     * version may lag behind a table that was saved.
     */
    private fun saveVersion(context: Context, region: String, version: Int) {
        val entity = VersionEntity(version)
        val data = JSONHelper.toJSONString(entity)
        val path = "${getDataFilePath(context, "version")}version_${region}.json"
        var out: OutputStream? = null

        try {
            val file = File(path)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            out = FileOutputStream(file)
            out.write(data.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns true only after the whole string is written; a later failure when closing is printed
     * and does not change the result.
     */
    private fun saveSData(data: String, path: String): Boolean {
        LogUtils.d("save data :$data")
        var out: OutputStream? = null

        try {
            val file = File(path)
            if (file.parentFile?.exists() == false) {
                file.parentFile?.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            out = FileOutputStream(file)
            out.write(data.toByteArray())
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun languageUpdate(
        context: Context,
        lang: String,
        version: Int,
        dataPath: String,
        update: (String, Map<String, String>?) -> Unit
    ) {
        // The configured template is formatted with the language name to build the download URL.
        val langDownloadUrl = ConfigCenter.currentConfig().url("ipRegionLangDownload")
        val url = StringUtils.safeFormat(langDownloadUrl, lang)
        NetClient.Builder().build(false)
            .url(url)
            .enqueue(object : CommonCallback<JsonObject?>() {
                override fun onFailure(t: Throwable) {
                    LogUtils.e("region translate update failed")
                }

                override fun onResponse(response: JsonObject?) {
                    if (response == null) {
                        return
                    }
                    val resp = response.toString()
                    // A late reply for a language no longer chosen is dropped.
                    if (resp.isEmpty() || lang != language) {
                        return
                    }
                    // Escapes are decoded before saving, and parseS decodes again on read, so
                    // cached and downloaded text parse the same. The version is recorded only
                    // once the table is written, so a later version check compares against it.
                    val content = com.torvinor.support.base.Tools.unicodeToCn(resp)
                    if (saveSData(content, dataPath)) {
                        saveVersion(context, lang, version)
                    }
                    // The same decoded text that was saved is parsed here, so the table applied
                    // now matches what a later cache read will produce.
                    val data = GsonUtils.toMaps(content) as Map<String, String>
                    update(lang, checkLanguage(context, data, lang))
                }
            })
    }

    /**
     * 缓存文件存在时读取缓存，否则读取 assets 中的内置资源
     */
    private fun parseS(context: Context?, cache: String, path: String): Map<String, String>? {
        // With no context there is nothing to read; callers treat null as missing and fall back.
        if (context == null) {
            return null
        }
        // An existing file at cache takes priority; otherwise the asset at path is read.
        return try {
            val file = File(cache)
            if (!file.exists()) {
                val content = Tools.readByIs(context.assets.open(path))
                GsonUtils.toMaps(com.torvinor.support.base.Tools.unicodeToCn(content)) as Map<String, String>
            } else {
                val content = Tools.readByIs(FileInputStream(file))
                GsonUtils.toMaps(com.torvinor.support.base.Tools.unicodeToCn(content)) as Map<String, String>
            }
        } catch (e: IOException) {
            LogUtils.w("load resource failed", e)
            HashMap()
        }
    }

    /**
     * 使用 applicationContext，避免静态引用 Context 导致的内存泄漏
     */
    fun init(context: Context) {
        // Storing the application context keeps this singleton from holding on to an Activity.
        this.context = context.applicationContext
    }

    /**
     * 设置国际化语言
     *
     * @param context Context
     * @param lang    语言
     */
    fun setLanguage(context: Context, lang: String, update: (String, Map<String, String>?) -> Unit) {
        // An empty lang is rejected, so the previous language and table stay in effect.
        if (lang.isEmpty()) {
            LogUtils.e("set language but the param is null!")
            return
        }
        // The normalized name is used for every path, version check and stale-reply comparison
        // below.
        language = FontNameUtils.getNewLangName(lang)
        // Captured now so the version callback can tell whether the language changed while the
        // request was pending.
        val sPath = getSPath(context, language)
        val client = NetClient.Builder().build(false)
        // The version request is asynchronous, so the cache load below runs first: update fires
        // immediately and may fire again after a download.
        client.url(ConfigCenter.currentConfig().url("ipRegionLangVersion"))
            .enqueue(object : CommonCallback<VersionEntity>() {
                override fun onFailure(t: Throwable) {
                    LogUtils.e("set ip language failed")
                }

                override fun onResponse(entity: VersionEntity?) {
                    // A reply that comes after another language was set belongs to the older
                    // choice and is dropped, so it neither fetches nor fills this path.
                    if (entity == null || sPath != getSPath(context, language)) {
                        return
                    }
                    val localVersion = getSVersion(context, language)
                    // Any difference, including a lower server version, triggers a download.
                    if (entity.version != localVersion) {
                        languageUpdate(context, language, entity.version, sPath, update)
                    }
                }
            })
        // 缓存数据使用
        val data = parseS(context, sPath, "")
        update(language, checkLanguage(context, data, language))
    }

    /**
     * 根据缓存设置SDK的语言
     *
     * @param lang    主语言
     * @param lang2   备用语言，lang 为空时使用，也用于兜底
     */
    private fun setLanguageByCache(lang: String, lang2: String = "") {
        if (lang.isEmpty() && lang2.isEmpty()) {
            LogUtils.e("set language by cache but the param is null!")
            return
        }
        // Example: before any setLanguage, language is "", so on an oversea config getString ends
        // up loading "en-us".
        val realLang = if (lang.isEmpty()) lang2 else lang
        val sPath = getSPath(context, realLang)
        val data = parseS(context, sPath, "")
        // Only the side effect on s matters here; lang2 serves as the final asset fallback.
        checkLanguage(context, data, realLang, lang2)
    }

    /**
     * 获取语言文字
     *
     * @param key 文字对应的key
     * @return 对应的文字，找不到时返回空字符串
     */
    fun getString(key: String): String {
        // Loaded lazily; if every source fails, s stays empty and each call repeats the file
        // reads.
        if (s.isEmpty()) {
            var lang2 = ""
            // The default language depends on whether the config is oversea.
            if (ConfigCenter.currentConfig().isOversea) {
                lang2 = "en-us"
            } else {
                lang2 = "zh-cn"
            }
            setLanguageByCache(language, lang2)
        }
        val ss = s[key]
        // A missing key raises an alarm with the key sent under "region", and callers get an empty
        // string instead of null.
        if (ss == null) {
            H5LogProxy.alarm(
                KibanaAlarmCode.CODE_CUSTOM_LOST_MULTI_LANGUAGE.code,
                "lost ip region multi language",
                mapOf("region" to key)
            )
            return ""
        }
        return ss
    }
}
