/*
 * Looks up localized text, loads JSON config files from the assets folder sdk/image/common into
 * maps, turns a flat JSON object string into a map, and converts backslash-u escape sequences into
 * the characters they encode. Each helper except getString first checks the shared runtimeDirector
 * under its own index. When that index is redirected, the helper returns the result of
 * invocationDispatch cast to its return type. The loaders and jsonStrToMap catch failures and
 * return the map built so far, while unicodeToCn lets decoding errors reach its caller.
 */
package com.torvinor.support.base

import android.content.Context
import androidx.annotation.RestrictTo
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.language.MultiLangManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import java.util.regex.Pattern

object Tools {

    /**
     * Indices: 0 getConfigMapJson, 1 getConfigListJson, 2 jsonStrToMap, 3 unicodeToCn, 4
     * oldUnicodeToCn, 5 ustartToCn, 6 isStartWithUnicode.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /** The SDK's text for [key] in the current language. */
    @JvmStatic
    fun getString(key: String): String = MultiLangManager.getString(key)


    fun getConfigMapJson(context: Context, fileName: String) : Map<String, String> {
        if (runtimeDirector?.isRedirect(0) == true) {
            val arg: Array<Any?> = arrayOf(
                    context, fileName
            )
            return runtimeDirector?.invocationDispatch(0, this, arg) as Map<String, String>
        }
        // Starts empty, so a missing asset or unparsable content returns an empty map instead of
        // throwing; the failure is only logged as a warning.
        var map: Map<String, String> = LinkedHashMap<String, String>()
        try {
            context.assets.open("sdk/image/common/$fileName").let {
                map = GsonUtils.toMaps(com.landaRen.support.utils.Tools.readByIs(it)) as Map<String, String>
            }
        }catch (e: Exception) {
            LogUtils.w("get $fileName failed!", e)
        }
        return map
    }




    /**
     * @return Map<String, Map<String, String>> each entry keyed by its classPath
     */
    fun getConfigListJson(context: Context, fileName: String) : Map<String, Map<String, String>> {
        if (runtimeDirector?.isRedirect(1) == true) {
            val arg: Array<Any?> = arrayOf(
                    context, fileName
            )
            return runtimeDirector?.invocationDispatch(1, this, arg) as Map<String, Map<String, String>>
        }
        // Keyed by each element's classPath in file order; when two elements share a classPath,
        // the later one replaces the earlier.
        val map = LinkedHashMap<String, Map<String, String>>()
        try {
            context.assets.open("sdk/image/common/$fileName").let {
                GsonUtils.toList(com.landaRen.support.utils.Tools.readByIs(it), Map::class.java).forEach { any ->
                    val map1 = any as Map<String, String>
                    // An element without a string classPath makes this cast throw. The catch below
                    // logs the exception, and the method returns only the entries added before
                    // that element.
                    val clsKey = any["classPath"] as String
                    map[clsKey] = map1
                }
            }
        }catch (e: Exception) {
            LogUtils.w("get $fileName failed!", e)
        }
        return map
    }




