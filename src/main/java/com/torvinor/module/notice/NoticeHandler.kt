/*
 * Keeps one process-wide announcement controller that builds the notice page URL, preloads it into
 * a WebView or a hidden NoticeDialog, and shows it on request. initUrl or attachBaseContext supply
 * the base URL, and initUrl also supplies auth_appid. setServerId, clearAuthKey and checkState
 * preload the page, while cacheLoginUrl prepares a hidden post-login dialog that open,
 * showAnnouncementWithSpecificParams or showPopNotice later reshow. Red points come from two
 * requests: checkPopNotice for logged-in players, and getAnnList for logged-out players, whose
 * per-server, per-environment consumption list is kept in preferences by checkAnnListResponse and
 * webConsumeRedPoint. Results reach the game as InvokeNotify events, and the callback stored by
 * open is answered and cleared when the notice closes.
 */
package com.torvinor.module.notice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView
import app.device2.JsonUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.entity.AnnEntity
import com.torvinor.module.notice.entity.AnnListModel
import com.torvinor.module.notice.entity.AnnListResponseEntity
import com.torvinor.module.notice.entity.AnnModel
import com.torvinor.module.notice.entity.CheckEntity
import com.torvinor.module.notice.entity.GetAuthKeyEntity
import com.torvinor.module.notice.entity.NoticeRedPointTextNotifyData
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.view.WebViewManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.INoticeModule
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor is private, so the only instance is the one built by WebViewHolder and exposed
 * as NoticeHandler.instance.
 */
class NoticeHandler private constructor() {

    /**
     * 游戏名称
     */
    private var game: String? = ""

    /**
     * 游戏 Biz，默认为空
     */
    @JvmField
    var gameBiz: String? = ""

    /**
     * 公告的URL
     */
    private var url: String? = ""

    /**
     * authkey 的appId key
     */
    private var authAppid = ""

    /**
     * [appid, authkey]
     */
    var cacheAuthKeyMap: HashMap<String, GetAuthKeyEntity> = hashMapOf()

    /**
     * 是否显示公告弹窗
     */
    private var needShowPopNotice: Boolean = false

    /**
     * 公告弹窗缓存，值表示是否已显示
     */
    var dialogCache = ConcurrentHashMap<NoticeDialog, Boolean>()

    /**
     * Hidden dialog preloaded by cacheLoginUrl. Each show path marks it as shown in dialogCache,
     * reshows it and sets it back to null, so a preloaded dialog is presented at most once.
     */
    private var loginCacheDialog: NoticeDialog? = null

    /**
     * 打开公告的回调
     */
    private var iInvokeCallback: IInvokeCallback? = null

    /**
     * Used by showPopNotice to move dialog work from a background caller onto the main thread.
     */
    val mMainHandler = Handler(Looper.getMainLooper())

    companion object {
        val SUCCESS = 0
        // WebViewHolder is an object, so it is initialised on first access and the handler is
        // created once per process by JVM class initialisation.
        val instance = WebViewHolder.holder
    }

    object WebViewHolder {
        val holder = NoticeHandler()
    }


    /**
     * 设置游戏配置
     * @param game 游戏名称
     * @param gameBiz 游戏Biz
     */
    fun setGameConfig(game: String, gameBiz: String) {
        // game only serves as an emptiness gate in checkPopNotice; request queries take game and
        // game_biz from ComboInternal.info() instead.
        this.game = game
        this.gameBiz = gameBiz
    }

