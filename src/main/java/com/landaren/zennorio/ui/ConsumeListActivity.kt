/*
 * Shows a paged list of consume records under two tabs, free time and cloud-coin deduct, loading
 * each page through a presenter. requestData sends a ConsumeLoadAction with the current tab.
 * Results come back through onDataLoaded with rows and through onStatusChanged with status
 * strings. Those strings drive the load-more footer, the loading dialog and the empty view. A
 * load-more adapter wraps a single-type inner adapter whose rows are ConsumeItemView instances,
 * and each row learns the current tab from its view tag. currentTab and noMoreData are shared by
 * the tab switch, the load-more listener and the status handler.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseMultiTypeAdapter
import app.dialog2.LoadingDialog
import app.imagesave.isLeftHalf
import app.input.CancelKeepAliveEvent
import app.language2.LanguageManager
import app.log.SoraLog
import app.util2.EventBus
import app.util2.FontApplier
import app.util2.formatDate
import app.util2.getDateDisplayPattern
import app.util2.newDateFormat
import cdkey.ui.LoadMoreFooter
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.app.SdkReconstructActivity
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.getScreenWidth
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.pay.http.entity.ConsumeItem
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction
import databinding.ItemConsumeBinding
import databinding.SessionClearer
import app.itembinder.ItemBinder
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import lifecycle.LifecyclePresenter
import lifecycle.PresenterFactory
import ui.loadmore.LoadMoreAdapter
import resources.R

@Route(name = ConsumeListActivity.ACTIVITY_NAME, path = "/purchaseHistory/purchaseHistory")
class ConsumeListActivity : SdkReconstructActivity(), ConsumeListView {

    /**
     * Row view for one ConsumeItem; the dateFormat it receives is the activity's single instance,
     * shared by every row.
     */
    class ConsumeItemView(
        context: Context,
        val dateFormat: SimpleDateFormat,
    ) :
        FrameLayout(context), ItemBinder<ConsumeItem> {
        /**
         * Inflating with attachToParent true makes the row layout a child of this FrameLayout, so
         * the view itself is the whole row.
         */
        private val binding = ItemConsumeBinding.inflate(LayoutInflater.from(context), this, true)

        init {
            // Full width and wrapped height, so each row spans the list and grows with its text.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        /**
         * Fills the row from data, using the view's tag, which the adapter sets to the current tab
         * before binding, to pick icons and the detail text. Each branch sets the visibility of
         * llGameTime and mTvGameStart itself because a reused row may still show the previous
         * record's state.
         */
        override fun bind(data: ConsumeItem, position: Int) {
            // Show consume info
            binding.tvSourceName.text = data.sourceName
            binding.tvDurationLabel.text = LanguageManager.translate("last_time_min")
            binding.ivIcon.setImageResource(if (tag == TAB_MYB_DEDUCT) R.drawable.icon_notice_coin else R.drawable.icon_notice_freetime)
            binding.ivRecordTexture.setImageResource(if (tag == TAB_MYB_DEDUCT) R.drawable.texture_me_record_cloudcoin else R.drawable.texture_me_record_freetime)
            // Only OP_ADD takes this branch; OP_DEDUCT and any other opType fall to the else
            // branch.
            if (data.opType == OP_ADD) {
                binding.tvAmount.text = "+" + data.num
                if (tag != TAB_MYB_DEDUCT) {
                    binding.llGameTime.setGone()
                } else {
                    binding.llGameTime.setVisible()
                    binding.tvDetail.text = LanguageManager.translate(
                        "setting_costrecord_list_coin_amount",
                        arrayOf<Any>(data.num),
                    )
                }
                binding.mTvGameStart.setVisible()
                // createDate is in seconds and is turned into milliseconds before formatting; for
                // example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
                binding.mTvGameStart.text = LanguageManager.translate(
                    "zennorio_consume_op_time",
                    arrayOf<Any>(formatDate(TimeUnit.SECONDS.toMillis(data.createDate), dateFormat))
                )
            } else {
                binding.tvAmount.text = "-" + data.totalMinutes
                // A refund deduct on the coin tab shows only the coin amount, with the start time
                // hidden; every other deduct shows its start time.
                if (tag == TAB_MYB_DEDUCT && data.source == SOURCE_REFUND_DEDUCT) {
                    // Show Cloud Coin Deduct Detail
                    binding.llGameTime.setVisible()
                    binding.mTvGameStart.setGone()
                    binding.tvDetail.text = LanguageManager.translate(
                        "setting_costrecord_list_coin_amount",
                        arrayOf<Any>(data.num),
                    )
                } else {
                    binding.llGameTime.setVisible()
                    binding.mTvGameStart.setVisible()
                    binding.mTvGameStart.text = LanguageManager.translate(
                        "zennorio_consume_start_time",
                        arrayOf<Any>(formatDate(TimeUnit.SECONDS.toMillis(data.start), dateFormat))
                    )
                    // Show Extra Free Time Detail
                    if (tag == TAB_MYB_DEDUCT) {
                        // Show Free Time/ Cloud Coin Deduct Detail
                        binding.tvDetail.text = LanguageManager.translate(
                            "setting_costrecord_list_coin_amount",
                            arrayOf<Any>(data.num),
                        )
                    } else {
                        binding.tvDetail.text = LanguageManager.translate(
                            "comsume_list_freetime_amount",
                            arrayOf<Any>(data.totalMinutes)
                        )
                    }
                }
            }
        }
    }

    /**
     * Wraps a single-type inner adapter in a load-more adapter; the trailing lambda replaces the
     * inner adapter's items with the list it is given.
     */
    private val adapter =
        LoadMoreAdapter(object : BaseMultiTypeAdapter<ConsumeItem>() {
            override fun getItemType(data: ConsumeItem): Int {
                // Every record uses the same row type, so the inner adapter only ever builds
                // ConsumeItemView rows.
                return 0
            }

            override fun createItemBinder(viewType: Int): ItemBinder<*>? {
                // dateFormat is declared below this property but is read only when the list
                // creates rows, which happens after construction, so it is set by then.
                return ConsumeItemView(this@ConsumeListActivity, dateFormat).apply {
                    FontApplier.applyFont(this)
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The tab is stored on the row before super binds it, because bind reads the tag
                // to choose icons and texts.
                holder.itemView.setTag(currentTab)
                super.onBindViewHolder(holder, position)
            }
        }) { innerAdapter, data -> innerAdapter.items = data as MutableList<ConsumeItem> }
            .apply {
                // The footer shows the load-more status set through updateStatus.
                setFootContainer(LoadMoreFooter())
            }

    private val dateFormat = newDateFormat(getDateDisplayPattern())
    /**
     * Set when the presenter reports no_more_data, and cleared by any fresh load so that paging
     * can resume.
     */
    var noMoreData = false

    // The presenter is created reflectively and bound to this activity's lifecycle
    private val presenter: ConsumeListPresenter = run {
        val factory = PresenterFactory.ActivityPresenterFactory(this)
        // Fails at construction if ConsumeListPresenter is not a LifecyclePresenter, before any
        // reflection is tried.
        if (!LifecyclePresenter::class.java.isAssignableFrom(ConsumeListPresenter::class.java)) {
            throw IllegalArgumentException("Page Must Is Child of SodaLifePage")
        }
        // Uses the constructor that takes a ConsumeListView and passes this activity, so presenter
        // callbacks land in onDataLoaded and onStatusChanged.
        val created = ConsumeListPresenter::class.java
            .getConstructor(ConsumeListView::class.java)
            .newInstance(this) as LifecyclePresenter
        // Gives the presenter the activity held by the factory before the property is first used.
        created.setActivityRef(factory.activity)
        created as ConsumeListPresenter
    }

    override fun finish() {
        super.finish()
        // Posts the event only after super.finish, tagged with this page's name.
        EventBus.post(CancelKeepAliveEvent(getActivityName()))
    }

    /**
     * The dialog is built on first use, either by a page-load status or by net_error.
     */
    private val loadingDialogLazy = lazy {
        LoadingDialog(this)
    }

    /**
     * Starts on free time; onCreate may change it through the shield config or the intent extra.
     */
    var currentTab = TAB_FREE_TIME

    /**
     * Set in onCreate; presenter callbacks that arrive before that would fail on this lateinit
     * property.
     */
    private lateinit var binding: SessionClearer
    private fun getLoadingDialog() = loadingDialogLazy.value

    /**
     * A fresh load clears noMoreData so that the load-more listener works again. The action
     * carries currentTab as it is at call time.
     */
    fun requestData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            noMoreData = false
        }
        presenter.dispatch(ConsumeListView.ConsumeLoadAction(isLoadMore, currentTab))
    }

    override fun onDataLoaded(
        data: List<ConsumeItem>,
        isLoadMore: Boolean,
        subAction: Any,
    ) {
        // On a fresh load the rows are replaced; a load-more appends to them.
        if (!isLoadMore) {
            adapter.items.clear()
        }
        adapter.items.addAll(data)
        adapter.notifyDataSetChanged()

        // Any delivered page brings the list back in case an earlier error or no_data status had
        // shown the empty view.
        binding.mRvConsumeList.setVisible()
        binding.mEmptyView.setGone()
    }

    override fun onStatusChanged(status: String, subAction: Any) {
        when (status) {
            "net_error" -> {
                loadingDialogLazy.value.dismiss()
                // If rows are already shown, only the footer is reset, so scrolling can retry;
                // otherwise the whole list is swapped for an error view with a retry button.
                if (adapter.adapter.items.size > 0) {
                    adapter.updateStatus(ISoraLoadMoreAction.Status.READY)
                } else {
                    binding.mRvConsumeList.setGone()
                    binding.mEmptyView.setVisible()
                    binding.mIvEmpty.setImageResource(R.drawable.img_common_error)
                    binding.mTvEmpty.text = LanguageManager.translate("status_bad_network")
                    binding.mBtnRetry.setVisible()
                    // Retry starts over from the first page rather than the failed page.
                    binding.mBtnRetry.setOnClickListener { requestData(false) }
                }
            }

            "no_data" -> {
                binding.mRvConsumeList.setGone()
                binding.mEmptyView.setVisible()
                binding.mIvEmpty.setImageResource(R.drawable.img_common_empty)
                // The empty text depends on the tab that was active when the status arrived.
                binding.mTvEmpty.text = if (currentTab == TAB_FREE_TIME) {
                    LanguageManager.translate("status_empty_free_time_history")
                } else {
                    LanguageManager.translate("status_have_not_used_cloud_coin")
                }
                binding.mBtnRetry.setGone()
            }

            "start_load_more" -> adapter.updateStatus(ISoraLoadMoreAction.Status.LOADING)
            "end_load_more" -> adapter.updateStatus(ISoraLoadMoreAction.Status.READY)
            "no_more_data" -> {
                adapter.updateStatus(ISoraLoadMoreAction.Status.NO_MORE)
                noMoreData = true
            }
            "start_load_page_data" -> {
                adapter.updateStatus(ISoraLoadMoreAction.Status.READY)
                // The blocking dialog appears only when the list is empty, so a refresh over
                // existing rows does not cover them.
                if (adapter.adapter.items.size <= 0) {
                    getLoadingDialog().show()
                }
            }
            "end_load_page_data" -> {
                // Checks isShowing first, because a load over existing rows never opened the
                // dialog.
                if (getLoadingDialog().isShowing) {
                    getLoadingDialog().dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SessionClearer.inflate(layoutInflater)
        setContentView(binding.root)

        binding.mRBCloudCoinCost.text =
            LanguageManager.translate("setting_costrecord_tab_name")

        var title = ""

        // With this shield on, the tab switch is hidden and the page is fixed to the deduct tab
        // with the coin title.
        if (CloudConfig.isFunctionShieldEnabled(
                this,
                "cg.key_function_free_time_consume_record"
            )
        ) {
            binding.mRGSwitchIncomeOrCost.setGone()
            currentTab = TAB_MYB_DEDUCT
            title = LanguageManager.translate("setting_costrecord_tab_name")
        }
        // This shield only hides the switch and changes the title. If both shields are on, the
        // title is the free-time history text while the tab stays on the deduct tab.
        if (CloudConfig.isFunctionShieldEnabled(
                this,
                "cg.key_function_consume_record"
            )
        ) {
            binding.mRGSwitchIncomeOrCost.setGone()
            title = LanguageManager.translate("consume_list_button_free_time_history")
        }

        // The extra overrides the tab from the shield config; any value is stored, but only
        // TAB_MYB_DEDUCT changes the checked radio button.
        intent.getStringExtra(EXTRA_INITIAL_TAB)?.let {
            currentTab = it
            when (it) {
                // This is checked before the change listener is registered below, so it does not
                // trigger an extra request.
                TAB_MYB_DEDUCT -> binding.mRBCloudCoinCost.isChecked = true
            }
        }

        binding.mTitleBar.setTitleAndBack(title) { finish() }
        // Switching tabs empties the list at once and reloads from the first page for the new tab.
        binding.mRGSwitchIncomeOrCost.setOnCheckedChangeListener { _, checkedId ->
            currentTab =
                if (checkedId == R.id.mRBFreeTimeIncome) TAB_FREE_TIME else TAB_MYB_DEDUCT
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            requestData(false)
        }
        binding.mRvConsumeList.layoutManager = LinearLayoutManager(
            this@ConsumeListActivity,
            RecyclerView.VERTICAL, false
        )
        binding.mRvConsumeList.adapter = adapter
        // Scrolling to the end asks for the next page only while noMoreData is false.
        adapter.setLoadMoreListener {
            if (!noMoreData) {
                SoraLog.debug("JordanLoadMore", "onLastItemVisible")
                requestData(true)
            }
        }
        // First load, after binding and the listener are ready.
        requestData(false)
    }


    override fun getActivityName(): String {
        return ACTIVITY_NAME
    }

    override fun onLiuhaiRectChange(rect: Rect?) {
        super.onLiuhaiRectChange(rect)
        rect?.let {
            binding.mTitleBar.applyLiuhaiPadding(rect)
            // Pads the list on the side the rect falls on; for a rect 80 px wide where isLeftHalf
            // is true, left padding becomes 80 and right padding becomes 0.
            val isLeft = rect.isLeftHalf(getScreenWidth())
            binding.mRvConsumeList.setPadding(
                if (isLeft) rect.width() else 0,
                binding.mRvConsumeList.paddingTop,
                if (!isLeft) rect.width() else 0,
                binding.mRvConsumeList.paddingBottom
            )
        }
    }

    companion object {
        const val ACTIVITY_NAME = "ConsumeListActivity"
        const val EXTRA_INITIAL_TAB = "extra_initial_tab"

        fun start(context: Context) {
            // Passes no EXTRA_INITIAL_TAB, so the page opens on the tab picked by the shield
            // config or the default.
            context.startActivity(Intent(context, ConsumeListActivity::class.java))
        }

        const val TAB_FREE_TIME = "FREE_TIME"
        const val TAB_MYB_DEDUCT = "MYB_DEDUCT"

        const val OP_ADD = "ADD"
        const val OP_DEDUCT = "DEDUCT"

        /**
         * Source value that marks a refund deduct, which bind shows with the coin amount and no
         * start time.
         */
        const val SOURCE_REFUND_DEDUCT = "RecordSourceRefundDeduct"
    }
}
