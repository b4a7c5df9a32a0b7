/*
 * Manages the SDK's UI font: it tracks which downloaded font files are on disk, downloads the font
 * for the caller's language when its MD5 differs from the bundled asset, builds Typefaces and
 * applies them to view trees. init removes a legacy font folder and rebuilds readyFontPath from a
 * JSON array of name and md5 entries kept in preferences, pruning entries whose files are gone;
 * until it runs, every font counts as not ready. downloadFont then either sets useAssetsFont or,
 * after a successful download, marks the name ready, records it and purges invalid names.
 * createTypeface and the path getters read this shared state to choose between a downloaded file
 * and an asset under sdk/font/. Every method can be redirected through m__m.
 */
package com.landaren.combo.font

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.torvinor.support.base.entity.FontRootEntity
import com.landaRen.support.utils.FontNameUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.security.MessageDigest

object ComboFontManager {

    // 热修复重定向入口
    @JvmField
    var m__m: RuntimeDirector? = null

    @JvmField
    var useAssetsFont: Boolean = false

    /**
     * Used when the server lists no font for the caller's language, and by getFontEntirePath when
     * the language's font is not ready.
     */
    const val FALLBACK_FONT_NAME = "zh-cn.ttf"

    /**
     * Ends with a slash, so a font file name can be appended directly, giving for example
     * sdk/font/zh-cn.ttf.
     */
    const val BASE_ASSET: String = "sdk/font/"
    /**
     * Preferences file and key holding a JSON array with one object per downloaded font, each with
     * name and md5 keys.
     */
    const val FONT_DOWNLOAD_SP_NAME = "font_download_sp_name"
    const val FONT_DOWNLOAD_KEY = "font_download_key"
    const val MD5 = "md5"
    const val NAME = "name"

    @JvmField
    val readyFontPath = HashSet<String>()

    @JvmField
    val invalidFonts = mutableSetOf<String>()

