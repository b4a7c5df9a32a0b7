/*
 * Kotlin singleton that connects the combo dispatcher and the host app's notice calls to
 * NoticeHandler and NoticePicHandler. Dispatcher matches string function names to this object's
 * methods, passing the raw JSON string through. The init block ties app and activity lifecycle
 * events to hiding and re-showing cached dialogs. The object also keeps module-wide state: the
 * language, the show-without-animator flag and the announcement listener list. onGameEnter sets
 * the game config before it checks for a pop notice.
 */
package com.torvinor.module.notice

import android.app.Application
import app.device2.JsonUtils
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.support.basewebview.WebViewVolume
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INoticeInternal
import com.landaren.combo.interf.INoticeModule
import org.json.JSONObject
import java.util.Observer

@ComboModule(
    dispatchPath = "notice",
    moduleName = "NoticeModule"
)
/**
 * A Kotlin object is created once, on first access, so the init block registers each lifecycle
 * observer only one time for the process.
 */
object NoticeModule : INoticeInternal {
    init {
        LifecycleObservable.registerApplicationObserver(object : LifecycleObservable.ApplicationLifecycleCallback {
            override fun onForeground() {
                ComboLog.d("onAppForward")
            }

            override fun onBackground() {
                ComboLog.d("onAppBackground")
                // dialogCache pairs each dialog with a Boolean. Only entries marked true are
                // hidden, and hide() leaves them in the cache so the ON_RESUME observer can show
                // the same dialogs again.
                for (entry in NoticeHandler.instance.dialogCache.entries) {
                    ComboLog.d("onAppBackground:" + entry.key.isShowing + ", " + entry.value)
                    if (entry.value) {
                        ComboLog.d("dialog hide:" + entry.key)
                        entry.key.hide()
                    }
                }

                NoticePicHandler.instance.onAppBackground();
            }
        })

        // The observer reacts only to ON_RESUME. ON_DESTROY and every other status do nothing
        // here.
        LifecycleManager.registerActivityObserver(Observer { _, arg ->
            if (arg == ActivityStatus.ON_RESUME) {
                for (entry in NoticeHandler.instance.dialogCache.entries) {
                    ComboLog.d("onResume:" + entry.key + ", " + entry.key.isShowing + ", " + entry.value)
                    if(entry.value) {
                        ComboLog.d("dialog show")
                        // The show() call is posted to mMainHandler instead of running inside the
                        // observer callback, so it runs on that handler's thread after the current
                        // message is done.
                        NoticeHandler.instance.mMainHandler.post {
                            entry.key.show()
                        }
                    }
                }
                NoticePicHandler.instance.onResume();
            } else if (arg == ActivityStatus.ON_DESTROY) {
            }
        })
    }

    /**
     * setLanguage compares against this value, so setting the same language again does not refresh
     * the red point text.
     */
    internal var language = "zh-cn"

    // 公告事件监听器
    internal val onAnnouncementEvents = ArrayList<INoticeModule.IOnAnnouncementEvent>()
    /**
     * Every showNotice overload and showAnnouncementWithSpecificParams overwrite this flag before
     * they open anything. Its value therefore comes from the most recent show request.
     */
    internal var announcementShowWithoutAnimator: Boolean = true

