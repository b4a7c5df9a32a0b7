/*
 * Shows a non-cancelable dialog that lists areas in a vertical RecyclerView, preselects one and
 * passes the chosen area to onConfirmed, or calls onClosed from the close button. onCreate sorts
 * the caller's list in place, marks one entry selected and gives that same list to the adapter.
 * showHint, showCloseButton and areaTitle are read only in onCreate, so they take effect only if
 * set before the dialog is created. onAttachedToWindow reads binding, so it relies on onCreate
 * having assigned it first.
 */
package area

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.itembinder.ItemBinder
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.main.area.AreaInfo
import app.customize.CustomizeManager
import databinding.DialogSelectAreaBinding
import app.dialog2.ActivityDialog
import app.language2.LanguageManager
import main.R
import app.adapter.BaseMultiTypeAdapter
import app.util2.FontApplier
import app.util2.ScreenUtils2
import app.input.WalletDataCenter

class SelectAreaDialog(
    activity: AppCompatActivity,
    private val areaInfoList: MutableList<AreaInfo>,
    private val onConfirmed: (AreaInfo) -> Unit = DefaultConfirmListener,
    private val onClosed: () -> Unit = DefaultCloseListener,
) : ActivityDialog(activity) {

    var showHint: Boolean = false
    private lateinit var binding: DialogSelectAreaBinding

    /**
     * No-op defaults let callers leave out either callback.
     */
    private object DefaultConfirmListener : (AreaInfo) -> Unit {
        override fun invoke(p1: AreaInfo) {

        }
    }

    private object DefaultCloseListener : () -> Unit {
        override fun invoke() {

        }
    }

    var showCloseButton = true

    var areaTitle = LanguageManager.getText("ensure", "")

    /**
     * Every item reports view type 0, so each row is an AreaInfoItemView with the app font
     * applied.
     */
    private val adapter = object : BaseMultiTypeAdapter<AreaInfo>() {
        override fun getItemType(data: AreaInfo): Int {
            return 0
        }

        override fun createItemBinder(viewType: Int): ItemBinder<*> {
            return AreaInfoItemView(activity, this).apply {
                FontApplier.applyFont(this)
            }
        }
    }

    /**
     * Compares p1 against p0, which reverses Boolean order (false before true), so entries with
     * isRecommend true sort first; Kotlin's sortWith is stable, so each group keeps its original
     * order.
     */
    private class AreaOrderComparator<T> : Comparator<T> {
        override fun compare(p0: T, p1: T): Int {
            return compareValues((p1 as AreaInfo).isRecommend, (p0 as AreaInfo).isRecommend)
        }

    }

    /**
     * Built once per dialog, and added as a list header only when showHint is true.
     */
    private val hintView = TextView(context).apply {
        text = LanguageManager.getText("area_select_hint", "")
        textSize = 12f
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.gray_gray04))
        setPadding(0, 0, 0, 12.dpToPx())
        val hintLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        FontApplier.applyFont(this)
        layoutParams = hintLayoutParams
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Caps the list height at the window height minus 230 dp, so at density 3 a 2000 px window
        // gives 2000 - 690 = 1310 px; a window shorter than 230 dp gives 0 rather than a negative
        // value.
        val maxHeight = (ScreenUtils2.getWindowHeight(activity) - 230.dpToPx()).coerceAtLeast(0)
        binding.rvSelectArea.mMaxHeight = maxHeight
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent, full-screen window leaves the visible panel to the inflated layout's own
        // container.
        window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
        }
        // Back presses and outside taps do not dismiss; only the close or confirm buttons do.
        setCancelable(false)
        binding = DialogSelectAreaBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        setContentView(binding.root)
        // Only when the customize config supplies a dialog background is the container background
        // replaced; solid must be a color string that Color.parseColor accepts, and radius needs
        // at least four entries.
        val backgroundConfig = CustomizeManager.getConfig()?.dialog?.background
        if (backgroundConfig != null) {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.parseColor(backgroundConfig.solid))
            // cornerRadii takes x,y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so each configured radius is used for both axes of one corner.
            val radius = floatArrayOf(
                backgroundConfig.radius[0].dpToPx().toFloat(),
                backgroundConfig.radius[0].dpToPx().toFloat(),
                backgroundConfig.radius[1].dpToPx().toFloat(),
                backgroundConfig.radius[1].dpToPx().toFloat(),
                backgroundConfig.radius[2].dpToPx().toFloat(),
                backgroundConfig.radius[2].dpToPx().toFloat(),
                backgroundConfig.radius[3].dpToPx().toFloat(),
                backgroundConfig.radius[3].dpToPx().toFloat(),
            )
            gradientDrawable.cornerRadii = radius
            binding.selectAreaContainer.background = gradientDrawable
        }

        binding.rvSelectArea.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvSelectArea.adapter = adapter
        // This reorders the caller's own list, not a copy.
        if (areaInfoList.size > 1) {
            areaInfoList.sortWith(AreaOrderComparator())
        }
        // Preselect the area of the current game, falling back to the first one
        val selectItem = areaInfoList.firstOrNull {
            it.gameId == WalletDataCenter.getProductId()
        }
        (selectItem ?: areaInfoList[0]).selected = true
        adapter.items = areaInfoList
        adapter.notifyDataSetChanged()
        binding.tvSelectAreaTitle.text = LanguageManager.getText("area_select_title", "")
        binding.btnConfirmSelectArea.text = areaTitle
        // Built in code so the list sits under the title with 16 dp side margins; only the top
        // margin depends on showHint.
        val lastConstraintLayoutParam =
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = R.id.tvSelectAreaTitle
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = 16.dpToPx()
                marginEnd = 16.dpToPx()
            }
        // With the hint header, the list sits 6 dp under the title instead of 12 dp; the else
        // branch makes sure the header is absent.
        if (showHint) {
            adapter.addHeader(hintView)
            lastConstraintLayoutParam.topMargin = 6.dpToPx()
        } else {
            adapter.removeHeader(hintView)
            lastConstraintLayoutParam.topMargin = 12.dpToPx()
        }

        binding.rvSelectArea.layoutParams = lastConstraintLayoutParam

        if (showCloseButton) {
            binding.btnCloseSelectAreaDialog.setVisible()
            // onClosed runs before dismiss, while the dialog is still showing.
            binding.btnCloseSelectAreaDialog.setClickListener {
                onClosed.invoke()
                this@SelectAreaDialog.dismiss()
            }
        } else {
            binding.btnCloseSelectAreaDialog.setGone()
        }

        // Reads the selection when the button is clicked: the first item whose selected flag is
        // set, or the first item if none is.
        binding.btnConfirmSelectArea.setClickListener {
            val selectItem = adapter.items.firstOrNull {
                it.selected
            } ?: adapter.items[0]
            onConfirmed.invoke(selectItem)
            this@SelectAreaDialog.dismiss()
        }


    }
}