    fun jsonStrToMap(jsonStr: String?) : Map<String, String> {
        if (runtimeDirector?.isRedirect(2) == true) {
            val arg : Array<Any?> = arrayOf(
                    jsonStr
            )
            return runtimeDirector?.invocationDispatch(2, this, arg) as Map<String, String>
        }
        val map = LinkedHashMap<String, String>()
        try {
            // Null or empty input skips parsing and yields an empty map.
            if (jsonStr?.isNotEmpty() == true) {
                val jsObj = JSONObject(jsonStr)
                val i: MutableIterator<String> = jsObj.keys()
                while (i.hasNext()) {
                    val key = i.next() // get key
                    // Only string values are accepted. A number, boolean or nested object fails
                    // this cast, the exception is printed, and the pairs read before it are
                    // returned.
                    val value: String = jsObj[key] as String // get value
                    map[key] = value // add to map
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }

    private fun ustartToCn(str: String): String {
        if (runtimeDirector?.isRedirect(5) == true) {
            val arg : Array<Any?> = arrayOf(
                    str
            )
            return runtimeDirector?.invocationDispatch(5, this, arg) as String
        }
        
        val iHex = Integer.decode("0x" + str.substring(2, 6))
        return "" + iHex.toChar()
    }

    /**
     * Returns true only for a string that begins with backslash-u followed by four hex digits;
     * null, empty or shorter input returns false.
     */
    private fun isStartWithUnicode(str: String?): Boolean {
        if (runtimeDirector?.isRedirect(6) == true) {
            val arg : Array<Any?> = arrayOf(
                    str
            )
            return runtimeDirector?.invocationDispatch(6, this, arg) as Boolean
        }
        if (str.isNullOrEmpty())
            return false
        if (!str.startsWith("\\u")) {
            return false
        }
        if (str.length < 6) {
            return false
        }
        val code = str.substring(2, 6)
        return Pattern.matches(pattern, code)
    }

    /**
     * pattern is four hex-digit classes in a row, and Pattern.matches needs the whole
     * four-character code to fit it.
     */
    private const val singlePattern = "[0-9a-fA-F]"
    private val pattern = """$singlePattern$singlePattern$singlePattern$singlePattern""" //4位
    @RestrictTo(RestrictTo.Scope.TESTS)
    fun oldUnicodeToCn(str: String): String {
        if (runtimeDirector?.isRedirect(4) == true) {
            val arg : Array<Any?> = arrayOf(
                    str
            )
            return runtimeDirector?.invocationDispatch(4, this, arg) as String
        }
        val sb = StringBuilder()
        var i = 0
        while (i < str.length) {
            val stri = str.substring(i)
            if (isStartWithUnicode(stri)) {
                val ruStr = ustartToCn(stri)
                sb.append(ruStr)
                i += 6
            } else {
                sb.append(str.substring(i, i + 1))
                i += 1
            }
        }
        var sc = sb.toString()
        // Removes a backslash placed before a full-width space and keeps the space itself.
        if (sc.contains("\\\u3000")) {//全角空格
            sc = sc.replace(Regex("\\\\\u3000"), "　")
        }
        // Replaces two backslashes followed by n with a newline character.
        if (sc.contains("\\n")) {
            sc = sc.replace(Regex("\\\\\\\\n"), "\n")
        }

        return sc
    }


    fun unicodeToCn(str: String): String {
        if (runtimeDirector?.isRedirect(3) == true) {
            val arg : Array<Any?> = arrayOf(
                    str
            )
            return runtimeDirector?.invocationDispatch(3, this, arg) as String
        }
        val sb = StringBuilder()

        var startIndex = str.indexOf("\\u")
        var nextIndex = startIndex
        var lastIndex = 0
        // An escape starting within the last five characters has no room for four digits, so the
        // loop stops and the final append copies that escape unchanged.
        while (startIndex >= 0 && startIndex <= str.length - 6) {
            //找到开头,先插入非正则字段
            val stri = str.substring(lastIndex, startIndex)
            sb.append(stri)
            lastIndex = startIndex + 6
            //插入正则部分
            val ruStr = str.substring(startIndex, lastIndex)
            sb.append(ustartToCn(ruStr))

            nextIndex = lastIndex
            startIndex = str.indexOf("\\u", nextIndex)

            if (startIndex == -1) break //剩余部分没有正则，并且处理完了
        }

        // Copies the text after the last decoded escape, or the whole string when no escape was
        // found.
        sb.append(str.substring(lastIndex))


        var sc = sb.toString()
        if (sc.contains("\\\u3000")) {//全角空格
            sc = sc.replace(Regex("\\\\\u3000"), "　")
        }
        if (sc.contains("\\n")) {
            sc = sc.replace(Regex("\\\\\\\\n"), "\n")
        }

        return sc
    }



}