    /**
     *
     * 设置公告地址
     */
    fun initUrl(url: String?, saveUrl: Boolean = true) {
        // A null url keeps the current one, but the logged-out preload below still runs when a
        // server id exists.
        if (url != null) {
            this.url = url
            // auth_appid comes from the URL's own query; when it is absent, the previous authAppid
            // stays, and checkPopNotice skips its request while authAppid is empty.
            val queryInfo = NoticeUtils.getUriQuery(this.url, "auth_appid")
            if (!TextUtils.isEmpty(queryInfo)) authAppid = queryInfo!!
            if (saveUrl) {
                // The persisted URL is the one attachBaseContext reads back through
                // NoticeUtils.getAnnounceUrl.
                NoticeUtils.saveAnnounceUrl(SDKConfig.instance.activity, this.url)
            }
        }
        // Preloading needs a server id. getUrl adds the login fields when a role id is also set,
        // so the cached URL is not always the logged-out form.
        if (!TextUtils.isEmpty(ComboInternal.accountChannelInternal().getServerId())) {
            cacheUnLoginUrl()
        }
    }

    /**
     *
     *  attachBaseContext 初始化Url
     *
     */
    fun attachBaseContext(context: Context?) {
        // Only url is restored; authAppid is not parsed here and stays empty until initUrl runs.
        url = NoticeUtils.getAnnounceUrl(context)
    }

    /**
     *
     * 设置serverId后缓存未登录的公告URL
     */
    fun setServerId(serverId: String?) {
        // Preloads the page only when a URL is already known.
        if (!TextUtils.isEmpty(url)) cacheUnLoginUrl()
        // toString() on a missing key yields "null", so the logged-out red-point fetch runs only
        // when the value's text is exactly "true".
        val enabledLogoutAnnRedPoint = ConfigCenter.prodConfig().config["enable_logout_ann_redpoint"].toString()
        if ("true" == enabledLogoutAnnRedPoint) {
            // A null server id is sent as an empty region. checkAnnListResponse then drops the
            // result unless the stored game server id is also empty.
            fetchAnnListWithoutLogin(serverId ?: "")
        }
    }

    /**
     * 缓存未登录的公告URL
     */
    private fun cacheUnLoginUrl() {
        if (!TextUtils.isEmpty(url)) {
            getUrl { cache(it) }
        }
    }

    /**
     *
     * 缓存登录后的公告弹窗
     *
     */
    fun cacheLoginUrl() {
        // Set before the preload check, so showPopNotice can still build the dialog on demand when
        // preloading is disabled.
        needShowPopNotice = true
        // Same disable switch as in cache and showPopNotice: the key must exist and its value's
        // text must be "true".
        val closeNoticePreload = ConfigCenter.prodConfig().config.containsKey(
                "notice_preload_disable"
        ) && "true" == ConfigCenter.prodConfig().config["notice_preload_disable"].toString()
        if (closeNoticePreload) {
            ComboLog.e("cache LoginUrl,closeNoticePreload true!")
            return
        }
        if (!TextUtils.isEmpty(url)) {
            // Preloads without showing: cacheDialog passes false as startUrl's show flag, so the
            // dialog is built and recorded in dialogCache as not shown.
            getUrl { loginCacheDialog = cacheDialog(it, false) }
        }
    }

    /**
     *
     * 清除 authkey 缓存并重新缓存公告
     */
    fun clearAuthKey() {
        // Every cached auth key is dropped before the page is preloaded again.
        cacheAuthKeyMap.clear()
        getUrl { cache(it) }
    }

    /**
     * 检查是否有公告需要强制弹出
     */
    fun hasPopNotice() {
        // Starts the async checkPopNotice request; the outcome arrives later through checkState's
        // callbacks, not as a return value.
        cacheAuthKeyMap.clear()
        checkState()
    }

    /**
     *  H5 页面
     */
    private fun startUrl(
        url: String?,
        show: Boolean = true,
        params: Map<String, String>? = null,
        handler: INoticeModule.IAnnouncementHandler? = null,
        callback: IInvokeCallback? = null,
    ): NoticeDialog? {
        // A null or empty URL creates no dialog and returns null, so callers that store the
        // result, such as showPopNotice, end up with loginCacheDialog null.
        if (url.isNullOrEmpty()) {
            ComboLog.e("start url but the url is empty")
            return null
        }
        val dialog = NoticeDialog(
            SDKConfig.instance.activity,
            url, show, params, handler, callback
        )
        // dialogCache records each dialog made here: true when it is shown now and false when it
        // is only preloaded. closeNotice dismisses all of them.
        if (show) {
            dialog.show()
            dialogCache[dialog] = true
        } else {
            dialogCache[dialog] = false
        }
        return dialog
    }