    @ComboDispatcher(dispatchPath = "notice", moduleName = "NoticeModule")
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, json: String?, callbackId: Int) {
            // A null json becomes an empty string, which is then handed as is to the
            // string-parameter methods.
            val jsonString = json ?: "" // declare json variable
            // invokeNoReturn 不需要返回值，因此函数中的json可以丢弃。
            // 如果方法中的param为String类型，则json直接打包为string，无需反序列化为json。
            val jsonObject = try {
                JSONObject(jsonString)
            } catch (e: Exception) {
                JSONObject()
            }
            // Only show_notice builds a DefaultInvokeCallback for callbackId. The other known
            // names get no reply through the callback.
            when (functionName) {
                "show_notice" -> {
                    showNoticeForInvoke(
                        jsonString,
                        DefaultInvokeCallback(callbackId, "show_notice", "notice")
                    )
                }
                "close_notice" -> closeNotice(jsonString)
                "set_notice_url" -> setNoticeUrl(jsonString)
                "show_pop_image" -> showPopImageWithoutReturn(jsonString)
                else -> if (callbackId >= 0) DefaultInvokeCallback(
                    callbackId,
                    "",
                    ""
                ).callback(
                    IInvokeCallback.INVOKE_NO_SUCH_METHOD,
                    "no such method: $functionName found in combo."
                )
            }
        }

        /**
         * The synchronous path returns the handler result as a string. An unknown name returns a
         * JSON error whose ret is "-10" and whose message names this Dispatcher class.
         */
        override fun invokeReturn(functionName: String, json: String?): String {
            val jsonString = json ?: "" // declare json variable
            // invokeReturn 需要返回值，函数中json参与解析
            // 如果方法中的param为String类型，则json直接打包为string，无需反序列化为json。
            val jsonObject = try {
                JSONObject(jsonString)
            } catch (e: Exception) {
                JSONObject()
            }
            return when (functionName) {
                "show_pop_notice" -> {
                    showPopNotice()
                }
                "show_pop_image" -> {
                    showPopImage(jsonString)
                }
                else -> {
                    "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
                }
            }
        }
    }

    // 初始化通知模块
    override fun init(context: Application) {
        NoticeHandler.instance.attachBaseContext(context)
    }

    /**
     * 系统初始化准备开始
     */
    override fun onGameInitStart() {
    }

    /**
     * 系统初始化成功
     */
    override fun onGameInitSuccess() {
    }

    /**
     * 游戏进入
     */
    override fun onGameEnter(userId: String, region: String) {
        //游戏进入之后再检测红点数据
        NoticeHandler.instance.setGameConfig(SDKInfo.game(), SDKInfo.gameBiz())
        // The pop notice check runs in the download callback when picture notices are on. That way
        // it runs only after downloadPic calls back. Otherwise the check runs at once.
        if (NoticePicHandler.instance.isOpen()) {
            NoticePicHandler.instance.downloadPic {
                NoticeHandler.instance.hasPopNotice();
            }
        } else {
            NoticeHandler.instance.hasPopNotice();
        }
    }

    override fun onGameReconnection() {
    }

    override fun onGameExit() {
    }

    /**
     * 等级提升
     */
    override fun levelUp(userId: String?) {
        // A level change only clears the auth key, while logout clears the whole cached auth key
        // map.
        NoticeHandler.instance.clearAuthKey()
    }

    /**
     * 登出
     */
    override fun logout() {
        NoticeHandler.instance.cacheAuthKeyMap.clear()
    }

    /**
     * 展示弹窗公告
     */
    @ComboInvokeReturn(funcName = "show_pop_notice")
    override fun showPopNotice(): String {
        return NoticeHandler.instance.showPopNotice().toString();
    }

    /**
     * 展示图片公告
     */
    @ComboInvokeReturn(funcName = "show_pop_image")
    override fun showPopImage(showAll: String?): String {
        // Only the exact string "true" means show all. "TRUE", "1" or null all give false.
        return NoticePicHandler.instance.showPopImage(showAll == "true").toString()
    }

    /**
     * 展示图片公告（无返回值，用于invoke的方式）
     */
    @ComboInvoke(funcName = "show_pop_image")
    override fun showPopImageWithoutReturn(showAll: String?) {
        NoticePicHandler.instance.showPopImage(showAll == "true")
    }

    /**
     * 显示公告
     */
    @ComboInvoke(funcName = "show_notice")
    fun showNoticeForInvoke(param: String?, callback: IInvokeCallback) {
        // A null param is parsed as "{}", and malformed JSON falls back to an empty object. In
        // both cases showWithoutAnimator is false.
        val jsonObject = try {
            JSONObject(param ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        val showWithoutAnimator = jsonObject.optBoolean("showWithoutAnimator")
        val pass_trough =
            JsonUtils.fromJsonMap<String>(jsonObject.optString("pass_through"))
        // When fromJsonMap returns null, the two-argument showNotice opens with an empty map and
        // sends no h5 report. Otherwise the map is reported and then passed through.
        if (pass_trough == null) {
            showNotice(showWithoutAnimator, callback)
        } else {
            NoticeH5Log.h5Report("notice_pass_through", pass_trough)
            showNotice(showWithoutAnimator, pass_trough, callback)
        }
    }

    /**
     * 显示公告
     */
    override fun showNotice(
        showWithoutAnimator: Boolean,
        passThroughParams: Map<String, String>,
        callback: IInvokeCallback
    ) {
        this.announcementShowWithoutAnimator = showWithoutAnimator
        NoticeHandler.instance.open(callback, passThroughParams)
    }

    /**
     * 关闭公告
     */
    @ComboInvoke(funcName = "close_notice")
    override fun closeNotice(json: String?) {
        NoticeHandler.instance.closeNotice()
    }

    /**
     * 设置公告地址
     */
    @ComboInvoke(funcName = "set_notice_url")
    override fun setNoticeUrl(url: String?) {
        // initUrl is called here with false as the second argument, while setUrls relies on its
        // default.
        NoticeHandler.instance.initUrl(url, false)
    }

    /**
     * 是否弹出图片公告
     */
    override fun setPicSwitch(enable: String?) {
        // Kotlin's String?.toBoolean() is true only for "true" in any letter case. A null enable
        // turns the switch off.
        NoticePicHandler.instance.setOpen(enable.toBoolean())
    }

    override fun setServerID(serverId: String?) {
        NoticeHandler.instance.setServerId(serverId)
    }

    override fun setUrls(domains: String?) {
        NoticeHandler.instance.initUrl(domains)
    }

    override fun setVolume(volumeLevel: String?) {
        WebViewVolume.setWebViewVolume(volumeLevel.toIntSafely())
    }

    override fun setEnvironment(envInt: Int) {
    }

    override fun showAnnouncementWithSpecificParams(
        showWithoutAnimator: Boolean,
        params: HashMap<String, String>,
        eventHandler: INoticeModule.IAnnouncementHandler
    ) {
        this.announcementShowWithoutAnimator = showWithoutAnimator
        NoticeHandler.instance.showAnnouncementWithSpecificParams(params, eventHandler)
    }

    override fun showNotice(
        showWithoutAnimator: Boolean,
        callback: IInvokeCallback
    ) {
        this.announcementShowWithoutAnimator = showWithoutAnimator
        // An empty HashMap means the notice opens without any pass-through parameters.
        NoticeHandler.instance.open(callback, HashMap())
    }

    override fun registerOnAnnouncementEvent(event: INoticeModule.IOnAnnouncementEvent) {
        // ArrayList accepts the same listener twice, and unregister removes only one occurrence.
        this.onAnnouncementEvents.add(event)
    }

    override fun setLanguage(lang: String) {
        //需要先比较，如果切换成功，要触发事件，刷新内容
        if (this.language != lang) {
            // The new language is stored before checkRedPointText runs, so the refresh uses the
            // new value.
            this.language = lang
            NoticeHandler.instance.checkRedPointText()
        }
    }

    override fun unregisterOnAnnouncementEvent(event: INoticeModule.IOnAnnouncementEvent) {
        this.onAnnouncementEvents.remove(event)
    }

}
