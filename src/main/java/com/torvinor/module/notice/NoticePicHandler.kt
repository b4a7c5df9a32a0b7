/*
 * Fetches pop-up image notices from the server, turns each usable entry into a NoticePicDialog,
 * and shows the ready ones one after another on the main thread. downloadPic fills dialogs and has
 * to finish before showPopImage has anything to show. showPopImage copies the ready dialogs into
 * readyDialogs in list order, and showNextImage shows the head, moving on to the next through each
 * dialog's close listener. The Boolean in readyDialogs marks dialogs already shown, which
 * onAppBackground and onResume use to hide and reshow them, and running out of dialogs sends a
 * close notice to "uniwebview".
 */
package com.torvinor.module.notice

import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.entity.PicRootEntity
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import org.json.JSONObject

/**
 * description: 弹窗公告 处理类
 * 1.api->弹窗公告数据 PicRootEntity
 * 2.展示弹窗 showPopImage();
 * 3.具体弹窗和交互 NoticePicDialog
 */
class NoticePicHandler private constructor() {
    /**
     * Replaced wholesale on each successful download; a dialog leaves this list when its close
     * listener runs.
     */
    @Volatile
    private var dialogs: ArrayList<NoticePicDialog> = arrayListOf()
    /**
     * Insertion order is the display order, so getHead yields the next dialog to show; the value
     * stays false until showNextImage marks the dialog as shown.
     */
    private val readyDialogs: LinkedHashMap<NoticePicDialog, Boolean> = linkedMapOf()

    /**
     * 记录今天已展示过的弹窗
     */
    var todayPicShow: MutableSet<String> = LinkedHashSet()

    /**
     * Written by setOpen and setPicSwitch; the rest of this class never reads it.
     */
    private var isOpen: Boolean = false

    fun isOpen(): Boolean {
        return isOpen
    }

    fun setOpen(open: Boolean) {
        isOpen = open
    }

    companion object {

        /**
         * Single shared instance, created when PicHolder is first initialised.
         */
        val instance: NoticePicHandler = PicHolder.holder
    }

    object PicHolder {
        val holder: NoticePicHandler = NoticePicHandler()
    }

    /**
     * 设置公告开关
     */
    fun setPicSwitch(isOpen: Boolean) {
        this.isOpen = isOpen
    }

    /**
     * @param isTrigger 是否显示动画
     * @return 是否成功展示弹窗
     */
    fun showPopImage(isTrigger: Boolean = false): Boolean {
        // With nothing downloaded, the close notice goes out at once and false tells the caller
        // nothing will appear.
        if (dialogs.isEmpty()) {
            InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
            return false
        }

        // 切换到主线程执行
        NoticeHandler.instance.mMainHandler.post {
            // Checked again because the list can change between posting and running on the main
            // thread.
            if (dialogs.isNotEmpty()) {
                // Rebuilt on every call, so only dialogs reporting isReady right now take part,
                // all starting as not shown.
                readyDialogs.clear()
                dialogs.forEach {
                    if (it.isReady) {
                        readyDialogs[it] = false
                    }
                }
                showNextImage()

                // 触发展示时，以动画展示第一个弹窗
                if (isTrigger && readyDialogs.size > 0) {
                    // showNextImage has already shown the head, so this adds the animated display
                    // to that same dialog; with ready dialogs A and B, A is shown and then
                    // animated while B waits.
                    readyDialogs.getHead().showWithAnimator()
                }
            } else {
                InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
            }
        }
        // True only means the work was queued; if no dialog is ready, the posted block still ends
        // with the close notice.
        return true
    }

    private fun showNextImage() {

        // An empty queue ends the sequence, whether no dialog was ready or the last one just
        // closed.
        if (readyDialogs.size == 0) {
            ComboLog.i("展示完毕")
            InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
            return
        }

        val head = readyDialogs.getHead()
        try {
            // On close the head is dropped from both collections; a true argument chains to the
            // next dialog, while false stops the chain and leaves the rest queued.
            head.setCloseListener {
                if (readyDialogs.size != 0) {
                    readyDialogs.remove(head)
                    dialogs.remove(head)
                }
                ComboLog.d("dialog size:${dialogs.size}, ready dialog size:${readyDialogs.size}")
                if (it) {
                    showNextImage()
                }
            }

            // Marked as shown before display, so a background or resume event in between still
            // treats it as visible.
            readyDialogs[head] = true
            val popImageParams = JSONObject()
            popImageParams.put("mode", head.mode)
            popImageParams.put("id", head.id)
            popImageParams.put("img", head.url)
            // Sends mode, id and image address of the dialog about to appear as a JSON string.
            InvokeNotify.notify("notice_pop_image", popImageParams.toString())
            head.show(true)
        } catch (e: Exception) {
            ComboLog.e("show next image error", e)
        }
    }