    /**
     *
     * 是否已有登录角色信息
     *
     * @return 角色 id 与服务器 id 均不为空时为 true
     */
    private fun hasLoginData(): Boolean {
        // Both role id and server id must be non-empty; getUrl uses this to choose between the
        // full logged-in query set and the minimal one.
        val accountModule: IAccountModule = ComboInternal.accountChannelInternal()
        return !TextUtils.isEmpty(accountModule.getRoleId()) && !TextUtils.isEmpty(accountModule.getServerId())
    }


    /**
     * Builds the page URL from url and passes it to function synchronously, before getUrl returns.
     * showPopNotice relies on this when it reads the result right after the call.
     */
    private fun getUrl(needAuth: Boolean = false, function: (String?) -> Unit) {
        if (hasLoginData()) {
            // Logged in: the query carries login_need=2, auth_appid, uid and level on top of game,
            // game_biz and lang.
            val fields = NoticeUtils.replaceOrAddQuery(url, hashMapOf(
                    "game" to ComboInternal.info().game,
                    "game_biz" to getGameBiz(),
                    "lang" to NoticeModule.language,
                    "login_need" to "2",
                    "auth_appid" to authAppid,
                    "uid" to NoticeUtils.getUid(),
                    "level" to NoticeUtils.getLevel()
            ))
            function.invoke(NoticeUtils.appendCommonQuery(fields))
        } else {
            // Logged out: only game, game_biz and lang are set.
            val fields = NoticeUtils.replaceOrAddQuery(url, hashMapOf(
                    "game" to ComboInternal.info().game,
                    "game_biz" to getGameBiz(),
                    "lang" to NoticeModule.language
            ))
            function.invoke(NoticeUtils.appendCommonQuery(fields))
        }
    }

    // 检查是否有红点
    private fun checkState() {
        // On success this publishes the plain and important red-point flags, plus the red-point
        // text with code 0 when present; a null entity sends "null" for both flags. alert=true
        // also publishes show_pop_notice and prepares the hidden login dialog, otherwise only the
        // page is preloaded. On failure the text event carries code -1 with empty text, and the
        // page is still preloaded.
        checkPopNotice(successAction = {
            InvokeNotify.notify(
                "notice_red_point",
                it?.remind.toString()
            )
            InvokeNotify.notify(
                "notice_important_red_point",
                it?.importantRemind.toString()
            )
            it?.redPointText?.let { text ->
                InvokeNotify.notify(
                    "notice_red_point_text",
                    JsonUtils.toJson(NoticeRedPointTextNotifyData(0, text))
                )
            }
            needShowPopNotice = false
            if (it?.alert == true) {
                // cacheLoginUrl sets needShowPopNotice back to true right after it was cleared
                // above, so showPopNotice will present the dialog.
                InvokeNotify.notify("show_pop_notice", "true")
                cacheLoginUrl()
            } else {
                getUrl { cache(it) }
            }
        }, failedAction = { code, e ->
            InvokeNotify.notify(
                    "notice_red_point_text",
                    JsonUtils.toJson(NoticeRedPointTextNotifyData(-1, ""))
            )
            getUrl { cache(it) }
        })
    }

