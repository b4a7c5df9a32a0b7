/*
 * Picks, stores and applies the app's display language code. getLanguageCode starts from the
 * stored preference or the device locale tag and normalizes the tag through a JSON map read from
 * Box, which has a built-in default. It keeps the code only if the code is a key of the Box-driven
 * language list and also appears in the fixed default list; otherwise it uses "en-us" overseas or
 * "zh-CN" elsewhere. The result is written back under "key_app_local_language_code", which
 * getSpLanguageCode reads later, and initMultiLanguage passes it to LanguageManager. The map and
 * list are parsed again on each call, so Box changes are picked up without caching.
 */
package com.landaren.zennorio.commonlib.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import config.AppConfig
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.log.SoraLog
import app.util2.JsonParser2
import app.util2.isEmptyText
import java.util.Locale
import app.util.putString2

/**
 * @Description：多语言工具类
 **/
object LanguageUtils {
    fun getLanguageCode(context: Context): String {
        val sp: SharedPreferences = SPUtils.getPreferences()
        // An absent or empty stored value means no choice has been saved yet, which sends the code
        // down the system-locale branch below.
        val languageCodeFromLocal: String? = sp.getString("key_app_local_language_code", "")
        SoraLog.debug("getLanguageCode : localLanguageCode = $languageCodeFromLocal")

        var curLanguageCode: String? = null
        try {
            val systemLanguageCode: String = DevicesUtils.getLocaleTag(context)
            SoraLog.debug("getLanguageCode : systemLanguageCode = $systemLanguageCode")
            // Gets the raw system tag on every call, before the stored code is considered.
            WalletDataCenter.setChannel(systemLanguageCode);

            //1.本地没有存储时，使用系统语言
            curLanguageCode = if (languageCodeFromLocal.isNullOrEmpty()) {
                //通过语言code值，转化为系统格式
                val languageCode: String = getLanguageStandardCode(systemLanguageCode).let {
                    // A tag that is not in the map and has no mapped prefix is kept as is; the
                    // checks below then decide whether it survives.
                    if (it.isNullOrEmpty())
                        systemLanguageCode
                    else
                        it
                }
                SoraLog.debug("getLanguageCode : localLanguageCode to system code = $languageCode")
                languageCode
            } else {
                // A stored value is used without mapping, so it must already be in the form the
                // checks below compare against.
                languageCodeFromLocal
            }

            //2.判断这个语言是否支持；或者App内不显示
            if (!isMultiLanguageSupport(curLanguageCode) || !isLanguageInList(curLanguageCode) || CloudConfig.isFunctionShieldEnabled(
                    context, "cg.key_function_language_setting"))
                // All three checks must pass. The code must be a key of the language list
                // (case-sensitive, e.g. "zh-CN"), its lowercase form must be in the default list
                // (e.g. "zh-cn"), and the language-setting function must not be shielded. Example:
                // tag "ja-JP" maps to "ja-JP" and may pass the first check if Box lists it, but it
                // fails the second, so the default is used.
                curLanguageCode = if (AppConfig.isOversea) "en-us" else "zh-CN"
        }catch (e: Exception){
            // Any failure, including reading the system locale, ends in the region default rather
            // than an empty code.
            curLanguageCode = if (AppConfig.isOversea) "en-us" else "zh-CN"
        }

        // Whatever was chosen, the fallback included, is persisted, so later calls take the
        // stored-value branch and skip the system locale unless that value fails the checks below.
        saveLocalLanguageCode(curLanguageCode ?: "")
        SoraLog.debug("getLanguageCode: result = $curLanguageCode")
        return curLanguageCode ?: ""
    }

