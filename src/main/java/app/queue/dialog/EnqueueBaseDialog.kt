/*
 * Shows a queue-waiting dialog over an activity, with a header, a minimize button and a
 * collapsible list of news rows fetched from QueueNewsApi. onCreate inflates the layout and wires
 * both buttons. Expanding calls loadDeeplinkList, whose result fills newsAdapter, and the adapter
 * builds a NewsRowView or an EmptyFooterView for each row. The folded and accelerating flags pick
 * the header background, while a true switching flag blocks every button and row click with a
 * toast. Leaving through minimize or a non-browser news row dismisses the dialog, hands the queue
 * to FloatingEnqueueManager and sends tracking events; most methods first ask runtimeDirector
 * whether to route the call to invocationDispatch instead of running their own body.
 */
package app.queue.dialog

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.input.UserSession
import app.input.WalletDataCenter
import app.adapter.BaseMultiTypeAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.anim.FadeAnimation
import net.jalvovia.monitor.QueueNewsApi
import app.itembinder.ItemBinder
import app.net.ServiceLocator
import com.bumptech.glide.Glide
import com.landaren.zennorio.commonlib.bean.QueueNewsListBean
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.bean.QueueNewsRowJumpType
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.appendSpans
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerInLineFloatViewPageStart
import com.landaren.zennorio.track.TrackPlayerInLineInfoClick
import com.landaren.zennorio.track.TrackPlayerInLineInfoPageEnd
import com.landaren.zennorio.track.TrackPlayerInLineInfoPageStart
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.customize.CustomizeManager
import databinding.EmptyFooterBinding
import databinding.EnqueueDialogBinding
import databinding.NewsRowBinding
import app.recycler.VerticalSpaceDecoration
import app.dialog2.ActivityDialog
import app.language2.LanguageManager
import lifecycle.bindDestroy
import app.log.SoraLog
import app.netcall.ApiErrorHandler
import V3.EnqueueTaskHelper
import V3.FloatingEnqueueManager
import app.router.SchemeRouter
import text.span.WeakDrawableSpan
import app.track.sendLog
import app.util2.FontApplier
import app.util2.mainHandler
import res.R
import Shared.EmptyArgs

/**
 * Dialog base that subclasses may extend. queueInfo may be null, and the tracking code then falls
 * back to defaults. transNo goes into every tracking event sent here, and quitCallback is handed
 * unchanged to the floating view.
 */