    /**
     * Calls neither action when authAppid, game, region or channel id is empty, so a caller such
     * as checkState then neither notifies nor preloads.
     */
    private fun checkPopNotice(
        successAction: (entity: CheckEntity?) -> Unit,
        failedAction: (code: Int, e: Throwable) -> Unit
    ) {
        if (TextUtils.isEmpty(authAppid)) {
            ComboLog.w("auth appid is empty")
            return
        }
        if (TextUtils.isEmpty(game)) {
            ComboLog.w("game is empty")
            return
        }
        val region = NoticeUtils.getRegion()
        if (TextUtils.isEmpty(region)) {
            ComboLog.w("region is empty")
            return
        }
        val channelId = SDKInfo.channelId.toString()
        if (TextUtils.isEmpty(channelId)) {
            ComboLog.w("channelId is empty")
            return
        }
        ComboNetClient.default()
                .requestWithUrlId("checkPopNotice")
                .withRequestConfig {
                    // game, uid, level and region are sent as given, while game_biz, lang and
                    // auth_appid go through encodeValue first.
                    it.query("game", ComboInternal.info().game)
                            .query("game_biz", encodeValue(getGameBiz()))
                            .query("lang", encodeValue(NoticeModule.language))
                            .query("auth_appid", encodeValue(authAppid))
                            .query("uid", NoticeUtils.getUid())
                            .query("level", NoticeUtils.getLevel())
                            .query("region", region)
                            .query("bundle_id", NoticeUtils.getPackageName())
                            .query("platform", "android")
                            .query("channel_id", channelId)
                    val accountCountry = NoticeUtils.getAccountCountry()
                    // country is added only for overseas configs with a non-empty account country.
                    if (ConfigCenter.currentConfig().isOversea && accountCountry != null && accountCountry.isNotEmpty()){
                        it.query("country", accountCountry)
                    }
                    ComboNetClient.fullCommonHeader(it)
                }
                .enqueue(object : ComboResponseCallback<CheckEntity>() {
                    override fun onSuccess(entity: CheckEntity?) {
                        successAction(entity)
                    }

                    override fun onFailure(code: Int, t: Throwable) {
                        ComboLog.d("请求失败: $code ${t.message}")
                        failedAction(code, t)
                    }
                })
    }

    /**
     * Null or empty input gives ""; otherwise the value is form-encoded, e.g. "a b&c" becomes
     * "a+b%26c".
     */
    private fun encodeValue(string: String?): String {
        if (TextUtils.isEmpty(string)) return ""
        return URLEncoder.encode(string)
    }

    /**
     * Returns null and preloads nothing when the URL or region is empty or preloading is disabled.
     * Otherwise it hands the URL to WebViewManager together with the activity and the overseas
     * flag.
     */
    private fun cache(str: String?, log: Boolean = true): WebView? {
        if (TextUtils.isEmpty(str)) {
            ComboLog.e("cache url,but the urls are null!")
            return null
        }
        if (TextUtils.isEmpty(NoticeUtils.getRegion())) {
            ComboLog.e("cache url,but the region are null!")
            return null
        }
        val closeNoticePreload = ConfigCenter.prodConfig().config.containsKey(
            "notice_preload_disable"
        ) && "true" == ConfigCenter.prodConfig().config["notice_preload_disable"].toString()
        if (closeNoticePreload) {
            ComboLog.e("cache url,closeNoticePreload true!")
            return null
        }
        ComboLog.d("cache url is $str")
        // Overseas builds set the box/region and age-gate cookies for the URL before it is loaded.
        if (ConfigCenter.currentConfig().isOversea && str != null) {
            ComboInternal.passportPlatformOSInternal()?.setBoxAndRegionCookie(str)
            ComboInternal.passportPlatformOSInternal()?.setAgeGateCountryCookie(str)
        }
        return WebViewManager.getInstance().cacheUrl(
            SDKConfig.instance.activity, str, log, ConfigCenter.currentConfig().isOversea
        )
    }

    /**
     * log is forwarded as startUrl's show flag, not as a logging switch; cacheLoginUrl passes
     * false to get a hidden dialog.
     */
    private fun cacheDialog(str: String?, log: Boolean = true): NoticeDialog? {
        return startUrl(str, log)
    }