    fun getUseAssetsFont(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, emptyArray<Any?>()) as Boolean
        }
        return useAssetsFont
    }

    fun init(context: Context) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(context))
            return
        }
        // Legacy folder sdk/font/ beside the current font_new folder; this method only removes it.
        val oldFontPath =
            File(getFontDownloadPath(context) + File.separator + "sdk" + File.separator + "font" + "/")
        if (oldFontPath.exists()) {
            DownloadHelper.instance.clearFont {
                val lambdaDirector = m__m
                if (lambdaDirector != null && lambdaDirector.isRedirect(20)) {
                    lambdaDirector.invocationDispatch(
                        20,
                        null,
                        arrayOf<Any?>(context, oldFontPath)
                    )
                } else {
                    deleteOldPath(context, oldFontPath)
                }
            }
        }
        // Runs right after clearFont is requested; it reads only font_new, so it does not depend
        // on the legacy folder being gone.
        fetchLocalReadyFont(context)
    }

    /**
     * Depth-first delete: files are removed and subfolders recurse, so the folder is empty when it
     * is deleted last, since File.delete removes only empty directories. A path that is not a
     * directory is left untouched, and failed deletes are ignored.
     */
    private fun deleteOldPath(context: Context, oldFontPath: File) {
        val director = m__m
        if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(
                14,
                this,
                arrayOf<Any?>(context, oldFontPath)
            )
            return
        }
        if (oldFontPath.isDirectory) {
            val targetFiles = oldFontPath.listFiles()
            if (targetFiles != null) {
                for (file in targetFiles) {
                    if (file.isFile) {
                        file.delete()
                    } else {
                        deleteOldPath(context, file)
                    }
                }
            }
            oldFontPath.delete()
        }
    }

    //获取本地已经ready的字体名
    private fun fetchLocalReadyFont(context: Context) {
        val director = m__m
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, this, arrayOf<Any?>(context))
            return
        }
        val fontDownloadSpName = PreferenceTools.getString(
            context,
            FONT_DOWNLOAD_SP_NAME,
            FONT_DOWNLOAD_KEY
        )
        try {
            val needDeleteIndexList = arrayListOf<Int>()
            val fontArrays = JSONArray(fontDownloadSpName ?: "")
            for (i in 0 until fontArrays.length()) {
                val thisObj = fontArrays.getJSONObject(i)
                val thisName = thisObj.optString(NAME)
                // An invalid name is still checked on disk below, so it can sit in both sets until
                // cleanInvalidFonts runs.
                if (FontNameUtils.isFontNameInvalid(thisName)) {
                    invalidFonts.add(thisName)
                }
                val fullPath = getFontParentPath(context) + thisName
                if (File(fullPath).exists()) {
                    readyFontPath.add(thisName)
                } else {
                    needDeleteIndexList.add(i)
                }
            }
            // 倒序删除，避免下标错位
            for (i in needDeleteIndexList.asReversed()) {
                fontArrays.remove(i)
            }
            PreferenceTools.saveString(
                context,
                FONT_DOWNLOAD_SP_NAME,
                FONT_DOWNLOAD_KEY,
                fontArrays.toString()
            )
        } catch (e: JSONException) {
            // Missing or malformed stored text ends here: it is only logged, readyFontPath keeps
            // what was added so far and preferences are not rewritten.
            LogUtils.d("local json error:$e")
        }
    }

    /**
     * 清除手游传过来的错误规范的字体名
     */
    private fun cleanInvalidFonts(context: Context) {
        val director = m__m
        if (director != null && director.isRedirect(18)) {
            director.invocationDispatch(18, this, arrayOf<Any?>(context))
            return
        }
        // Nothing was flagged at init, so the stored array is not rewritten.
        if (invalidFonts.isEmpty()) {
            return
        }
        for (invalidFont in invalidFonts) {
            readyFontPath.remove(invalidFont)
            val fullPath = getFontParentPath(context) + invalidFont
            DownloadHelper.instance.clean(fullPath)//刪除舊的錯誤的
        }
        invalidFonts.clear()
        val fontDownloadSpName = PreferenceTools.getString(
            context,
            FONT_DOWNLOAD_SP_NAME,
            FONT_DOWNLOAD_KEY
        )
        try {
            val needDeleteIndexList = arrayListOf<Int>()
            val fontArrays = JSONArray(fontDownloadSpName ?: "")
            for (i in 0 until fontArrays.length()) {
                val thisObj = fontArrays.getJSONObject(i)
                val thisName = thisObj.optString(NAME)
                if (FontNameUtils.isFontNameInvalid(thisName)) {
                    needDeleteIndexList.add(i)
                }
            }
            //移除掉錯誤的字型名記錄，倒序删除避免下标错位
            for (i in needDeleteIndexList.asReversed()) {
                fontArrays.remove(i)
            }
            PreferenceTools.saveString(
                context,
                FONT_DOWNLOAD_SP_NAME,
                FONT_DOWNLOAD_KEY,
                fontArrays.toString()
            )
        } catch (e: Exception) {
            // Catches any Exception, so an unreadable entry only leaves preferences as they were.
            LogUtils.w("clean invalid font name in sp err: $e")
        }
    }

    fun downloadFont(context: Context, appId: String) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(
                5,
                this,
                arrayOf<Any?>(context, appId)
            )
            return
        }
        // Cleared before the request, so until the response arrives createTypeface relies on
        // readyFontPath and files on disk.
        useAssetsFont = false
        ComboNetClient.default().requestWithUrlId("getFont")
            .withRequestConfig { config ->
                config.query("app_id", appId)
            }
            .enqueue(object : ComboResponseCallback<FontRootEntity>() {
                override fun onSuccess(result: FontRootEntity?) {
                    val fonts = result?.fonts
                    if (fonts.isNullOrEmpty()) {
                        LogUtils.w("font list in response is null or empty: $fonts")
                        return
                    }

                    // Fonts are matched by language plus .ttf, so language en looks for en.ttf; if
                    // absent, zh-cn.ttf is taken, and if neither is listed nothing happens.
                    val langFont = SDKInfo.callerInfo.language + ".ttf"

                    var targetFont = fonts.firstOrNull {
                        it.name == langFont
                    }

                    if (targetFont == null) {
                        targetFont = fonts.firstOrNull { it.name == FALLBACK_FONT_NAME }
                    }

                    if (targetFont != null) {
                        LogUtils.d("target font to download exists, name=${targetFont.name}")
                        // The converted name, not the server name, is used on disk, in
                        // readyFontPath, in preferences and for the asset lookup.
                        val normalFontName =
                            FontNameUtils.shortToNormalFontName(targetFont.name)
                        // Removed before the check or download, so until the success callback
                        // re-adds it, path lookups treat this font as not ready and fall back.
                        if (readyFontPath.contains(normalFontName)) {
                            readyFontPath.remove(normalFontName)
                        }
                        val downloadFontPath =
                            getFontParentPath(context) + normalFontName
                        val currentAssetsMD5 =
                            calcAssetsFontMD5(context, normalFontName)
                        // A blank asset MD5 means the asset is missing or unreadable and must
                        // never count as a match; on a match no download starts.
                        if (currentAssetsMD5.isNotBlank() && currentAssetsMD5 == targetFont.md5) {
                            LogUtils.d("font[${targetFont.name}] is the same to assets font")
                            useAssetsFont = true
                        } else DownloadHelper.instance.start(
                            targetFont.url,
                            downloadFontPath,
                            targetFont.md5
                        ) { success, md5 ->
                            if (success) {
                                // On success the downloaded file replaces the asset: the flag is
                                // cleared, the name marked ready, its md5 stored and invalid names
                                // purged. Failure changes nothing further.
                                useAssetsFont = false
                                readyFontPath.add(normalFontName)
                                updateFontDownload(context, normalFontName, md5)
                                // 清除手遊上報過來的錯誤的字型名稱
                                cleanInvalidFonts(context)
                            }
                        }
                    }
                }

                override fun onFailure(errCode: Int, e: Throwable) {
                    // Only logs; useAssetsFont stays false as set before the request.
                    LogUtils.w("download font failed, with errCode=$errCode, msg=${e.message}")
                }
            })
    }

    /**
     * 计算assets文件的md5值
     * */
    private fun calcAssetsFontMD5(context: Context, fontFileName: String): String {
        // Reads the whole asset into memory and returns its MD5 as lowercase hex; each byte goes
        // through %02x, so byte -1 becomes ff and 10 becomes 0a. Returns an empty string when the
        // asset is absent or reading fails.
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(
                6,
                this,
                arrayOf<Any?>(context, fontFileName)
            ) as String
        }
        val assetsFontPath = BASE_ASSET + fontFileName
        if (!isAssetsExits(context, assetsFontPath)) return ""
        return try {
            context.assets.open(assetsFontPath).use {
                val digest = MessageDigest.getInstance("MD5")
                val hashBytes = digest.digest(it.readBytes())
                hashBytes.joinToString("") { byte -> "%02x".format(byte) }
            }
        } catch (e: Exception) {
            LogUtils.w(e)
            ""
        }
    }

    /**
     * 创建使用对应语言的Typeface，会首先对应判断下载目录是否存在该语言字体，
     * 如果不存在，则使用assets目录来获取这种字体。最后如果还获取不到，则返回null
     * */
    @JvmStatic
    fun createTypeface(context: Context, languageField: String? = null): Typeface? {
        // Order: the asset when useAssetsFont is set; otherwise the file from getFontEntirePath if
        // it exists and ends with a ready name; otherwise the language's asset, or null if that is
        // not bundled.
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(
                7,
                null,
                arrayOf<Any?>(context, languageField)
            ) as Typeface?
        }
        // Null and blank language both resolve to the caller's language.
        var language = languageField ?: SDKInfo.callerInfo.language
        if (language.isBlank()) {
            language = SDKInfo.callerInfo.language
        }

        val fontName = FontNameUtils.languageToFontName(language)

        if (useAssetsFont) return getAssetsFont(context, fontName)

        // getFontEntirePath swaps in FALLBACK_FONT_NAME when the language's font is not ready, so
        // a ready downloaded zh-cn.ttf is returned even for another language before that
        // language's asset is tried.
        val fullPath = getFontEntirePath(context, language)

        if (!File(fullPath).exists()) {
            return getAssetsFont(context, fontName)
        } else {
            // The suffix match against ready names rejects a file that exists on disk but was
            // dropped from readyFontPath, as happens while its replacement downloads.
            for (knownPath in readyFontPath) {
                if (fullPath.endsWith(knownPath)) {
                    Log.e(
                        "tag1",
                        "create ready font:$fullPath , len: ${File(fullPath).length()}"
                    )
                    return Typeface.createFromFile(fullPath)
                }
            }
        }
        return getAssetsFont(context, fontName)
    }

    /**
     * 从asstes中获取本地字体
     * */
    private fun getAssetsFont(context: Context, fontName: String): Typeface? {
        // The existence check makes a missing asset yield null; createFromAsset is reached only
        // for bundled files.
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(
                9,
                this,
                arrayOf<Any?>(context, fontName)
            ) as Typeface?
        }
        val filePath = BASE_ASSET + fontName
        if (!isAssetsExits(context, filePath)) return null
        return Typeface.createFromAsset(context.assets, filePath)
    }

    @JvmStatic
    fun createTypeface(context: Context): Typeface? {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(
                8,
                null,
                arrayOf<Any?>(context)
            ) as Typeface?
        }
        return createTypeface(context, null)
    }

    /**
     * Upserts the name with its md5: every stored entry with that name gets the new md5, otherwise
     * one entry is appended. Example: stored a.ttf plus name b.ttf gives two entries; name a.ttf
     * keeps one entry with the new md5.
     */
    private fun updateFontDownload(context: Context, name: String, md5: String?) {
        val director = m__m
        if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(
                16,
                this,
                arrayOf<Any?>(context, name, md5)
            )
            return
        }
        val fontDownloadSpName = PreferenceTools.getString(
            context,
            FONT_DOWNLOAD_SP_NAME,
            FONT_DOWNLOAD_KEY
        )
        // Nothing stored yet, so a one-element array is built instead of parsing.
        if (TextUtils.isEmpty(fontDownloadSpName)) {
            val fontArray = JSONArray()
            val obj = JSONObject()
            obj.putOpt("name", name)
            obj.putOpt(MD5, md5)
            fontArray.put(obj)
            PreferenceTools.saveString(
                context,
                FONT_DOWNLOAD_SP_NAME,
                FONT_DOWNLOAD_KEY,
                fontArray.toString()
            )
        } else {
            try {
                val fontArray = JSONArray(fontDownloadSpName)
                var isAdd = false
                for (i in 0 until fontArray.length()) {
                    val obj = fontArray.optJSONObject(i)
                    val objName = obj.optString(NAME)
                    if (!TextUtils.isEmpty(objName)) {
                        if (objName == name) {
                            //包含
                            obj.put(MD5, md5)
                            isAdd = true
                        }
                    }
                    // Puts the same object back at its index; it was already changed in place.
                    fontArray.put(i, obj)
                }
                if (!isAdd) {
                    val obj = JSONObject()
                    obj.putOpt("name", name)
                    obj.putOpt(MD5, md5)
                    fontArray.put(obj)
                }
                PreferenceTools.saveString(
                    context,
                    FONT_DOWNLOAD_SP_NAME,
                    FONT_DOWNLOAD_KEY,
                    fontArray.toString()
                )
            } catch (e: JSONException) {
                // Unparsable stored text is only logged and left as is, so this md5 is not
                // recorded.
                LogUtils.d("update font download :$e")
            }
        }
    }

    //字体全路径
    @JvmStatic
    fun getFontEntirePath(context: Context): String {
        val director = m__m
        if (director != null && director.isRedirect(19)) {
            return director.invocationDispatch(
                19,
                null,
                arrayOf<Any?>(context)
            ) as String
        }
        // Uses the caller's language; see the two-argument version for the fallback rule.
        return getFontEntirePath(context, SDKInfo.callerInfo.language)
    }

    /**
     * 获取字体完整路径，不传lang则使用[SDKInfo.callerInfo.language]
     * */
    @JvmStatic
    fun getFontEntirePath(
        context: Context,
        lang: String = SDKInfo.callerInfo.language,
    ): String {
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            return director.invocationDispatch(
                12,
                null,
                arrayOf<Any?>(context, lang)
            ) as String
        }
        // Falls back to the FALLBACK_FONT_NAME file when the language's font is not in
        // readyFontPath; existence is not checked, so with nothing ready the result is the parent
        // path plus zh-cn.ttf even if no such file exists.
        var fileName = FontNameUtils.languageToFontName(lang)
        if (!readyFontPath.contains(fileName)) {
            fileName = FALLBACK_FONT_NAME
        }
        return getFontParentPath(context) + fileName
    }

    private fun getFontDownloadPath(context: Context): String {
        val director = m__m
        if (director != null && director.isRedirect(17)) {
            return director.invocationDispatch(17, this, arrayOf<Any?>(context)) as String
        }
        // App-specific external files directory, or internal filesDir when the external one is
        // null.
        return context.getExternalFilesDir("")?.absolutePath ?: context.filesDir.absolutePath
    }

    //字体所在的父目录
    /**
     * @return 返回带"/"的目录，比如context.getAppFilePath() + "/sdk/font_new/"
     * */
    @JvmStatic
    fun getFontParentPath(context: Context): String {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            return director.invocationDispatch(10, null, arrayOf<Any?>(context)) as String
        }
        // Created here, so every caller can write into or list the returned folder; the trailing
        // separator lets file names be appended directly.
        val fontPath = File(getFontDownloadPath(context) + File.separator + "sdk" + File.separator + "font_new" + "/")
        if (!fontPath.exists()) {
            fontPath.mkdirs()
        }
        return fontPath.absolutePath + File.separator
    }

    //文件是否存在assets中
    private fun isAssetsExits(context: Context, file: String): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            return director.invocationDispatch(
                13,
                this,
                arrayOf<Any?>(context, file)
            ) as Boolean
        }
        // Probes by opening the asset; any IOException, including not found, yields false after
        // its stack trace is printed.
        try {
            val am: AssetManager = context.assets
            val isExist = am.open(file)
            isExist?.close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 获取已就绪的字体完整路径，未就绪时返回assets中的字体路径
     */
    @JvmStatic
    fun getFontEntirePathOnlyReady(
        context: Context,
        lang: String = SDKInfo.callerInfo.language,
    ): String? {
        // Returns two kinds of path: an absolute file path for a ready download, or an
        // asset-relative path such as sdk/font/zh-cn.ttf that must be opened through AssetManager,
        // not File. Null comes only through the redirect.
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(
                11,
                null,
                arrayOf<Any?>(context, lang)
            ) as String?
        }
        if (useAssetsFont) {
            return "$BASE_ASSET${FontNameUtils.languageToFontName(lang)}"
        }
        val targetFontName = FontNameUtils.languageToFontName(lang)
        return if (!readyFontPath.contains(targetFontName)) {
            "$BASE_ASSET${FontNameUtils.languageToFontName(lang)}"
        } else {
            getFontParentPath(context) + targetFontName
        }
    }

    /**
     * @param root ViewGroup 传入加载字体的根布局
     */
    @JvmStatic
    fun applyFont(root: View, fontName: String, font: Typeface?) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(
                2,
                null,
                arrayOf<Any?>(root, fontName, font)
            )
            return
        }
        // fontName is used only in the error log; SDKInfo.isNap decides whether buttons are set
        // bold.
        applyFont(root, fontName, font, SDKInfo.isNap(), null)
    }

    /**
     * @param root ViewGroup 传入加载字体的根布局
     * @param ignoreViewIds 传入需要忽略的View的ID
     */
    @JvmStatic
    fun applyFont(
        root: View,
        fontName: String,
        font: Typeface?,
        ignoreViewIds: List<Int>?
    ) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(
                3,
                null,
                arrayOf<Any?>(root, fontName, font, ignoreViewIds)
            )
            return
        }
        applyFont(root, fontName, font, SDKInfo.isNap(), ignoreViewIds)
    }

    /**
     * Recursive walk: an ignored id skips a child and its whole subtree. For leaves, with isNapOpt
     * a Button gets font in bold; otherwise any TextView, Buttons included, gets font as is, with
     * the ignore list checked again for a root passed directly. Other views are left alone.
     */
    private fun applyFont(
        root: View,
        fontName: String,
        font: Typeface?,
        isNapOpt: Boolean,
        ignoreViewIds: List<Int>?
    ) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(
                4,
                this,
                arrayOf<Any?>(root, fontName, font, isNapOpt, ignoreViewIds)
            )
            return
        }
        // Each recursive call has its own try, so an exception in one child is logged and its
        // siblings still get the font.
        try {
            if (root is ViewGroup) {
                val childCount = root.childCount
                for (i in 0 until childCount) {
                    val view = root.getChildAt(i)
                    if (ignoreViewIds != null && ignoreViewIds.contains(view.id)) {
                        continue
                    }
                    applyFont(view, fontName, font, isNapOpt, ignoreViewIds)
                }
            } else {
                if (isNapOpt && root is Button) {
                    root.setTypeface(font, Typeface.BOLD)
                } else if (root is TextView) {
                    if (ignoreViewIds != null && ignoreViewIds.contains(root.getId())) {
                        return
                    }
                    root.typeface = font
                }
            }
        } catch (e: Exception) {
            LogUtils.e(
                StringUtils.safeFormat(
                    "Error occured when trying to apply %s font for %s view",
                    fontName, root
                ), e
            )
        }
    }
}
