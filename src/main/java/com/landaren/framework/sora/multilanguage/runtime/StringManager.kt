/*
 * Serves localized strings from an in-memory cache filled from an archive directory or a server,
 * falling back to bundled assets and then to a caller default. initialize stores the configuration
 * and chooses archive or assets through resolveSource. It reads this language's version with
 * readLocalVersion and loads the matching strings with loadStrings. If updates are allowed, it
 * starts checkForUpdate, whose OkHttp callback calls updateCurrentLanguage. That method swaps
 * cachedStrings and rewrites both archive files, so the next initialize reads from the archive.
 * initialize must run first, because context and the file names come from its arguments.
 */
package com.landaren.framework.sora.multilanguage.runtime

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.language.LanguageConfig
import app.log.SoraLog
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File

/**
 * The class keeps the Context passed to initialize in a field, and this annotation suppresses the
 * lint warning about holding it.
 */
@SuppressLint("StaticFieldLeak")
class StringManager {
    /**
     * SDCARD means the language and version files under archiveDir, and ASSET means the same file
     * names in the app's assets.
     */
    enum class Source {
        SDCARD, ASSET
    }

    /**
     * These tokens are used by the network and rewrite paths: integer versions from versionUrl,
     * downloaded strings, and the mutable version map merged before it is saved.
     */
    class IntegerMapTypeToken : TypeToken<Map<String, Int>>()
    class WildStringMapTypeToken : TypeToken<Map<String, String>>()
    class StringMapTypeToken : TypeToken<MutableMap<String, String>>()

    /**
     * The field is set only by initialize; reading it earlier throws, which getString catches and
     * answers with defString.
     */
    lateinit var context: Context
    var updateAllowed = false
    var languageCode = ""
    var appVersion = ""
    var languageUrl = ""
    var versionUrl = ""
    var archiveDir:String = ""
    /**
     * One client is shared by the version check and the string download.
     */
    val httpClient = OkHttpClient()
    /**
     * [cachedStrings] 来自本地存档或服务器，[assetStrings] 来自asset
     */
    var cachedStrings: Map<String, String> = emptyMap()
    /**
     * An empty assetStrings is what getString takes to mean "not loaded", so an asset file that is
     * missing or empty is read again on each cache miss.
     */
    var assetStrings: Map<String, String> = emptyMap()
    /**
     * LanguageConfig combines this prefix with the language code to name the files in both the
     * archive and the assets.
     */
    var assetFilePrefix: String = ""

    /**
     * 通过[TypeToken]保留Map<String, String>的泛型参数，避免Java的泛型擦除
     */
    val mapType = TypeToken.getParameterized(
        MutableMap::class.java,
        String::class.java,
        String::class.java
    ).type

    /**
     * 调用方保证defString不为null，函数中不抛异常
     */
    fun getString(key: String, defString: String): String {
        // Lookup order is cache, then assets, then defString; any exception also yields defString.
        var result = defString
        // The try also covers the lazy asset load, so a failure to open assets returns defString.
        // For example, "title" missing from the cache with assets not loaded loads them, then
        // returns the asset value or defString.
        return try {
            val strInCache = cachedStrings[key]
            // 如果[cachedStrings]中的结果不为null，返回此结果
            if (strInCache != null) return strInCache
            // 如果[assetStrings]未被初始化
            if (assetStrings.isEmpty()) loadStrings(Source.ASSET)
            val strInAsset = assetStrings[key]
            if (strInAsset != null) result = strInAsset
            result
        } catch (e: Exception) {
            defString
        }
    }

    /**
     * Archive files use the same names as the asset files, so only the directory differs between
     * sources.
     */
    fun languageFile(dir: String, code: String): File {
        return File(dir, LanguageConfig.languageFileName(assetFilePrefix, code))
    }

    fun versionFile(dir: String): File {
        return File(dir, LanguageConfig.versionFileName(assetFilePrefix))
    }