    /**
     * 未登录获取公告红点
     */
    private fun fetchAnnListWithoutLogin(serverId: String) {
        // Logged-out red-point request. region carries the server id passed in, and both success
        // and failure end in checkAnnListResponse.
        ComboNetClient.default()
                .requestWithUrlId("getAnnList")
                .withRequestConfig {
                    it.sortQueries(
                            "game" to ComboInternal.info().game,
                            "game_biz" to getGameBiz(),
                            "lang" to NoticeModule.language,
                            "bundle_id" to NoticeUtils.getPackageName(),
                            "channel_id" to SDKInfo.channelId.toString(),
                            "platform" to "android",
                            "region" to serverId
                    )
                    val accountCountry = NoticeUtils.getAccountCountry()
                    if (ConfigCenter.currentConfig().isOversea && accountCountry != null && accountCountry.isNotEmpty()){
                        it.query("country", accountCountry)
                    }
                    ComboNetClient.fullCommonHeader(it)
                }
                .enqueue(object : ComboResponseCallback<AnnListResponseEntity>() {
                    override fun onSuccess(entity: AnnListResponseEntity?) {
                        checkAnnListResponse(entity, serverId, false)
                    }

                    override fun onFailure(code: Int, t: Throwable) {
                        // Failure is treated as an empty list, so the stored consumption state
                        // alone decides the red point.
                        checkAnnListResponse(null, serverId, false)
                        ComboLog.w("getAnnList failed! code: $code msg: ${t.message}")
                    }

                })
    }

    /**
     * Reads game_biz from ComboInternal.info(), not from the gameBiz field.
     */
    private fun getGameBiz(): String {
        return ComboInternal.info().gameBiz
    }

    private fun loadAnnList(serverId: String, env: String): AnnListModel? {
        // The key separates entries by environment and server, e.g. env "test" and server "os_1"
        // give logout_ann_redpoint_test_os_1. saveAnnList builds the same key.
        val key = "logout_ann_redpoint_${env}_$serverId"
        val jsonRes = PreferenceTools.getString(ComboApplication.getContext(), key)
        return JsonUtils.fromJson(jsonRes, AnnListModel::class.java)
    }

    private fun saveAnnList(serverId: String, env: String, annListModel: AnnListModel) {
        val key = "logout_ann_redpoint_${env}_$serverId"
        PreferenceTools.saveString(
                ComboApplication.getContext(),
                key,
                JsonUtils.toJson(annListModel)
        )
    }

    private fun notifyLogoutRedPoint(remind: Boolean) {
        InvokeNotify.notify("notice_logout_red_point", remind.toString())
    }