open class EnqueueBaseDialog(
    activity: Activity,
    private val queueInfo: DispatchQueueInfo?,
    private val transNo: String,
    private val quitCallback: () -> Unit
) : ActivityDialog(activity) {
    companion object {
        /**
         * Shared by all instances and null by default. While it is null, each
         * `runtimeDirector?.isRedirect(...) ?: false` check evaluates to false, so every method
         * runs its own body.
         */
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Assigned only in onCreate. Calling updateHeadBackground, showState or the setter of folded
     * before that throws UninitializedPropertyAccessException, because all of them reach binding.
     */
    protected lateinit var binding: EnqueueDialogBinding

    /**
     * Defaults to a no-op object, so invoking the callback before a subclass assigns one does
     * nothing.
     */
    protected var expandCallback: () -> Unit = NoOpAction

    /**
     * Defaults to a no-op object, so invoking the callback before a subclass assigns one does
     * nothing.
     */
    protected var stateChangeCallback: (Boolean) -> Unit = NoOpBooleanAction

    // 打点需要
    protected var traceId: String = ""

    // 加速状态
    protected var accelerating: Boolean = false

    /**
     * True while the news list is collapsed. The setter calls onFoldChanged before it assigns the
     * backing field, so code that runs inside onFoldChanged still reads the previous value of
     * folded. For that reason callers run updateHeadBackground again after assigning.
     */
    protected var folded: Boolean = true
        set(value) {
            if (runtimeDirector?.isRedirect("1cdd8c87", 12) ?: false) {
                runtimeDirector?.invocationDispatch("1cdd8c87", 12, this, value)
            } else {
                onFoldChanged(value)
                field = value
            }
        }

    // 修改调度正在切换
    protected var switching: Boolean = false

    /**
     * Adapter for the news list. Items whose type is 0 are real news rows, and items whose type is
     * 1 are the single FOOTER marker.
     */
    private val newsAdapter = object : BaseMultiTypeAdapter<QueueNewsRow>() {
        override fun getItemType(t: QueueNewsRow): Int {
            if (runtimeDirector?.isRedirect("7d11112c", 1) ?: false) {
                return runtimeDirector?.invocationDispatch("7d11112c", 1, this, t) as Int
            } else {
                // Only the shared FOOTER instance maps to type 1, and every other row maps to 0.
                return if (t == QueueNewsRow.FOOTER) 1 else 0
            }
        }

        override fun createItemBinder(viewType: Int): ItemBinder<*> {
            if (runtimeDirector?.isRedirect("7d11112c", 0) ?: false) {
                return runtimeDirector?.invocationDispatch("7d11112c", 0, this, viewType) as ItemBinder<*>
            } else {
                // Any view type other than 0 gets the footer view, so the binder follows
                // getItemType above.
                return if (viewType == 0) {
                    NewsRowView(context)
                } else {
                    EmptyFooterView(context)
                }
            }
        }

    }

    /**
     * Open hook that runs on every assignment to folded. The base version only refreshes the
     * header background, and at that moment the background still reflects the old folded value.
     */
    open fun onFoldChanged(isFold: Boolean) {
        if (runtimeDirector?.isRedirect("1cdd8c87", 20) ?: false) {
            runtimeDirector?.invocationDispatch("1cdd8c87", 20, this, isFold)
        } else {
            updateHeadBackground()
        }
    }

    /**
     * Picks one of four header drawables from the two flags. For example, accelerating = true and
     * folded = false selects the accelerate-expand background. Callers must refresh it themselves
     * after changing accelerating.
     */
    fun updateHeadBackground() {
        if (runtimeDirector?.isRedirect("1cdd8c87", 16) ?: false) {
            runtimeDirector?.invocationDispatch("1cdd8c87", 16, this, *EmptyArgs.EMPTY)
        } else {
            if (accelerating) {
                if (folded) {
                    binding.viewHeader.setBackgroundResource(R.drawable.bg_pop_head_accelerate_fold)
                } else {
                    binding.viewHeader.setBackgroundResource(R.drawable.bg_pop_head_accelerate_expand)
                }
            } else {
                if (folded) {
                    binding.viewHeader.setBackgroundResource(R.drawable.bg_pop_head_normal_fold)
                } else {
                    binding.viewHeader.setBackgroundResource(R.drawable.bg_pop_head_normal_expand)
                }
            }
        }

    }

    // 按状态切换消息列表的展示
    fun showState(state: String) {
        if (runtimeDirector?.isRedirect("1cdd8c87", 21) ?: false) {
            runtimeDirector?.invocationDispatch("1cdd8c87", 21, this, state)
        } else {
            // Every state makes the list container visible first. A state string not handled below
            // changes nothing else.
            binding.llDeeplinkList.setVisible()
            when (state) {
                "error" -> {
                    // "error" and "empty" only hide the loading layout and show their own layout.
                    // They do not clear the items already in the adapter.
                    binding.flLoadingLayout.setGone()
                    binding.llErrorLayout.setVisible()
                }
                "empty" -> {
                    binding.flLoadingLayout.setGone()
                    binding.llEmptyLayout.setVisible()
                }
                "fold" -> {
                    binding.llDeeplinkList.setVisible()
                    // "fold" marks the list as expanded through the setter, which also runs
                    // onFoldChanged, and it changes the button label to the fold text.
                    folded = false
                    binding.btnExpand.text = SpannableStringBuilder(LanguageManager.getText("enqueue_news_fold"))
                        .append("\n")
                        .apply {
                            appendSpans(
                                " ", WeakDrawableSpan(
                                    context, R.drawable.icon_sidebar_fold
                                )
                            )
                        }
                }
                "footer" -> {
                    binding.flLoadingLayout.setGone()
                    // Replaces all news rows with the single footer row, which shows the "nothing
                    // more" text.
                    newsAdapter.items = mutableListOf(QueueNewsRow.FOOTER)
                    newsAdapter.notifyDataSetChanged()
                    binding.rvDeeplinkList.setVisible()
                }
            }
        }

    }

    // 请求消息流数据
    private fun loadDeeplinkList() {
        if (runtimeDirector?.isRedirect("1cdd8c87", 18) ?: false) {
            runtimeDirector?.invocationDispatch("1cdd8c87", 18, this, *EmptyArgs.EMPTY)
        } else {
            // Resets the section to its loading look before the request, so an earlier error or
            // empty result does not stay on screen while the retry runs.
            binding.ivLoading.startAnimation(FadeAnimation(context, 600))
            binding.flLoadingLayout.setVisible()
            binding.llErrorLayout.setGone()
            binding.llEmptyLayout.setGone()
            // The response is observed through applySchedulers and tied to the activity through
            // bindDestroy. On success, a null or empty row list leads to the empty layout. A
            // non-empty list replaces the adapter items.
            ServiceLocator.get(QueueNewsApi::class.java).getQueueNews()
                .applySchedulers()
                .subscribe({ entity: BaseEntity<QueueNewsListBean> ->
                    entity.data?.rows?.takeIf { it.isNotEmpty() }?.let { list ->
                        newsAdapter.items = (list.toMutableList().apply {
                            // Adds the footer only when there are more than two rows. For example,
                            // 3 rows become 4 items and the last is FOOTER, while 2 rows stay as 2
                            // items.
                            if (list.size > 2) {
                                // 大于2个需要加入footer刷新完毕
                                add(QueueNewsRow.FOOTER)
                            }
                        })
                        // A full refresh is needed here because the whole list object was
                        // replaced.
                        newsAdapter.notifyDataSetChanged()
                        binding.rvDeeplinkList.setVisible()
                        binding.flLoadingLayout.setGone()
                    } ?: let {
                        // Reached when data, rows or the list itself is null, or when the list is
                        // empty.
                        binding.llEmptyLayout.setVisible()
                        binding.flLoadingLayout.setGone()
                    }
                }, ApiErrorHandler { code, msg, _ ->
                    binding.llErrorLayout.setVisible()
                    // On an API error the loading view is hidden and the error layout stays
                    // visible until a retry.
                    binding.flLoadingLayout.setGone()
                    // The retry listener is set again on each failure and replaces the previous
                    // one. Each press starts a new request.
                    binding.btnRetry.setClickListener {
                        loadDeeplinkList()
                    }
                })
                .bindDestroy(activity)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect("1cdd8c87", 17) ?: false) {
            runtimeDirector?.invocationDispatch("1cdd8c87", 17, this, savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            // The layout is inflated against the decor view with attachToRoot false. It is then
            // set as the content view.
            binding = EnqueueDialogBinding.inflate(this.layoutInflater,
                this.window?.decorView as? ViewGroup,
                false)
            super.setContentView(binding.root)
            binding.btnShowEnqueueFloatingView.text = LanguageManager.getText("queue_minimize")
            binding.tvNoContent.text = LanguageManager.getText("status_no_content")
            binding.tvBadNetwork.text = LanguageManager.getText("status_bad_network")
            binding.btnRetry.text = LanguageManager.getText("status_retry_load")
            binding.tvLoading.text = LanguageManager.getText("status_loading")
            // A transparent window background together with the NoAnimationDialog window style
            // means only the inflated layout is drawn, with the animation the style sets.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setWindowAnimations(R.style.NoAnimationDialog)
            binding.rvDeeplinkList.run {
                layoutManager = LinearLayoutManager(this@EnqueueBaseDialog.context, LinearLayoutManager.VERTICAL, false)
                // With no item animator, notifyDataSetChanged swaps the rows without change
                // animations.
                itemAnimator = null
                addItemDecoration(VerticalSpaceDecoration(5.dpToPx()))
                adapter = newsAdapter
            }


            // When the cloud config shields the queue-news function, the expand button is hidden,
            // so the news list can never be opened.
            if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_queue_news")) {
                binding.btnExpand.setGone()
            } else {
                binding.btnExpand.setVisible()
            }
            binding.btnExpand.text = SpannableStringBuilder(LanguageManager.getText("enqueue_news_expand"))
                .append("\n")
                .apply {
                    appendSpans(
                        " ",
                        WeakDrawableSpan(context,
                            R.drawable.icon_sidebar_expand))
                }
            // Toggles the news list. The button does nothing but show a toast while switching is
            // true.
            binding.btnExpand.setClickListener {
                if (switching) {
                    showToast(LanguageManager.getText("toast_queue_now_is_switching"))
                    return@setClickListener
                }
                // The visibility of the list container, not the folded flag, decides which way the
                // toggle goes.
                if (binding.llDeeplinkList.visibility == View.GONE) {
                    binding.llDeeplinkList.setVisible()
                    loadDeeplinkList()
                    binding.btnExpand.text = SpannableStringBuilder(LanguageManager.getText("enqueue_news_fold"))
                        .append("\n")
                        .apply {
                            appendSpans(" ",
                                WeakDrawableSpan(context, R.drawable.icon_sidebar_fold))
                        }

                    (EnqueueTaskHelper.queueInfoLiveData.value ?: queueInfo).let {
                        // A new trace id is made on each expand as "<userId>_<current millis>",
                        // for example "42_1000". The end events sent later reuse it, so start and
                        // end can be matched.
                        traceId = "${UserSession.getUserId()}_${System.currentTimeMillis()}"
                        // Prefers the live queue info over the constructor value. If both are
                        // null, it sends an empty node id, line type 1 and zero queue lengths.
                        ActionType.PLAYER_IN_LINE_INFO_PAGE_START.sendLog(TrackPlayerInLineInfoPageStart(transNo,
                            "hk4e_global",
                            WalletDataCenter.getCloudType(),
                            it?.node_id ?: "",
                            WalletDataCenter.getStartTime(),
                            WalletDataCenter.getFailCount(),
                            it?.lineType() ?: 1,
                            it?.branch_queue_len ?: 0L,
                            traceId,
                            it?.queue_length ?: 0L))
                    }
                    // The setter refreshes the header while the old value is still stored. This
                    // explicit call redraws it with the new value.
                    folded = false
                    updateHeadBackground()
                } else {
                    binding.llDeeplinkList.setGone()
                    binding.btnExpand.text = SpannableStringBuilder(LanguageManager.getText("enqueue_news_expand"))
                        .append("\n")
                        .apply {
                            appendSpans(" ",
                                WeakDrawableSpan(context,
                                    R.drawable.icon_sidebar_expand))
                        }
                    // Collapse sends the page-end event with code 1. Minimize uses 2 and the
                    // delayed news-row path uses 3.
                    ActionType.PLAYER_IN_LINE_INFO_PAGE_END.sendLog(TrackPlayerInLineInfoPageEnd(transNo,
                        "hk4e_global",
                        1,
                        WalletDataCenter.getCloudType(),
                        traceId))
                    folded = true
                    updateHeadBackground()
                }
                return@setClickListener
            }
            // Minimizes into the floating view. The dialog is dismissed before the floating view
            // is shown, and both tracking events reuse the current traceId.
            binding.btnShowEnqueueFloatingView.setClickListener {
                if (switching) {
                    showToast(LanguageManager.getText("toast_queue_now_is_switching"))
                    return@setClickListener
                }
                dismiss()
                // Passes the constructor queueInfo, not the live value that the tracking code
                // prefers.
                FloatingEnqueueManager.showFloating(activity, queueInfo, quitCallback)
                ActionType.PLAYER_IN_LINE_FLOAT_VIEW_PAGE_START.sendLog(TrackPlayerInLineFloatViewPageStart(transNo, "hk4e_global", WalletDataCenter.getCloudType()))
                ActionType.PLAYER_IN_LINE_INFO_PAGE_END.sendLog(TrackPlayerInLineInfoPageEnd(transNo,
                    "hk4e_global",
                    2,
                    WalletDataCenter.getCloudType(),
                    traceId))
                // The floating tip is posted to run 500 ms later on mainHandler.
                // EnqueueTaskHelper.showFloatingTipOnce decides whether the tip actually appears.
                mainHandler.postDelayed({
                    EnqueueTaskHelper.showFloatingTipOnce()
                }, 500)


                return@setClickListener
            }
        }

    }

    /**
     * Only a gain of focus is checked. If the decor view still has zero width or height at that
     * point, a layout pass is requested so the dialog gets measured.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (runtimeDirector?.isRedirect("1cdd8c87", 15) ?: false) {
            runtimeDirector?.invocationDispatch("1cdd8c87", 15, this, hasFocus)
        } else {
            super.onWindowFocusChanged(hasFocus)
            if (!hasFocus) return
            val decorView = window?.decorView ?: return

            // decorView 宽高为 0 时重新请求布局
            if (decorView.height == 0 || decorView.width == 0) {
                SoraLog.debug("Dialog decor view should layout!")
                decorView.requestLayout()
            }
        }

    }

    override fun show() {
        if (runtimeDirector?.isRedirect("1cdd8c87", 19) ?: false) {
            runtimeDirector?.invocationDispatch("1cdd8c87", 19, this, *EmptyArgs.EMPTY)
        } else {
            // The dialog is shown only while its activity is neither destroyed nor finishing.
            // Otherwise the call is ignored silently.
            if (!activity.isDestroyed && !activity.isFinishing) {
                super.show()
            }
        }

    }

    /**
     * Last row of the list. Its text is set once in init, so binding needs no per-row data.
     */
    private inner class EmptyFooterView(context: Context) : FrameLayout(context), ItemBinder<QueueNewsRow> {
        private val binding = EmptyFooterBinding.inflate(LayoutInflater.from(context), this, true)

        init {
            this.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.tvNoMore.text = LanguageManager.getText("status_no_thing_more")
            FontApplier.applyFont(this)
        }

        /**
         * Intentionally empty apart from the dispatch check, because the footer never changes with
         * its row.
         */
        override fun bind(t: QueueNewsRow, position: Int) {

            if (runtimeDirector?.isRedirect("-76ad47b2", 0) ?: false) {
                runtimeDirector?.invocationDispatch("-76ad47b2", 0, this, t, position)
            } else {

            }
        }

    }

    /**
     * Row view for one news item. It shows a banner image and a title and handles the click. As an
     * inner class, it reads the dialog's switching, transNo, queueInfo and traceId.
     */
    private inner class NewsRowView(context: Context) : FrameLayout(context), ItemBinder<QueueNewsRow> {
        private val binding = NewsRowBinding.inflate(LayoutInflater.from(context), this, true)

        init {
            this.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The banner corner radius comes from the customize config in dp and is converted to
            // pixels. If any part of that config chain is null, the layout's default radius stays.
            CustomizeManager.getConfig()
                ?.queueNews
                ?.item
                ?.background
                ?.let {
                    binding.cvBanner.radius = it.radius.dpToPx().toFloat()
                }

            FontApplier.applyFont(this)
        }

        /**
         * A Glide request loads the banner into a custom target instead of straight into the
         * ImageView. The image is therefore set only from onResourceReady or onLoadFailed.
         */
        override fun bind(t: QueueNewsRow, position: Int) {
            if (runtimeDirector?.isRedirect("3a24e18", 0) ?: false) {
                runtimeDirector?.invocationDispatch("3a24e18", 0, this, t, position)
            } else {
                Glide.with(context)
                    .load(t.bannerImageUrl)
                    .placeholder(R.drawable.img_home_placeholder)
                    .error(R.drawable.placeholder_load_failed)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        // The error drawable is set only when Glide supplies one. Otherwise the
                        // banner keeps whatever it showed before.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (runtimeDirector?.isRedirect("-593889a0", 0) ?: false) {
                                runtimeDirector?.invocationDispatch("-593889a0", 0, this, errorDrawable)
                            } else {
                                super.onLoadFailed(errorDrawable)
                                SoraLog.debug("Load failed")
                                errorDrawable?.let {
                                    binding.ivBanner.setImageDrawable(it)
                                }
                            }

                        }

                        override fun onResourceReady(resource: Drawable,
                            transition: Transition<in Drawable>?) {
                            if (runtimeDirector?.isRedirect("-593889a0", 1) ?: false) {
                                runtimeDirector?.invocationDispatch("-593889a0", 1, this, resource, transition)

                            } else {
                                binding.ivBanner.setImageDrawable(resource)
                            }
                        }
                    })

                binding.tvTitle.text = t.title
                // The listener is replaced on every bind, so it always uses the current row t and
                // the adapter position.
                setClickListener {
                    if (switching) {
                        showToast(LanguageManager.getText("toast_queue_now_is_switching"))
                        return@setClickListener
                    }

                    // 打点
                    (EnqueueTaskHelper.queueInfoLiveData.value ?: queueInfo).let {
                        // Sends the click event with the row's jump URL, news id and position.
                        // Queue fields use the same live-or-constructor fallback and defaults as
                        // the expand event.
                        ActionType.PLAYER_IN_LINE_INFO_CLICK.sendLog(TrackPlayerInLineInfoClick(transNo,
                            "hk4e_global",
                            WalletDataCenter.getCloudType(),
                            it?.node_id ?: "",
                            WalletDataCenter.getStartTime(),
                            WalletDataCenter.getFailCount(),
                            it?.lineType() ?: 1,
                            it?.branch_queue_len ?: 0L,
                            it?.queue_length ?: 0L,
                            t.jumpUrl,
                            t.newsId,
                            position
                        ))
                    }

                    // 外部浏览器跳转
                    if (t.jumpType == QueueNewsRowJumpType.EXTERNAL_BROWSER.name) {
                        SoraLog.debug("QueueNewsRowView: jump to EXTERNAL_BROWSER, url = ${t.jumpUrl}")
                        // Rows of the external browser type open their URL with an ACTION_VIEW
                        // intent. Any exception, for example when no app can handle the URI, is
                        // logged and shown as an unsupported-function toast. In this path the
                        // dialog stays open and no floating view is shown.
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            val uri = Uri.parse(t.jumpUrl)
                            intent.data = uri
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            // Reached when the intent cannot be started for any reason. The user
                            // sees a toast instead of a crash.
                            SoraLog.debug("QueueNewsRowView: can't open this url ${t.jumpUrl}")
                            showToast(LanguageManager.getText("router_function_not_supported"))
                        }
                        return@setClickListener
                    }
                    // The native-page path first shows the floating view and then routes to the
                    // page. After that it dismisses the dialog.
                    FloatingEnqueueManager.showFloating(context, queueInfo, quitCallback)
                    SchemeRouter.openNativePage(activity, t.jumpUrl)
                    dismiss()


                    // 延迟 500ms 执行
                    mainHandler.postDelayed({
                        // Local function wrapped in the posted runnable. When dispatched, it
                        // passes a null receiver and the dialog as its argument.
                        fun showFloatViewDelayed() {
                            if (runtimeDirector?.isRedirect("-5938899f", 1) ?: false) {
                                runtimeDirector?.invocationDispatch("-5938899f", 1, null, this@EnqueueBaseDialog)
                            } else {
                                // Skips the events and the tip if queueing has already ended
                                // during the 500 ms delay.
                                if (!EnqueueTaskHelper.enqueuing) return
                                ActionType.PLAYER_IN_LINE_FLOAT_VIEW_PAGE_START.sendLog(TrackPlayerInLineFloatViewPageStart(transNo,
                                        "hk4e_global",
                                        WalletDataCenter.getCloudType()))
                                ActionType.PLAYER_IN_LINE_INFO_PAGE_END.sendLog(TrackPlayerInLineInfoPageEnd(transNo,
                                    "hk4e_global",
                                    3,
                                    WalletDataCenter.getCloudType(),
                                    traceId))
                                EnqueueTaskHelper.showFloatingTipOnce()
                            }

                        }
                        showFloatViewDelayed()
                    }, 500)
                }
            }
        }
    }

    /**
     * Stateless default for expandCallback. Invoking it does nothing unless the dispatch check
     * redirects the call.
     */
    private object NoOpAction : () -> Unit {
        override fun invoke() {
            if (runtimeDirector?.isRedirect("-283ff151", 0) ?: false) {
                runtimeDirector?.invocationDispatch("-283ff151", 0, this, *EmptyArgs.EMPTY)
            } else {

            }
        }
    }

    /**
     * Stateless default for stateChangeCallback. It ignores its Boolean argument unless the
     * dispatch check redirects the call.
     */
    private object NoOpBooleanAction : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {
            if (runtimeDirector?.isRedirect("-469ba37b", 0) ?: false) {
                runtimeDirector?.invocationDispatch("-469ba37b", 0, this, p1)
            } else {

            }
        }
    }
}