    fun openLanguageAsset(code: String) =
        context.assets.open(LanguageConfig.languageFileName(assetFilePrefix, code))

    fun openVersionAsset() =
        context.assets.open(LanguageConfig.versionFileName(assetFilePrefix))

    fun resolveSource(): Source {
        val languageSd = languageFile(archiveDir, languageCode)
        val versionSd = versionFile(archiveDir)
        // The archive is used only when both the language and version files exist; otherwise both
        // are read from assets.
        return if (languageSd.exists() && versionSd.exists()) Source.SDCARD else Source.ASSET
    }

    /**
     * It returns this language's stored version string, which checkForUpdate compares for exact
     * equality. updateCurrentLanguage writes it as "appVersion|version".
     */
    fun readLocalVersion(source: Source): String {
        return try {
            val reader = if (source == Source.SDCARD) {
                versionFile(archiveDir).reader(charset = Charsets.UTF_8)
            } else {
                openVersionAsset().reader(charset = Charsets.UTF_8)
            }
            // A missing code, null JSON or a read error all yield "", which initialize treats as
            // an unsupported language.
            reader.use { Gson().fromJson<Map<String, String>>(it, mapType)!![languageCode] ?: "" }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * It returns early in two cases: updates are off, or no local version exists. In both cases no
     * network request is made.
     */
    fun initialize(
        context: Context,
        assetFilePrefix: String,
        languageCode: String,
        appVersion: String,
        languageUrl: String,
        versionUrl: String,
        archiveDir: String,
        updateAllowed: Boolean
    ) {
        this.context = context
        this.assetFilePrefix = assetFilePrefix
        this.languageCode = languageCode
        this.appVersion = appVersion
        this.languageUrl = languageUrl.toString()
        this.versionUrl = versionUrl.toString()
        this.archiveDir = archiveDir
        this.updateAllowed = updateAllowed

        // Cleared so strings from a previous language do not survive reinitialization.
        cachedStrings = emptyMap()
        assetStrings = emptyMap()

        // Without updates the cache stays empty and only asset strings are served.
        if (!updateAllowed) {
            SoraLog.info("不允许更新，直接从asset获取${languageCode}对应资源")
            // 直接从asset获取资源
            loadStrings(Source.ASSET)
            return
        }
        val source = resolveSource()
        SoraLog.info("找到${languageCode}对应资源，来源：${source}")
        // The version is read from the same source chosen for the strings, so a version from the
        // archive is never paired with strings from the assets.
        val localVersion = readLocalVersion(source)
        // 在local version中查找不到相应语言，说明是不允许使用的语言
        if (localVersion.isEmpty()) {
            SoraLog.error("未找到${languageCode}语言版本，不支持当前语言")
            // Both maps stay empty here. A later getString miss still loads assets lazily, and
            // otherwise returns its default.
            return
        }
        SoraLog.info("${languageCode}本地资源版本：$localVersion")
        // With SDCARD only cachedStrings is filled; assetStrings stays empty until a getString
        // miss loads it.
        loadStrings(source)
        SoraLog.info("${languageCode}资源加载成功")
        // The check runs asynchronously; initialize returns with the local strings already loaded.
        checkForUpdate(localVersion)
    }

    fun loadStrings(source: Source) {
        // Any read or parse failure leaves an empty map instead of throwing.
        val map = try {
            val reader = if (source == Source.SDCARD) {
                languageFile(archiveDir, languageCode).reader(charset = Charsets.UTF_8)
            } else {
                openLanguageAsset(languageCode).reader(charset = Charsets.UTF_8)
            }
            // Gson returns null for an empty file, and that null becomes an empty map.
            reader.use { Gson().fromJson<Map<String, String>>(it, mapType) } ?: mapOf()
        } catch (e: Exception) {
            e.printStackTrace()
            mapOf()
        }

        // Archive strings go to the cache that getString checks first; asset strings are only the
        // fallback.
        if (source == Source.SDCARD) {
            cachedStrings = map
        } else {
            assetStrings = map
        }
    }

    /**
     * It expects a JSON object from versionUrl with an integer "version" field.
     */
    fun checkForUpdate(localVersion: String) {
        val request = Request.Builder()
            .url(versionUrl)
            .build()
        httpClient.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onResponse(call: Call, response: Response) {
                // The body is closed explicitly on this path; on success, string() reads and
                // closes it.
                if (!response.isSuccessful) {
                    SoraLog.info("${languageCode}获取版本失败，httpCode:${response.code()}")
                    response.close()
                    return
                }
                // 远端版本
                val remoteVersion = try {
                    // Builds the remote version as "appVersion|version". For example, appVersion
                    // "3.2.0" with {"version": 5} gives "3.2.0|5". It must equal the stored string
                    // exactly, so a new appVersion triggers a download even when the number is
                    // unchanged.
                    val versions = Gson().fromJson<Map<String, Int>>(
                        response.body()!!.string(),
                        IntegerMapTypeToken().type
                    )
                    val version = versions["version"] ?: throw Exception("未获取到当前语言版本")
                    "$appVersion|$version"
                } catch (e: Exception) {
                    e.printStackTrace()
                    SoraLog.info("${languageCode}版本解析失败")
                    return
                }
                // 不用更新，版本一致
                if (localVersion == remoteVersion) {
                    SoraLog.info("${languageCode}最新版本：$remoteVersion，等于本地版本，不进行更新")
                    return
                }
                // 更新字符串资源
                SoraLog.info("${languageCode}本地版本：$localVersion，不等于：$remoteVersion，开始更新")
                updateCurrentLanguage(remoteVersion)
            }

            // Network failures are ignored, so the local strings stay in use and nothing is
            // retried.
            override fun onFailure(call: Call, e: java.io.IOException) {
            }
        })
    }