    /**
     * 根据当前的展示语言code，从映射表中获取标准code
     */
    fun getLanguageStandardCode(languageCode: String?): String? {
        var resultLanguageCode: String? = null
        try {
            val languageSystemCodeMap: MutableMap<String?, String?>? =
                JsonParser2.parseMap(
                    Box.getString("language_system_code", "{\"zh\":\"zh-CN\",\"zh-cn\":\"zh-CN\",\"zh-tw\":\"zh-TW\",\"zh-TW\":\"zh-TW\",\"en\":\"en-US\",\"ja\":\"ja-JP\",\"ko\":\"ko-KR\",\"es\":\"es-ES\",\"fr\":\"fr-FR\",\"id\":\"id-ID\",\"in\":\"id-ID\",\"pt\":\"pt-PT\",\"ru\":\"ru-RU\",\"th\":\"th-TH\",\"vi\":\"vi-VN\",\"de\":\"de-DE\",\"tr\":\"tr-TR\",\"it\":\"it-IT\"}")) as MutableMap<String?, String?>?
            SoraLog.debug("Box language_system_code = " + Box.getString("language_system_code", ""))
            SoraLog.debug("getLanguageStandardCode : languageSystemCodeMap = $languageSystemCodeMap")
            if (languageSystemCodeMap != null) {
                //1.匹配完整标准码
                if (languageSystemCodeMap!!.containsKey(languageCode)) {
                    // An exact key match wins, so "zh-TW" maps directly without prefix handling;
                    // the mapped value itself may be null.
                    resultLanguageCode = languageSystemCodeMap.get(languageCode)
                } else if (languageCode?.indexOf("-") != -1) { //2.完整标准码没匹配上的时候，取早期的2位语言码进行拼接
                    //3.2位语言码有存在则赋值
                    val subLanguageCode = languageCode?.substring(0, languageCode.indexOf("-") - 1 - 0 + 1) ?: ""
                    SoraLog.debug("getLanguageStandardCode : subLanguageCode = $subLanguageCode")
                    if (languageSystemCodeMap.containsKey(subLanguageCode))
                        resultLanguageCode = languageSystemCodeMap.get(subLanguageCode)
                }
            }
        } catch (e: Exception) {
            // A malformed map or a failed cast ends here and leaves the result null.
            SoraLog.debug("getLanguageStandardCode exception: " + e.message)
        }
        SoraLog.debug("getLanguageStandardCode : resultLanguageCode to system code = $resultLanguageCode")

        // Null when nothing matches or parsing fails; callers must handle that.
        return resultLanguageCode
    }

    /**
     * 获取所有支持的语言，用来展示选项
     */
    fun getLanguageList(): List<Map<String, String>> {
        // Box's "language_list" replaces the built default when present; each entry is a one-key
        // map from a standard code to a text key.
        try {
            var defaultLanguageListStr = ""
            // Fallback JSON, used only when Box has no "language_list". For zh-cn and en-us it
            // yields [{"zh-CN":"language_name_zh_CN"},{"en-US":"language_name_en_US"}]; a null
            // mapping writes the key "null".
            getDefaultLanguages()?.let {
                defaultLanguageListStr += "["
                for (item in it) {
                    val name: String? = getLanguageStandardCode(item)
                    // The string already holds "[", so a comma is added only after the first
                    // entry.
                    if (defaultLanguageListStr.length > 1) {
                        defaultLanguageListStr += ","
                    }
                    defaultLanguageListStr += "{\"${name}\":\"language_name_${name?.replace("-", "_")}\"}"
                }
                defaultLanguageListStr += "]"
            }
            SoraLog.debug("getLanguageList : defaultLanguageListStr = $defaultLanguageListStr")

            @Suppress("UNCHECKED_CAST")
            return JsonParser2.parseMapList(
                Box.getString("language_list", defaultLanguageListStr)
            ) as List<Map<String, String>>

        } catch (e: Exception) {
            SoraLog.debug("getLanguageList : exception: " + e.message)
        }
        // A parse failure returns an empty list, which makes isMultiLanguageSupport false for
        // every code.
        return arrayListOf()
    }

    /**
     * 获取默认语言列表
     */
    fun getDefaultLanguages(): MutableList<String>? {
        // These lowercase codes are what isLanguageInList compares against after lowercasing its
        // input.
        val language = """[zh-cn, en-us]"""

        return JsonParser2.parseList(language, String::class.java)
    }

    /**
     * 判断支持的语言中，是否包含该languageCode例如,排除：zh-sg,ko-kr,zh
     */
    fun isLanguageInList(languageCode: String?, languageList: MutableList<String>? = getDefaultLanguages()): Boolean {
        var isExist = false
        languageList?.let { list ->
            if (languageList != null && list.contains(languageCode?.lowercase(Locale.getDefault()) ?: "")) {
                isExist = true
            }
        }
        return isExist
    }

