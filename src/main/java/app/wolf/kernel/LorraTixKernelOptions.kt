package app.wolf.kernel

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import app.debug.pages.BasePage
import app.floatingwidget.FeatureCardView
import lorratix.LorraTixManager
import wolfconfig.DebugPageItem

/**
 * The debug panel's entry page: a card for each of the app's pages and for the panel's own logs,
 * and a quick-actions button that runs onQuick.
 */
class LorraTixKernelOptions(
    application: Application,
    pages: List<DebugPageItem>,
    private val onQuick: () -> Unit
) : BasePage(application) {

    init {
        setTitle("Debug")
        val adapter = MultiTypeAdapter<DebugPageItem>(application).apply {
            register(DebugPageItem::class.java, FeatureCardView::class.java)
            items.addAll(pages)
            items.addAll(LorraTixManager.createDebugTabs(application))
        }
        addView(RecyclerView(application).apply {
            layoutManager = LinearLayoutManager(application)
            this.adapter = adapter
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT })
        addView(TextView(application).apply {
            text = "Quick"
            setTextColor(0xFFFFFFFF.toInt())
            setPadding(24, 0, 24, 0)
            gravity = android.view.Gravity.CENTER
            setOnClickListener { onQuick() }
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ACTION_BAR_HEIGHT, android.view.Gravity.END))
    }

    override fun getLayoutResId() = INVALID_RES_ID
}