    /**
     * alert is reported as from_bridge. When it is set, the server's isConsumed is taken as is;
     * otherwise the locally stored state wins while the remind version has not risen.
     */
    internal fun checkAnnListResponse(response: AnnListResponseEntity?, serverId: String, alert: Boolean = false) {
        // A reply for a server other than the current game server is dropped, so a late reply
        // cannot overwrite another server's state.
        if (serverId != SDKData.instance.gameData.serverId) {
            ComboLog.w("getAnnList region not match!")
            NoticeH5Log.h5Report("check_ann_list", mapOf(
                    "msg" to "server id not match",
                    "from_bridge" to alert,
                    "server_id" to serverId
            ))
            return
        }
        try {
            val annList = arrayListOf<AnnEntity>()
            // Flattens the grouped response into one AnnEntity per announcement.
            response?.annList?.forEach { it ->
                it.list?.forEach {
                    annList.add(
                            AnnEntity().apply {
                                annId = it.annId
                                remind = it.remind
                                remindVersion = it.remindVersion
                                isConsumed = it.isConsumed
                            }
                    )
                }
            }
            val logoutAnnRedPoint = loadAnnList(serverId, SDKInfo.envInfo.env.toString())
            val newAnnList = AnnListModel(annList = arrayListOf())
            // Empty list: the stored list is left untouched, and the red point shows if any stored
            // entry is unconsumed.
            if (annList.isEmpty()) {
                NoticeH5Log.h5Report("check_ann_list", mapOf(
                        "msg" to "ann list empty",
                        "from_bridge" to alert,
                        "server_id" to serverId
                ))
                val hasRedPoint = logoutAnnRedPoint?.annList?.any { it.isConsumed == false } == true
                notifyLogoutRedPoint(hasRedPoint)
                return
            }
            var logoutRedPoint = false
            // Only entries with remind == 1 are kept. The rebuilt list replaces the stored one, so
            // announcements that stop reminding are dropped from storage.
            for (it in annList) {
                if (it.remind == 1) {
                    val newAnn = AnnModel(
                            annId = it.annId,
                            remindVer = it.remindVersion,
                            isConsumed = false
                    )
                    if (alert) {
                        newAnn.isConsumed = it.isConsumed
                    } else {
                        val oldAnn = logoutAnnRedPoint?.annList?.find { a -> a.annId == newAnn.annId }
                        // Example: stored ann 7 has remindVer 3 and is consumed. A reply with
                        // remindVersion 3 (or 2) keeps it consumed at version 3, while
                        // remindVersion 4 leaves it unconsumed and raises the red point.
                        if (oldAnn != null && newAnn.remindVer <= oldAnn.remindVer) {
                            newAnn.isConsumed = oldAnn.isConsumed
                            newAnn.remindVer = oldAnn.remindVer
                        }
                    }
                    if (newAnn.isConsumed == false) {
                        logoutRedPoint = true
                    }
                    newAnnList.annList?.add(newAnn)
                }
            }
            // Saved even when no entry has remind == 1, in which case an empty list overwrites the
            // old one.
            saveAnnList(serverId, SDKInfo.envInfo.env.toString(), newAnnList)
            notifyLogoutRedPoint(logoutRedPoint)
        } catch (t: Throwable) {
            t.printStackTrace()
            NoticeH5Log.h5Report("check_ann_list", mapOf(
                    "error" to t.message
            ))
        }
    }

    /**
     * Refreshes only the red-point text, gated by the package config flag and by login data; the
     * flag events are not sent here.
     */
    internal fun checkRedPointText() {
        val enableRedPointText = ConfigCenter.packageConfig().noticeConfig().optBoolean("enable_red_point_text", false)
        if (!enableRedPointText) return
        if (!hasLoginData()) return
        // The language at request time. Text that arrives after the language has changed is
        // dropped, so a stale translation is not shown.
        val reqLanguage = NoticeModule.language
        checkPopNotice(successAction = {
            it?.redPointText?.let { text ->
                if (reqLanguage == NoticeModule.language) {
                    InvokeNotify.notify(
                            "notice_red_point_text",
                            JsonUtils.toJson(NoticeRedPointTextNotifyData(0, text))
                    )
                }
            }
        }, failedAction = { code, e ->
            InvokeNotify.notify(
                    "notice_red_point_text",
                    JsonUtils.toJson(NoticeRedPointTextNotifyData(-1, ""))
            )
        })
    }

    /**
     * 主动关闭公告
     */
    private fun closeAnnouncement() {
        // Sends a close command for the game's own notice web view through InvokeNotify.
        InvokeNotify.notify("uniwebview", "uniwebview://close")
    }

    /**
     * Answers the open callback with code 0, clears it so a later close does not call it again,
     * and then refreshes the red-point text.
     */
    private fun closeNoticeCallback() {
        iInvokeCallback?.callback(0, "game close notice")
        iInvokeCallback = null
        checkRedPointText()
    }

    /**
     * @param reason The reason why the user closes the announcement
     */
    internal fun notifyAnnouncementClosedByUser(reason: String) {
        // Same sequence as closeNoticeCallback, but the user's reason is passed as the message.
        ComboLog.d("NoticeHandler.notifyAnnouncementClosedByUser reason=$reason, iInvokeCallback=${iInvokeCallback != null}")
        iInvokeCallback?.callback(0, reason)
        iInvokeCallback = null
        checkRedPointText()
    }