    /**
     * 获取系统默认语言的标准code
     * 参数说明：withSubCode表示是否获取子码，例如：
     * en-us:withSubCode：为true时起作用，en
     * zh:无论withSubCode为true或false时，都为zh;
     *
     * zh-cn:无论withSubCode为true或false时，都为zh-cn
     */
    fun getSystemLanguageStandardCode(context: Context, withSubCode: Boolean = false): String {
        var systemLanguageCode: String = ""
        try {
            // getMatchLanguageCode always yields a non-empty code, so the result is empty only if
            // getLocaleTag throws.
            getMatchLanguageCode(DevicesUtils.getLocaleTag(context)).let {
                if (withSubCode) {
                    //子码判断：非中文，需要处理-后面的字符，例如：en-us, ja-jp, ko-kr;中文不处理，zh-cn; zh-tw
                    if (it.startsWith("zh") || it.indexOf("-") == -1) {
                        systemLanguageCode = it
                    } else {
                        val subLanguageCode = it.substring(0, it.indexOf("-") - 1 - 0 + 1)
                        SoraLog.debug("getSystemLanguageStandardCode : subLanguageCode = $subLanguageCode")
                        systemLanguageCode = subLanguageCode
                    }
                } else {
                    systemLanguageCode = it
                }
            }
        }catch (e: Exception){
        }
        return systemLanguageCode
    }

    /**
     * 获取原始SP里语言的标准code
     * 参数说明：withSubCode表示是否获取子码，例如：
     *
     * en-us:withSubCode：为true时起作用，en
     * zh:无论withSubCode为true或false时，都为zh;
     *
     * zh-cn:为true时起作用，zh
     * zh-cn:为false，zh-cn
     * zh-tw:为true时起作用，zh
     * zh-tw:为false，zh-tw
     */
    fun getSpLanguageCode(withSubCode: Boolean = false): String {
        val sp: SharedPreferences = SPUtils.getPreferences()
        // Reads the raw value that getLanguageCode last saved; it is empty if nothing has been
        // saved.
        var languageCode: String = sp.getString("key_app_local_language_code", "")?.toString() ?: ""

        try {
            if (withSubCode) {
                //子码判断：需要处理-后面的字符，例如：en-us, ja-jp, ko-kr, zh-cn, zh-tw
                if (languageCode.indexOf("-") != -1) {
                    languageCode = languageCode?.substring(0, languageCode.indexOf("-") - 1 - 0 + 1) ?: ""
                    SoraLog.debug("getSpLanguageCode : subLanguageCode = $languageCode")
                    return languageCode
                }
            }
        }catch (e: Exception){
        }

        SoraLog.debug("getSpLanguageCode: languageCode = $languageCode")

        return languageCode
    }

