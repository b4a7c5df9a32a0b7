/*
 * Helpers for the notice module: the stored announcement URL, localized strings and toasts,
 * account role and server values, and notice URLs with common query parameters. Every method first
 * checks m__m; when it is set and isRedirect reports that method's index, the result of
 * invocationDispatch is returned instead of running the body. appendCommonQuery gathers region,
 * package name, platform and channel, plus lrsag and country when the config is oversea, and hands
 * them to replaceOrAddQuery. getTodaySet and updateTodaySet share one preference entry that maps a
 * dataFormat day string to a set of strings.
 */
package com.torvinor.module.notice.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

object NoticeUtils {

  @JvmField
  var m__m: RuntimeDirector? = null

  const val ANNOUNCE_URL = "announce_url"

  fun getAnnounceUrl(context: Context?): String? {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(3)) {
        return rdInstance.invocationDispatch(3, this, arrayOf(context)) as String?
      }
    }
    // Precondition: context is non-null, or the !! throws; reads the key that saveAnnounceUrl
    // writes.
    return PreferenceTools.getString(context!!, ANNOUNCE_URL)

  }

  fun saveAnnounceUrl(context: Context?, announceUrl: String?) {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(2)) {
        rdInstance.invocationDispatch(2, this, arrayOf(context, announceUrl))
        return
      }
    }
    PreferenceTools.saveString(context!!, ANNOUNCE_URL, announceUrl)
  }

  fun showToast(key: String) {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(4)) {
        rdInstance.invocationDispatch(4, this, arrayOf(key))
        return
      }
    }
    // The toast shows the localized text that getString finds for key, not key itself.
    ToastUtils.show(getString(key))
  }

  fun getString(key: String): String {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(5)) {
        return rdInstance.invocationDispatch(5, this, arrayOf(key)) as String
      }
    }
    return MultiLangManager.getString(key)
  }

  fun getLevel(): String {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(6)) {
        return rdInstance.invocationDispatch(6, this, arrayOf<Any?>()) as String
      }
    }
    return ComboInternal.accountChannelInternal().getRoleLevel()
  }

  fun getUid(): String {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(7)) {
        return rdInstance.invocationDispatch(7, this, arrayOf<Any?>()) as String
      }
    }
    // The uid here is the role id of the account channel.
    return ComboInternal.accountChannelInternal().getRoleId()
  }

  fun getRegion(): String {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(8)) {
        return rdInstance.invocationDispatch(8, this, arrayOf<Any?>()) as String
      }
    }
    // Region is the server id, which appendCommonQuery sends as the region parameter.
    return ComboInternal.accountChannelInternal().getServerId()
  }

  /**
   * 获取链接中参数
   */
  fun getUriQuery(url: String?, key: String?): String? {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(9)) {
        return rdInstance.invocationDispatch(9, this, arrayOf(url, key)) as String?
      }
    }
    // Null and empty url both give an empty string rather than null.
    if (TextUtils.isEmpty(url))
      return ""
    val uri = try {
      Uri.parse(url)
    } catch (e: Throwable) {
      ComboLog.e("NoticeUtils getUriQuery error: $e")
      // A parse failure is logged and also gives an empty string, while a parameter absent from a
      // parsed url gives null.
      return ""
    }
    return uri.getQueryParameter(key)
  }

  /**
   * 不存在参数则添加， 存在则覆盖
   */
  fun replaceOrAddQuery(url: String?, params: MutableMap<String, String>?): String? {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(10)) {
        return rdInstance.invocationDispatch(10, this, arrayOf(url, params)) as String?
      }
    }
    if (TextUtils.isEmpty(url))
      return ""
    val uri = Uri.parse(url)
    // The query is cleared and rebuilt so existing names keep their order, with new names appended
    // after them.
    val builder = uri.buildUpon().clearQuery()

    // existing parameters: replace with a non-empty new value, else keep the old one
    uri.queryParameterNames.forEach {
      val value = if (params?.containsKey(it) == true) {
        val param = params[it]
        // Removing each handled key leaves params holding only names absent from url, which the
        // second loop appends; this changes the caller's map.
        params.remove(it)
        if (TextUtils.isEmpty(param)) {
          uri.getQueryParameter(it)
        } else {
          param
        }
      } else {
        uri.getQueryParameter(it)
      }
      // Each name is written once with its first value, so "a?x=1&x=2" becomes "a?x=1".
      builder.appendQueryParameter(it, value)
    }

    // Example: url "a?x=1&y=2" with params {x:"5", z:"", w:"3"} gives "a?x=5&y=2&w=3"; z is
    // dropped because its value is empty.
    params?.forEach {
      if (!TextUtils.isEmpty(it.value)) {
        builder.appendQueryParameter(it.key, it.value)
      }
    }
    return builder.build().toString()
  }

  fun appendCommonQuery(url: String?): String? {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(11)) {
        return rdInstance.invocationDispatch(11, this, arrayOf(url)) as String?
      }
    }
    // These values override same-named parameters already in url, because old values are kept only
    // when the new value is empty.
    val map = mutableMapOf(
      "region" to getRegion(),
      "bundle_id" to getPackageName(),
      "platform" to "android",
      "channel_id" to SDKInfo.channelId.toString()
    )
    if (ConfigCenter.currentConfig().isOversea) {
      map["lrsag"] = LogRetentionHelper.getLrsag().code.toString()
      // An empty country string is treated like null and not added.
      val country = getAccountCountry()?.takeIf { it.isNotEmpty() }
      if (country != null) {
        map["country"] = country
      }
    }
    return replaceOrAddQuery(url, map.toMutableMap())
  }

  fun removeLastChar(s: String?): String? {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(12)) {
        return rdInstance.invocationDispatch(12, this, arrayOf(s)) as String?
      }
    }
    // Only one trailing "?" is dropped, so "a?b?" becomes "a?b"; null passes through unchanged.
    return if (s != null && s.endsWith("?")) s.substring(0, s.length - 1) else s
  }

  fun getPackageName(): String {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(1)) {
        return rdInstance.invocationDispatch(1, this, arrayOf<Any?>()) as String
      }
    }
    var appId: String = ComboApplication.getContext().applicationInfo.packageName
    // some client types get a suffixed bundle id
    when (SDKInfo.clientType) {
      27 -> {
        appId += ".douyinios"
      }
      // Any other client type returns the plain package name.
      28 -> {
        appId += ".douyinandroid"
      }
    }
    return appId
  }

  /**
   * Produces the eight-digit year-month-day key for both today-set methods.
   */
  @SuppressLint("SimpleDateFormat")
  @JvmField
  val dataFormat = SimpleDateFormat("yyyyMMdd")

  fun getTodaySet(context: Context): MutableSet<String> {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(13)) {
        return rdInstance.invocationDispatch(13, this, arrayOf(context)) as MutableSet<String>
      }
    }
    // Only the entry under today's key is read, so a set stored on an earlier day is ignored and
    // the set starts empty each day.
    val today = dataFormat.format(Date())
    val data = GsonUtils.toMaps(
      PreferenceTools.getString(
        context, "combo_sdk_pic_notice_no_interruptions", "no_interruptions"
      )
    )
    // Elements become strings through toString; a missing, empty or non-collection entry gives an
    // empty set.
    return if (data.isNullOrEmpty()) mutableSetOf() else (data[today] as? Collection<*>)?.map { it.toString() }?.toMutableSet()
      ?: mutableSetOf()
  }

  fun updateTodaySet(context: Context, data: MutableSet<String>) {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(14)) {
        rdInstance.invocationDispatch(14, this, arrayOf(context, data))
        return
      }
    }
    // The whole entry is replaced by a map holding only today, so every save discards the other
    // days.
    PreferenceTools.saveString(
      context, "combo_sdk_pic_notice_no_interruptions",
      "no_interruptions", GsonUtils.toString(
        mapOf(dataFormat.format(Date()) to data)
      )
    )
  }

  fun getPicShowValue(isPop: Int): String {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(15)) {
        return rdInstance.invocationDispatch(15, this, arrayOf(isPop)) as String
      }
    }
    // Builds roleId_serverId_isPop, so role "r1", server "s2" and isPop 1 give "r1_s2_1".
    val sb = StringBuilder()
    sb.append(ComboInternal.accountChannelInternal().getRoleId())
    sb.append("_")
    sb.append(ComboInternal.accountChannelInternal().getServerId())
    sb.append("_")
    sb.append(isPop)
    return sb.toString()
  }

  /**
   * 获取国家
   */
  fun getAccountCountry(): String? {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(0)) {
        return rdInstance.invocationDispatch(0, this, arrayOf<Any?>()) as String?
      }
    }
    // Missing login data or any parse error gives null.
    return try {
      val loginData = ComboInternal.accountChannelInternal().getLoginData()?.data
      if (loginData.isNullOrEmpty())
        null
      else JSONObject(loginData).optString("country")
    } catch (e: Throwable) {
      null
    }

  }
}