    /**
     * The downloaded map replaces the cache whole rather than merging. Keys it lacks fall through
     * to assetStrings.
     */
    fun updateCurrentLanguage(newestVersion: String) {
        val request = Request.Builder()
            .url(languageUrl)
            .build()
        httpClient.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    SoraLog.info("${languageCode}获取字符串资源失败，httpCode:${response.code()}")
                    response.close()
                    return
                }

                val newestStrings = try {
                    Gson().fromJson<Map<String, String>>(
                        response.body()!!.string(),
                        WildStringMapTypeToken().type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    SoraLog.info("${languageCode}字符串资源解析失败")
                    return
                }
                // 从服务器取到了最新的字符串资源
                SoraLog.info("拉取到了${languageCode}最新资源")
                // The memory swap happens first, then the language file, then the version file. If
                // writing the language file fails, the new version is not recorded, and the next
                // start downloads again.
                try {
                    // 替换内存中的资源
                    cachedStrings = newestStrings
                    SoraLog.info("替换内存缓存成功")
                    // 更新保存在本地的字符串资源，覆盖原来的
                    languageFile(archiveDir, languageCode).writeText(
                        text = Gson().toJson(newestStrings),
                        charset = Charsets.UTF_8
                    )
                    SoraLog.info("更新本地资源文件成功")
                    // 更新本地保存的语言版本
                    val file = versionFile(archiveDir)
                    // Entries for other language codes are kept; only this code's version is
                    // overwritten.
                    val versionMap = if (file.exists()) {
                        // A version file that parses to null throws at !!. The catch below handles
                        // it, leaving the old version on disk.
                        Gson().fromJson<MutableMap<String, String>>(
                            file.readText(Charsets.UTF_8),
                            StringMapTypeToken().type
                        )!!
                    } else {
                        mutableMapOf()
                    }.apply {
                        this[languageCode] = newestVersion
                    }
                    // writeText defaults to UTF-8, which matches the charset readLocalVersion uses
                    // to read the file.
                    file.writeText(
                        text = Gson().toJson(versionMap)
                    )
                    SoraLog.info("更新当前语言版本成功")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call, e: java.io.IOException) {
            }
        })
    }
}
