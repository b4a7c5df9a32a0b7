/*
 * Shows a full-screen, non-cancelable dialog that lists nodes, lets the user pick one, and reports
 * either the pick or a cancel through NodeSelectListener. When it is attached, it logs a tracking
 * event, starts a seconds countdown on the enter button and registers an observer that shows the
 * high-delay tip for the selected node. Detaching undoes both. When the countdown completes, the
 * dialog clicks the enter button itself, which stops the timer and hands the selected node to the
 * listener. Node selections in the adapter restart the countdown until resetEnterButton sets the
 * entering flag.
 */
package app.nodes

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.BaseMultiTypeAdapter
import app.itembinder.ItemBinder
import app.customize.CustomizeManager
import app.databinding.DialogSelectNodeBinding
import app.dialog2.ActivityDialog
import app.language2.LanguageManager
import app.track.sendLog
import app.util2.FontApplier
import app.util2.ScreenUtils2
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setInvisible
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.NodeTrackInfo
import com.landaren.zennorio.track.TrackNodeChoiceStart
import com.landaren.gamecloud.playcenter.bean.NodeInfo
import java.util.concurrent.TimeUnit

class SelectNodeDialog(
    activity: AppCompatActivity,
    val nodeInfoList: List<NodeInfo>,
    val timeoutSeconds: Long,
    val transNo: String,
    val delayFactor: Double,
    val selector: NodeSelectListener,
    val autoSelected: Boolean
) : ActivityDialog(activity) {
    interface NodeSelectListener {
        fun onNodeSelected(nodeInfo: NodeInfo)

        fun onCancel()
    }

    /**
     * Only resetEnterButton sets this, and nothing here clears it, so once it is true, node
     * selections no longer restart the countdown.
     */
    private var entering = false

    private lateinit var binding: DialogSelectNodeBinding

    /**
     * Holds the running countdown subscription. Every path that stops it disposes it and sets it
     * to null, so the next startCountdown just assigns a new one.
     */
    private var countdownTimer: Disposable? = null

    private val adapter = NodeAdapter(this)

    private val adapterObserver = NodeDataObserver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            // -1 is MATCH_PARENT for both width and height, so the transparent window covers the
            // whole screen while the content stays centred.
            setLayout(-1, -1)
            setGravity(Gravity.CENTER)
        }
        // Back presses and outside taps cannot close the dialog, so only the close button ends it
        // with a cancel.
        setCancelable(false)
        binding = DialogSelectNodeBinding.inflate(this.layoutInflater, this.window?.decorView as? ViewGroup, false)
        setContentView(binding.root)

        val dialog = CustomizeManager.getConfig()?.dialog
        val background = dialog?.background
        if (background != null) {
            val drawable = GradientDrawable().apply {
                // parseColor throws on a colour string it cannot parse, so a malformed configured
                // solid colour makes onCreate fail.
                setColor(Color.parseColor(background.solid))
                val radius = background.radius
                // GradientDrawable wants eight values, an x and a y radius per corner, in the
                // order top-left, top-right, bottom-right, bottom-left. Each configured dp value
                // is therefore used twice, and radius must hold at least four entries.
                cornerRadii = floatArrayOf(
                    dpToPx(radius[0]).toFloat(),
                    dpToPx(radius[0]).toFloat(),
                    dpToPx(radius[1]).toFloat(),
                    dpToPx(radius[1]).toFloat(),
                    dpToPx(radius[2]).toFloat(),
                    dpToPx(radius[2]).toFloat(),
                    dpToPx(radius[3]).toFloat(),
                    dpToPx(radius[3]).toFloat(),
                )
            }
            binding.layoutContent.background = drawable
        }
        binding.rvNodeList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvNodeList.adapter = adapter
        // The observer is registered only in onAttachedToWindow, so this first notify does not
        // update the tip, and the check below does it by hand.
        adapter.items = nodeInfoList.toMutableList()
        adapter.notifyDataSetChanged()

        // The dialog is dismissed before the cancel is reported, so the listener runs with the
        // dialog already closed.
        binding.btnCloseSelectNodeDialog.setClickListener {
            dismiss()
            selector.onCancel()
        }
        // This runs on a user tap or when the countdown finishes. If no item is selected, the
        // timer still stops but the listener is not called.
        binding.btnEnterGame.setClickListener {
            countdownTimer?.dispose()
            countdownTimer = null
            binding.btnEnterGame.text = LanguageManager.getText("zennorio_enter_game")
            adapter.items.find { it.selected }?.let {
                selector.onNodeSelected(it)
            }
        }
        binding.tvBadNodeTip.text = LanguageManager.getText("select_high_delay_node")
        // A net state of 3 marks a high-delay node
        adapter.items.find { it.selected }?.let {
            if (it.netState == 3) {
                binding.tvBadNodeTip.setVisible()
            } else {
                binding.tvBadNodeTip.setInvisible()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val recommendNodeInfo = nodeInfoList.find { it.recommend }

        // A missing recommendation falls back to an empty id and fixed defaults. speed scales
        // delayFactor by 1024, so 0.5 is logged as 512.0.
        ActionType.NODE_CHOICE_START.sendLog(
            TrackNodeChoiceStart(
                gameBiz = "hk4e_global",
                transno = transNo,
                nodeList = nodeInfoList.map { info -> NodeTrackInfo(info.nodeId, info.netValue, info.queueState) },
                recoNodeId = recommendNodeInfo?.nodeId ?: "",
                recoNodeLag = recommendNodeInfo?.netValue ?: 0,
                recoNodeState = recommendNodeInfo?.queueState ?: 1,
                recoVendorId = recommendNodeInfo?.vendorId ?: 1,
                recoLinenum = recommendNodeInfo?.queueValue ?: 0,
                autoRecommend = if (autoSelected) 1 else 0,
                speed = delayFactor * 1024
            )
        )

        startCountdown()
        adapter.registerAdapterDataObserver(adapterObserver)
        (ScreenUtils2.getContentHeight(activity) - dpToPx(230)).let {
            binding.rvNodeList.mMaxHeight = it.coerceAtLeast(0)
        }
    }

    override fun onDetachedFromWindow() {
        adapter.unregisterAdapterDataObserver(adapterObserver)
        countdownTimer?.dispose()
        countdownTimer = null
        super.onDetachedFromWindow()
    }

    // Counts down on the enter button and enters the game when the count runs out
    private fun startCountdown(initialDelay: Long = 0) {
        // If the decor view has no handler, the method returns and no countdown runs.
        val handler = window?.decorView?.handler ?: return
        // A timeout of zero or less falls back to 9 seconds.
        val maxCount = if (timeoutSeconds > 0) timeoutSeconds else 9
        // Trace for maxCount 9 and delay 0: subscribing shows (9s), ticks 0 to 8 show 8s down to
        // 0s with the first one at once, and completion right after the ninth tick enters the
        // game. With delay 1, the first tick waits a second, so (9s) stays visible for that
        // second.
        Observable.interval(initialDelay, 1, TimeUnit.SECONDS)
            .take(maxCount)
            .applySchedulers()
            .doOnSubscribe {
                binding
                    .btnEnterGame
                    .text = LanguageManager.getText("zennorio_enter_game") + "(${maxCount}s)"
            }.doOnComplete {
                performEnterClick()
            }.subscribe {
                binding
                    .btnEnterGame
                    .text = LanguageManager.getText("zennorio_enter_game") + "(${maxCount - it - 1}s)"
            }.let {
                countdownTimer = it
            }
    }

    private fun performEnterClick() {
        binding.btnEnterGame.performClick()
    }

    /**
     * Stops the countdown, restores the plain label and sets entering, so later selections leave
     * the timer alone.
     */
    fun resetEnterButton() {
        entering = true
        binding.btnEnterGame.text = LanguageManager.getText("zennorio_enter_game")
        countdownTimer?.dispose()
        countdownTimer = null
    }

    /**
     * Only onChanged is overridden, so only whole-set notifications such as notifyDataSetChanged
     * refresh the tip. Item-range notifications do not.
     */
    class NodeDataObserver(private val dialog: SelectNodeDialog) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            val templateInfo = dialog.adapter.items.find { it.selected }?: return
            if (templateInfo.netState == 3) {
                dialog.binding.tvBadNodeTip.setVisible()
            } else {
                dialog.binding.tvBadNodeTip.setInvisible()
            }
        }
    }

    class NodeAdapter(private val dialog: SelectNodeDialog) : BaseMultiTypeAdapter<NodeInfo>() {
        /**
         * Every node uses the same view type, so createItemBinder always builds a
         * NodeInfoItemView.
         */
        override fun getItemType(data: NodeInfo): Int {
            return 0
        }

        override fun createItemBinder(viewType: Int): ItemBinder<*>? {
            return NodeInfoItemView(dialog.activity, this) {
                // Selecting another node restarts the countdown unless the game is already being entered
                if (!dialog.entering) {
                    // A still-running timer is disposed before the new one starts with a
                    // one-second initial delay. The old timer therefore stops before the new one
                    // replaces it, and the button shows the full count again.
                    dialog.countdownTimer?.takeIf { !it.isDisposed }?.dispose()
                    dialog.startCountdown(1)
                }
            }.apply {
                FontApplier.applyFont(this)
            }
        }
    }
}
