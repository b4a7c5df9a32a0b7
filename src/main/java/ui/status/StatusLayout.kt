/*
 * A FrameLayout that shows one named status view at a time, such as loading, empty or error. Each
 * status view is created lazily: first from the instance's custom provider, then from the shared
 * default provider. It is cached and added as a child. setStatus hides the old status view, which
 * creates it if absent. It then ensures the new view, rebinds that status's stored click
 * listeners, applies any stored config and shows it. Listeners are notified by post only when the
 * status actually changes. Maps keyed by the status string hold configs, entries, anchors and
 * click holders. onLayout places status children by their Anchor and other children by gravity and
 * margins.
 */
package ui.status

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.collection.ArraySet

/**
 * <pre>
 *     desc   : 用于显示各种加载状态的布局
 * </pre>
 */
class StatusLayout @JvmOverloads constructor(
        context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    /** 显示哪个状态 */
    var status = DEFAULT_STATUS
        /**
         * Changes only through setStatus, even when no view could be created for the new status.
         */
        private set
    /** 所有状态 */
    private val statuses = ArraySet<String>()
    /** 自定义的状态视图提供者 */
    var statusViewProvider: StatusViewProvider? = null
    /** 状态视图对应的配置 */
    private val configs = HashMap<String, StatusConfig>()
    /** 所有状态视图 */
    private val statusViews = HashMap<String, StatusEntry>()
    /** 所有状态视图对应的锚点 */
    private val anchors = HashMap<String, Anchor>()
    /** 所有状态视图对应的点击事件 */
    private val clickListenerHolders = HashMap<String, ClickListeners>()
    /** 已经布置过的视图 */
    private val laidOutChildren = arrayListOf<View>()
    /** 尚未布置的视图 */
    private val deferredChildren = arrayListOf<View>()

    /** 点击事件适配器 */
    private var clickAdapterField: ClickAdapter? = null
    /**
     * Builds a DefaultClickAdapter on first read when none is set, so setClickAdapter(null) means
     * the next read creates a fresh default.
     */
    private val clickAdapter: ClickAdapter
        get() = clickAdapterField ?: DefaultClickAdapter().also { clickAdapterField = it }

    /**
     * Called through post, so callbacks run on a later main-loop pass, after setStatus has
     * returned.
     */
    private val listeners = arrayListOf<StatusListener>()

    /**
     * The set keeps duplicates out, and indexOfStatus uses ArraySet's own order, which need not
     * match insertion order.
     */
    init {
        // 添加默认的状态
        statuses.addAll(STATUSES)
    }

    /**
     * An id of 0 targets the status view's root. The listener is stored either way: if the view
     * exists it is bound now, otherwise on the next setStatus. A null listener is dropped from the
     * holder and explicitly cleared on the view, because applyTo only binds listeners still
     * stored.
     */
    fun setClickListener(target: String, id: Int, listener: View.OnClickListener?) {
        val holder = getClickListeners(target)
        holder.putListener(id, listener)
        findStatusView(target)?.view?.let {
            if (listener == null) {
                (if (id == 0) it else it.findViewById<View>(id))?.setOnClickListener(null)
            }
            holder.applyTo(it, clickAdapter)
        }
    }

    /**
     * 查找指定状态
     *
     * @param status 状态
     * @return 返回状态所在位次
     */
    fun indexOfStatus(status: String): Int {
        // Returns -1 for a status that was never added.
        return statuses.indexOf(status)
    }

    /**
     * 增加新增状态
     */
    fun addStatuses(vararg status: String) {
        statuses.addAll(status)
    }

    /**
     * 显示指定状态
     *
     * @return 如果找到对应的状态视图时，返回true
     */
    fun setStatus(newStatus: String): Boolean {
        // Status is updated before any view work, so it changes even if the new status has no
        // view.
        val oldStatus = status
        this.status = newStatus
        // 隐藏旧状态
        getStatusView(oldStatus)?.hide()
        // 显示新状态
        val entry = ensureStatusView(newStatus)
        // A null entry means neither provider could build a view; the status still changes and
        // listeners are still notified.
        if (entry != null) {
            // Rebinding on every show lets listeners set while the view did not yet exist reach
            // it.
            getClickListeners(newStatus).applyTo(entry.statusView.view, clickAdapter)
            getConfig(newStatus)?.let { entry.provider.configure(entry.statusView, it) }
            entry.statusView.onShow()
        }
        // 通知状态变化了
        if (oldStatus != status) post { listeners.forEach { it.onStatusChanged(newStatus) } }
        return entry != null
    }

    /**
     * 设置自定义的点击事件适配器
     */
    fun setClickAdapter(adapter: ClickAdapter?) {
        this.clickAdapterField = adapter
    }

    /**
     * 增加一个状态监听
     */
    fun addListener(listener: StatusListener) {
        this.listeners.add(listener)
    }

    /**
     * 移除一个状态监听
     */
    fun removeListener(listener: StatusListener) {
        this.listeners.remove(listener)
    }

    /**
     * 重新应用当前状态的配置
     */
    fun reapplyCurrentAnchor() {
        // Only re-runs the provider's configure with the stored config; it does nothing when no
        // view can be made or no config is set. The view is created and added if missing.
        val statusEntry = ensureStatusView(status) ?: return
        val config = getConfig(status) ?: return
        statusEntry.provider.configure(statusEntry.statusView, config)
    }

    /**
     * Two passes: a status view anchored to another direct child waits until that child has its
     * new bounds. Example: status view A is anchored to plain child B. The first pass defers A and
     * lays out B. The second pass places A against B's rectangle.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        laidOutChildren.clear()
        deferredChildren.clear()
        // 先布置不依赖其他子视图的
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            // Gone children, including hidden status views, are neither placed nor deferred.
            if (child.visibility == View.GONE) continue
            val status = findStatusOf(child)
            if (status != null) {
                val anchor = getAnchor(status)
                // 锚点是子视图时，推迟布置
                if (anchor.view != null && containsChild(anchor.view) && !laidOutChildren.contains(child)) {
                    deferredChildren.add(child)
                    continue
                } else {
                    layoutAnchored(child, anchor)
                }
            } else {
                layoutWithParams(child)
            }
            laidOutChildren.add(child)
        }
        // 再布置依赖项
        for (child in deferredChildren) {
            val status = findStatusOf(child)
            if (status != null) {
                layoutAnchored(child, getAnchor(status))
            } else {
                layoutWithParams(child)
            }
        }
        // 用完清空
        laidOutChildren.clear()
        deferredChildren.clear()
    }

    /**
     * 不需要锚点，根据布局参数进行布置的，一般都是未被定义状态的视图
     */
    private fun layoutWithParams(child: View) {
        val lp = child.layoutParams as LayoutParams
        // Margins act as an offset, not an inset: leftMargin 10 and rightMargin 4 shift the child
        // 6 px right of its gravity position.
        val offsetX = lp.run { leftMargin - rightMargin }
        val offsetY = lp.run { topMargin - bottomMargin }
        layoutRelative(child, lp.gravity, this, offsetX, offsetY)
    }

    /**
     * 根据锚点示意布局
     */
    private fun layoutAnchored(child: View, anchor: Anchor) {
        // A null anchor view means the layout itself is the reference rectangle.
        layoutRelative(child, anchor.gravity, anchor.view ?: this, anchor.offset.x, anchor.offset.y)
    }

    /**
     * 根据重力把 [view] 相对于 [anchorView] 定位，[offsetX] 和 [offsetY] 为额外的偏移量。
     * 不改变 [view] 大小，大小在 measure 的时候就已经决定了
     */
    @SuppressLint("RtlHardcoded")
    private fun layoutRelative(
            view: View,
            gravity: Int,
            anchorView: View,
            offsetX: Int,
            offsetY: Int
    ) {
        // A view anchored to itself is rejected with an exception instead of being laid out.
        if (view == anchorView) {
            throw RuntimeException("不能关联到自己")
        }
        val w = view.measuredWidth
        val h = view.measuredHeight
        val rect = getViewRect(anchorView)
        // Only the horizontal part is resolved through layoutDirection, so START/END work there.
        // Vertical gravity is used as given. Any other value, including 0, aligns left or top.
        // Example: anchor left 0, width 300, view width 100 and CENTER_HORIZONTAL give x = 0 +
        // (300 - 100) / 2 = 100, before the offset.
        val x = when (Gravity.getAbsoluteGravity(
                gravity, layoutDirection
        ) and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> rect.left + (rect.width() - w) / 2
            Gravity.RIGHT -> rect.right - w
            else -> rect.left
        } + offsetX
        val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL -> rect.top + (rect.height() - h) / 2
            Gravity.BOTTOM -> rect.bottom - h
            else -> rect.top
        } + offsetY
        // The size comes only from measure; the position is not clamped, so a view may extend past
        // the layout's bounds.
        view.layout(x, y, x + w, y + h)
    }

    /**
     * 查找已经添加的状态视图
     */
    fun findStatusView(status: String): StatusView? {
        // Unlike getStatusView, this never creates or adds a view.
        return getExistingStatusView(status)?.statusView
    }

    /**
     * 获得状态视图
     */
    fun getStatusView(status: String): StatusView? {
        // Creates the view and adds it as a child if missing, so a lookup can change the view
        // hierarchy.
        return ensureStatusView(status)?.statusView
    }

    /**
     * 查找状态视图对应的状态
     */
    fun findStatusOf(view: View): String? {
        // Linear scan over created entries; returns null for children that are not status views.
        return statusViews.entries.firstOrNull { it.value.statusView.view == view }?.key
    }

    /**
     * 设置状态的配置
     */
    fun setConfig(status: String, config: StatusConfig?) {
        if (config == null) {
            configs.remove(status)
        } else {
            configs[status] = config
        }
    }

    /**
     * 得到状态对应的配置
     */
    fun getConfig(status: String): StatusConfig? {
        return configs[status]
    }

    /**
     * 获取状态的锚点
     */
    private fun getAnchor(status: String): Anchor {
        // The created anchor is cached, so providers are asked once per status until clearAnchor
        // removes it.
        return anchors[status] ?: createAnchor(status).apply { anchors[status] = this }
    }

    /**
     * 设置状态对应的锚点
     */
    fun setAnchor(status: String, anchor: Anchor) {
        anchors[status] = anchor
    }

    /**
     * 清理状态对应的锚点
     */
    fun clearAnchor(status: String) {
        // The next layout asks the providers again for this status's anchor.
        anchors.remove(status)
    }

    /**
     * 获取点击事件的holder
     */
    private fun getClickListeners(status: String): ClickListeners {
        // Holders are created on demand, so listeners can be registered before the status view
        // exists.
        return clickListenerHolders[status] ?: ClickListeners().apply { clickListenerHolders[status] = this }
    }

    /**
     * Converts the anchor's window position into this layout's coordinates. Example: anchor at
     * window (50, 200) and layout at (0, 120) give left 50, top 80.
     */
    private fun getViewRect(view: View): Rect {
        if (view == this) return Rect(0, 0, width, height)
        val loc0 = IntArray(2)
        view.getLocationInWindow(loc0)
        val loc1 = IntArray(2)
        getLocationInWindow(loc1)
        val l = loc0[0] - loc1[0]
        val t = loc0[1] - loc1[1]
        return Rect(l, t, l + view.width, t + view.height)
    }

    private fun getExistingStatusView(status: String): StatusEntry? {
        return statusViews[status]
    }

    /**
     * Cached entries are reused; a new entry is stored and its view added with params from
     * createLayoutParams.
     */
    private fun ensureStatusView(status: String): StatusEntry? {
        val existing = getExistingStatusView(status)
        if (existing != null) return existing
        val created = createStatusView(status)
        return if (created != null) {
            statusViews[status] = created
            addView(created.statusView.view, createLayoutParams(status))
            created
        } else {
            statusViews.remove(status)
            null
        }
    }

    /**
     * The custom provider takes precedence, and a null from it falls through to the default
     * provider. The entry remembers which provider built the view, so configure goes to that same
     * provider.
     */
    private fun createStatusView(status: String): StatusEntry? {
        val local = statusViewProvider
        if (local != null) {
            val localView = local.createStatusView(context, status)
            if (localView != null) return StatusEntry(localView, local)
        }
        val defaultProvider = defaultProvider
        if (defaultProvider != null) {
            val defaultView = defaultProvider.createStatusView(context, status)
            if (defaultView != null) return StatusEntry(defaultView, defaultProvider)
        }
        return null
    }

    /**
     * Same precedence as view creation; when neither provider answers, both dimensions are
     * WRAP_CONTENT.
     */
    private fun createLayoutParams(status: String): LayoutParams {
        var lp: LayoutParams? = null
        val local = statusViewProvider
        if (local != null) {
            lp = local.createLayoutParams(context, status)
            if (lp != null) return lp
        }
        lp = defaultProvider?.createLayoutParams(context, status)
        if (lp == null) {
            lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        return lp
    }

    /**
     * Same precedence; when neither provider answers, the view is centred on the layout with no
     * offset.
     */
    private fun createAnchor(status: String): Anchor {
        var anchor: Anchor? = null
        val local = statusViewProvider
        if (local != null) {
            anchor = local.createAnchor(context, status)
        }
        if (anchor == null) {
            anchor = defaultProvider?.createAnchor(context, status)
        }
        return anchor ?: createDefaultAnchor()
    }

    private fun createDefaultAnchor(): Anchor {
        return Anchor(null, Gravity.CENTER)
    }

    /**
     * Only direct children count, so an anchor nested deeper or outside this layout causes no
     * deferral.
     */
    private fun containsChild(child: View): Boolean {
        for (index in 0 until childCount) {
            if (getChildAt(index) == child) return true
        }
        return false
    }

    /**
     * Gravity 0 places the view at the anchor's top-left; the offset is added after gravity
     * placement.
     */
    class Anchor(val view: View?, val gravity: Int = 0, val offset: Point = Point())
    /**
     * Carries no members; only a provider's configure decides what a config means.
     */
    interface StatusConfig
    class StatusEntry(val statusView: StatusView, val provider: StatusViewProvider)

    open class DefaultStatusView(val context: Context, @LayoutRes val layoutRes: Int) : StatusView {

        /**
         * Inflated on first access with no parent, so the layout's own root params are not
         * applied; StatusLayout supplies params when adding the view.
         */
        override val view: View by lazy { LayoutInflater.from(context).inflate(layoutRes, null, false) }
    }

    /**
     * Only createStatusView must be implemented; the other methods default to null or no-op, so
     * the fallbacks apply.
     */
    interface StatusViewProvider {

        fun createStatusView(context: Context, status: String): StatusView?

        fun createLayoutParams(context: Context, status: String): LayoutParams? = null

        fun createAnchor(context: Context, status: String): Anchor? = null

        fun configure(statusView: StatusView, config: StatusConfig) {
        }
    }

    class ClickListeners {

        /**
         * Keyed by view id, where 0 stands for the status view's root.
         */
        private val listeners = SparseArray<View.OnClickListener>()

        fun putListener(id: Int, listener: View.OnClickListener?) {
            if (listener == null) {
                listeners.remove(id)
            } else {
                listeners.put(id, listener)
            }
        }

        /**
         * 把监听器绑定到视图上，id 为 0 时绑定到视图本身
         */
        fun applyTo(view: View, clickAdapter: ClickAdapter) {
            // Ids not found inside the view are skipped without error.
            for (index in 0 until listeners.size()) {
                val viewId = listeners.keyAt(index)
                val listener = listeners.valueAt(index)
                when (viewId) {
                    0 -> clickAdapter.bind(view, listener)
                    else -> view.findViewById<View>(viewId)?.run {
                        clickAdapter.bind(this, listener)
                    }
                }
            }
        }
    }

    class DefaultClickAdapter : ClickAdapter {
        override fun bind(view: View, clickListener: View.OnClickListener) {
            // Replaces any listener already set on the view.
            view.setOnClickListener(clickListener)
        }
    }

    interface ClickAdapter {
        fun bind(view: View, clickListener: View.OnClickListener)
    }

    interface StatusView {
        val view: View

        fun hide() {
            // GONE makes the view take no space, and onLayout skips it.
            view.visibility = View.GONE
        }

        fun onShow() {
            view.visibility = View.VISIBLE
        }
    }

    interface StatusListener {
        fun onStatusChanged(status: String)
    }

    companion object {

        const val DEFAULT_STATUS = "DEFAULT"// 默认状态
        const val LOADING_STATUS = "LOADING"// 加载中
        const val EMPTY_STATUS = "EMPTY"// 空状态
        const val ERROR_STATUS = "ERROR"// 错误状态
        const val NO_INTERNET_STATUS = "NO_INTERNET"// 没有网络

        private val STATUSES = arrayOf(
                DEFAULT_STATUS,
                LOADING_STATUS, EMPTY_STATUS, ERROR_STATUS, NO_INTERNET_STATUS
        )
        /**
         * Shared by every StatusLayout; used when an instance has no provider or its provider
         * returns null.
         */
        var defaultProvider: StatusViewProvider? = null
    }
}