    /**
     * 打开公告
     */
    fun open(callback: IInvokeCallback, params: Map<String, String>) {
        // Stored before any check, so closeNoticeCallback or notifyAnnouncementClosedByUser can
        // answer it later.
        iInvokeCallback = callback
        ComboLog.d(
            "NoticeHandler.open: params=$params, " +
            "hasLoginData=${hasLoginData()}, " +
            "loginCacheDialog=${loginCacheDialog != null}, " +
            "url.empty=${TextUtils.isEmpty(url)}"
        )
        // Each failure path closes the game's own notice view and reports -1 to the callback.
        if (TextUtils.isEmpty(url)) {
            ComboLog.e("open notice , but the url is empty!")
            closeAnnouncement()
            callback.callback(-1, "url is empty")
            return
        }
        if (TextUtils.isEmpty(NoticeUtils.getRegion())) {
            NoticeUtils.showToast("combo_notice_auth_key_failed")
            closeAnnouncement()
            callback.callback(-1, "region is not set")
            return
        }
        // Params count as empty when the map is empty or every value is an empty string, e.g.
        // {"id": ""} still allows the preloaded dialog to be reused.
        val noParams = params.isEmpty() || run {
            val valid = HashMap<String, String>().apply {
                params.forEach { if (it.value.isNotEmpty()) put(it.key, it.value) }
            }
            valid.isEmpty()
        }
        ComboLog.d("NoticeHandler.open: noParams=$noParams")
        // Reuse path: shows the hidden login dialog, then closes the game's own view; the callback
        // stays stored until the close event.
        if (hasLoginData() && loginCacheDialog != null && noParams) {
            ComboLog.d("NoticeHandler.open: hit preload reuse branch")
            dialogCache[loginCacheDialog!!] = true
            loginCacheDialog?.reshow()
            loginCacheDialog = null
            //把已经缓存的公告弹出，同时关闭游戏弹窗的公告
            closeAnnouncement()
            return
        }
        ComboLog.d("NoticeHandler.open: async getUrl + startUrl branch")
        // Otherwise a fresh page is built with params merged into the query and shown, and every
        // registered announcement event listener is told about it.
        getUrl(true) {
            val fields = NoticeUtils.replaceOrAddQuery(it, params.toMutableMap())
            startUrl(fields, callback = callback)
            NoticeModule.onAnnouncementEvents.forEach { event ->
                event.onShow()
            }
        }
    }