    /**
     * 获取匹配Box成功的语言的标准code
     */
    fun getMatchLanguageCode(systemLanguageCode: String?): String {
        var resultLanguageCode: String = ""

        // Empty input returns the region default straight away, without reading Box.
        if (systemLanguageCode.orEmpty().isEmptyText())
            return if (AppConfig.isOversea) "en-us" else "zh-CN"

        try {
            val languageSystemCodeMap: MutableMap<String?, String?>? =
                JsonParser2.parseMap(
                    Box.getString("language_system_code", "{\"zh\":\"zh-CN\",\"zh-cn\":\"zh-CN\",\"zh-tw\":\"zh-TW\",\"zh-TW\":\"zh-TW\",\"en\":\"en-US\",\"ja\":\"ja-JP\",\"ko\":\"ko-KR\",\"es\":\"es-ES\",\"fr\":\"fr-FR\",\"id\":\"id-ID\",\"in\":\"id-ID\",\"pt\":\"pt-PT\",\"ru\":\"ru-RU\",\"th\":\"th-TH\",\"vi\":\"vi-VN\",\"de\":\"de-DE\",\"tr\":\"tr-TR\",\"it\":\"it-IT\"}")) as MutableMap<String?, String?>?
            SoraLog.debug("Box language_system_code = " + Box.getString("language_system_code", ""))
            SoraLog.debug("getMatchBoxLanguageStandardCode : languageSystemCodeMap = $languageSystemCodeMap")
            if (languageSystemCodeMap != null) {
                //1.匹配完整标准码
                if (languageSystemCodeMap!!.containsKey(systemLanguageCode)) {
                    resultLanguageCode = languageSystemCodeMap.get(systemLanguageCode) ?: ""
                } else {
                    //2.完整标准码没匹配上的时候，取早期的2位语言码进行拼接,如果还是不行，在中英，默认做
                    if (systemLanguageCode?.indexOf("-") == -1) { //没有完整标准码，也没有‘-’，比如：pt等
                        // A code with no dash that is not itself a key cannot be shortened
                        // further, so it gets the default.
                        resultLanguageCode = if (AppConfig.isOversea) "en-us" else "zh-CN"
                    } else {
                        //3.2位语言码有存在则赋值否则取默认值
                        val subLanguageCode = systemLanguageCode!!.substring(0, systemLanguageCode.indexOf("-"))
                        SoraLog.debug("getMatchBoxLanguageStandardCode : subLanguageCode = $subLanguageCode")
                        // The prefix is cut directly here, so "pt-BR" gives "pt" and then "pt-PT",
                        // while an unknown prefix such as in "xx-YY" falls to the default.
                        if (languageSystemCodeMap.containsKey(subLanguageCode)) {
                            resultLanguageCode = languageSystemCodeMap.get(subLanguageCode) ?: ""
                        } else {
                            resultLanguageCode = if (AppConfig.isOversea) "en-us" else "zh-CN"
                        }
                    }
                }
            }
        }catch (e: Exception){
            // Parse or cast errors also give the region default rather than an empty code.
            resultLanguageCode = if (AppConfig.isOversea) "en-us" else "zh-CN"
        }
        // A null map or a null mapped value leaves this empty, so the function never returns an
        // empty code.
        if (resultLanguageCode.isEmptyText())
            resultLanguageCode = if (AppConfig.isOversea) "en-us" else "zh-CN"
        SoraLog.debug("getMatchBoxLanguageStandardCode : resultLanguageCode = $resultLanguageCode")
        return resultLanguageCode
    }

    /**
     * 判断语言是否支持多语言
     */
    fun isMultiLanguageSupport(languageCode: String?, list: List<Map<String, String>> = getLanguageList()): Boolean {
        //判断条件：语言列表包含该语言码
        SoraLog.debug("isMultiLanguageSupport : languageCode = $languageCode, LanguageList = $list ")
        // When the list argument is omitted, the default reads Box again on each call. The loop
        // returns on the first map that holds the code as a key, so with the built-in list "zh-CN"
        // is found but "zh-cn" is not.
        list.let { list ->
            for (item in list){
                // Matching is on the map keys only and is case-sensitive; a null code returns
                // false.
                languageCode?.let { key->
                    SoraLog.debug("containsKey begin")
                    if (item.containsKey(key)){
                        SoraLog.debug("containsKey : key = $key")
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Stores the given code, empty included, under the key that getLanguageCode and
     * getSpLanguageCode read.
     */
    fun saveLocalLanguageCode(localLanguageCode: String) {
        SPUtils.getPreferences().putString2("key_app_local_language_code", localLanguageCode)
    }

    /**
     * 初始化国际化语言
     */
    fun initMultiLanguage(app: Application) {
        val languageCode = getLanguageCode(app)
        SoraLog.debug("initMultiLanguage : localLanguageCode = $languageCode")
        // The code applied here has already been written back to preferences by getLanguageCode.
        LanguageManager.setLanguage(app, languageCode)
    }

    /**
     * Only the text key depends on region; the returned text comes from whatever language
     * LanguageManager currently has set.
     */
    fun getGameName() = if (AppConfig.isOversea) LanguageManager.getText(
        "game_name_global"
    ) else LanguageManager.getText("game_name_cn")

    fun getGameCoinName() = if (AppConfig.isOversea) LanguageManager.getText(
        "game_coin_global"
    ) else LanguageManager.getText("game_coin_cn")

}