    /**
     * Reports the given picture id to the server; success and failure are only logged.
     */
    fun consumeAlertPic(id: Int) {
        ComboNetClient.default()
                .requestWithUrlId("consumePopImage")
                .withRequestConfig {
                    it.queries(
                            "game" to SDKInfo.game(),
                            "game_biz" to SDKInfo.gameBiz(),
                            "region" to ComboInternal.accountChannelInternal().getServerId(),
                            "platform" to "android",
                            "bundle_id" to NoticeUtils.getPackageName(),
                            "lang" to NoticeModule.language,
                            "pic_id" to "$id",
                            "uid" to NoticeUtils.getUid(),
                            "level" to NoticeUtils.getLevel()
                    )
                    ComboNetClient.fullCommonHeader(it)
                }
                .enqueue(object : ComboResponseCallback<Any>() {
                    override fun onSuccess(data: Any?) {
                        ComboLog.i("picture announcement consume id $id success")
                    }

                    override fun onFailure(code: Int, throwable: Throwable) {
                        ComboLog.w("request picture announcement error with:$code ${throwable.message}")
                    }
                })
    }


    fun downloadPic(callback: () -> Unit) {
        // Reloaded before each request so the mode 3 filter below checks against the stored set
        // for today.
        todayPicShow = NoticeUtils.getTodaySet(ComboApplication.getContext())
        ComboNetClient.default()
                .requestWithUrlId("checkPopImages")
                .withRequestConfig {
                    it.queries(
                            "game" to SDKInfo.game(),
                            "game_biz" to SDKInfo.gameBiz(),
                            "region" to ComboInternal.accountChannelInternal().getServerId(),
                            "platform" to "android",
                            "bundle_id" to NoticeUtils.getPackageName(),
                            "lang" to NoticeModule.language,
                            "uid" to NoticeUtils.getUid(),
                            "level" to NoticeUtils.getLevel()
                    )
                    // 若能拿到国家信息，也一并带上
                    val accountCountry = NoticeUtils.getAccountCountry()
                    // The country query is added only under an oversea config when a non-empty
                    // country is known.
                    if (ConfigCenter.currentConfig().isOversea && !accountCountry.isNullOrEmpty()) {
                        it.query("country", accountCountry)
                    }
                    ComboNetClient.fullCommonHeader(it)
                }
                .enqueue(object : ComboResponseCallback<PicRootEntity>() {
                    override fun onSuccess(data: PicRootEntity?) {
                        // Cleared only on success; a failed request keeps the dialogs from the
                        // previous download.
                        dialogs.clear()
                        data?.list?.forEach {
                            when {
                                // mode 为 3 且今日已展示过的弹窗跳过
                                it.mode == 3 && todayPicShow.contains(NoticeUtils.getPicShowValue(it.id)) -> {
                                }

                                // Entries without an image are skipped, since there would be
                                // nothing to display.
                                TextUtils.isEmpty(it.img) -> {
                                }
                                else -> {
                                    // The delay is previewTimeDelta only when previewTimeUnix
                                    // converts to a value above 0 and the delta is positive; a
                                    // delta of 5 with a positive time gives 5, otherwise 0.
                                    val delay =
                                            if (it.previewTimeUnix.toIntSafely() > 0
                                                    && it.previewTimeDelta > 0
                                            ) {
                                                it.previewTimeDelta
                                            } else 0

                                    val dialog = NoticePicDialog(
                                            SDKConfig.instance.activity,
                                            it.img,
                                            it.url,
                                            it.id,
                                            it.mode,
                                            delay) { _, _ ->
                                    }
                                    dialogs.add(dialog)
                                }
                            }
                        }
                        // Runs even when every entry was skipped, so the caller always learns the
                        // download finished.
                        callback()
                    }

                    override fun onFailure(code: Int, throwable: Throwable) {
                        ComboLog.w("request picture announcement $code , ${throwable.message}")
                        // The failure path also calls back, so callers never wait forever.
                        callback()
                    }
                })
    }

    /**
     * Only dialogs already shown are hidden, and their entries stay so onResume can bring them
     * back.
     */
    fun onAppBackground() {
        readyDialogs.forEach {
            if (it.value) {
                ComboLog.d("hide:" + it.toString())
                it.key.hide()
            }
        }

    }

    fun onResume() {
        readyDialogs.forEach {
            ComboLog.d("is showing : ${it.key.isShowing()}")
            if (it.value) {
                ComboLog.d("show:" + it.toString())
                // Each shown dialog is reshown with show(false) through the main handler.
                NoticeHandler.instance.mMainHandler.post {
                    it.key.show(false)
                }
            }
        }
    }
}

/**
 * Throws NoSuchElementException on an empty map, so callers check the size first.
 */
fun <K, V> LinkedHashMap<K, V>.getHead(): K {
    return entries.iterator().next().key
}