    /**
     * 显示登录后缓存的弹窗公告
     */
    fun showPopNotice(): Boolean {
        // Acts only after cacheLoginUrl has asked for a pop notice; the flag is cleared again once
        // the dialog is shown.
        if (!needShowPopNotice) {
            ComboLog.d("not show pop notice main,case needShowPopNotice :$needShowPopNotice")
            return false
        }
        val closeNoticePreload = ConfigCenter.prodConfig().config.containsKey(
                "notice_preload_disable"
        ) && "true" == ConfigCenter.prodConfig().config["notice_preload_disable"].toString()
        // Background caller: checks run here but the dialog work is posted to the main thread, so
        // true means the dialog was scheduled, not that it is already visible.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (!hasLoginData()) {
                return false
            }
            // With preloading disabled there is no hidden dialog, so the URL is built now. getUrl
            // runs its callback synchronously, so lastDialogUrl is already set when the check
            // below runs.
            var lastDialogUrl: String? = ""
            if (closeNoticePreload) {
                getUrl { cacheUrl ->
                    lastDialogUrl = cacheUrl
                }
                if (lastDialogUrl == null || lastDialogUrl!!.isEmpty()) {
                    return false
                }
            } else if (loginCacheDialog == null) {
                return false
            }
            // startUrl with show=false builds the dialog hidden, and reshow then presents it,
            // matching the preloaded path.
            mMainHandler.post {
                if (closeNoticePreload) {
                    loginCacheDialog = startUrl(lastDialogUrl, false)
                }
                loginCacheDialog?.let { dialogCache[it] = true }
                loginCacheDialog?.reshow()
                loginCacheDialog = null
                needShowPopNotice = false

            }
            return true
        } else {
            // Main thread: the dialog can be created directly, and it is shown only when login
            // data exists.
            if (closeNoticePreload) {
                getUrl {
                    loginCacheDialog = startUrl(it, false)

                }
            }
            if (hasLoginData() && loginCacheDialog != null) {
                dialogCache[loginCacheDialog!!] = true
                loginCacheDialog?.reshow()
                loginCacheDialog = null
                needShowPopNotice = false
                return true
            }
            return false
        }
    }

    private fun destroyLoginWebview() {
        loginCacheDialog?.dismiss()
        loginCacheDialog = null
    }

    /**
     * Answers and clears the open callback first, then dismisses every dialog in dialogCache,
     * shown or preloaded; the entries stay in the map.
     */
    fun closeNotice() {
        closeNoticeCallback()
        for ((cacheDialog, _) in dialogCache) {
            cacheDialog.dismiss()
        }
    }

    /**
     * Marks one announcement consumed for the current server and environment after the page
     * reports it, then republishes the logged-out red point.
     */
    internal fun webConsumeRedPoint(annId: Int, remindVer: Int) {
        try {
            val logoutAnnRedPoint = loadAnnList(SDKData.instance.gameData.serverId, SDKInfo.envInfo.env.toString())
            var newListModel = logoutAnnRedPoint
            var hasRedPoint = false
            val savedAnnList = logoutAnnRedPoint?.annList
            // Example: stored [5 unconsumed, 7 unconsumed]; consuming 7 leaves 5 unconsumed, so
            // the red point stays on.
            if (savedAnnList != null && savedAnnList.isNotEmpty()) {
                for (annModel in savedAnnList) {
                    if (annModel.annId == annId) {
                        annModel.isConsumed = true
                        annModel.remindVer = remindVer
                    }
                    if (!annModel.isConsumed) hasRedPoint = true
                }
            } else {
                // Nothing stored: a list holding only this consumed entry is written, and the red
                // point is off.
                val consumedModel = AnnModel(
                        annId = annId,
                        remindVer = remindVer,
                        isConsumed = true
                )
                newListModel = AnnListModel(arrayListOf(consumedModel))
            }
            if (newListModel != null) {
                saveAnnList(SDKData.instance.gameData.serverId, SDKInfo.envInfo.env.toString(), newListModel)
            }
            notifyLogoutRedPoint(hasRedPoint)
        } catch (t: Throwable) {
            t.printStackTrace()
            NoticeH5Log.h5Report("web_consume_red_point", mapOf(
                    "error" to t.message
            ))
        }
    }

    /**
     * Like open, but with no result callback, region check or empty-params check. Any preloaded
     * login dialog is reused when login data exists, and params are then ignored.
     */
    fun showAnnouncementWithSpecificParams(params: HashMap<String, String>, eventHandler: INoticeModule.IAnnouncementHandler) {
        if (TextUtils.isEmpty(url)) {
            ComboLog.e("open notice , but the url is empty!")
            closeAnnouncement()
            return
        }

        if (hasLoginData() && null != loginCacheDialog) {
            dialogCache[loginCacheDialog!!] = true
            loginCacheDialog?.reshow()
            loginCacheDialog = null
            //把已经缓存的公告弹出，同时关闭游戏弹窗的公告
            closeAnnouncement()
            return
        }
        // On the fresh-page path, params and eventHandler are passed to the dialog as well as
        // merged into the URL query.
        getUrl {
            val fields = NoticeUtils.replaceOrAddQuery(it, params.toMutableMap())

            startUrl(fields, true, params, eventHandler)
            NoticeModule.onAnnouncementEvents.forEach { event ->
                event.onShow()
            }
        }
    }
}
