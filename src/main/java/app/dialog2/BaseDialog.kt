package app.dialog2

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.language2.LanguageManager
import app.util.dpToPx
import com.landaren.zennorio.R

/**
 * The app's common dialog: a card with a title, the subclass's content, an ensure and a cancel
 * button and an optional close button. Subclasses set their content with setContentView before or
 * after super.onCreate; it goes into contentLayout. The setters may be called before the dialog is
 * shown or while it shows. A button runs its callback, then closes the dialog.
 */
open class BaseDialog(activity: Activity) : ContainerDialog(activity) {

    lateinit var contentLayout: FrameLayout
        private set

    private var frame: View? = null
    private var pendingContent: View? = null
    private var pendingParams: ViewGroup.LayoutParams? = null

    private var title: CharSequence = ""
    private var ensureText: CharSequence = ""
    private var cancelText: CharSequence = ""
    private var cancelVisible = true
    private var forceVertical = false
    private var showClose = false
    private var contentWidth = 0
    private var onEnsure: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var onExtra: (() -> Unit)? = null
    private var onInit: (() -> Unit)? = null

    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, null, false))
    }

    override fun setContentView(view: View) {
        setContentView(view, null)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        if (frame == null) {
            pendingContent = view
            pendingParams = params
            return
        }
        contentLayout.removeAllViews()
        contentLayout.addView(view, params ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.dialog_base, null, false)
        contentLayout = root.findViewById(R.id.fl_dialog_content)
        super.setContentView(root)
        frame = root
        pendingContent?.let { setContentView(it, pendingParams) }
        pendingContent = null
        root.findViewById<View>(R.id.tv_dialog_ensure).setOnClickListener { onButton(onEnsure) }
        root.findViewById<View>(R.id.tv_dialog_cancel).setOnClickListener { onButton(onCancel) }
        root.findViewById<View>(R.id.iv_dialog_close).setOnClickListener { onButton(onExtra) }
        applyTitle()
        applyContentWidth()
        setupButtons()
        onInit?.invoke()
    }

    /** A dialog that sets no title, button text or callback (the CD key dialog) brings its own card and buttons. */
    override fun onStart() {
        super.onStart()
        if (title.isNotEmpty() || ensureText.isNotEmpty() || cancelText.isNotEmpty() || !cancelVisible || onEnsure != null || onCancel != null) return
        val card = frame?.findViewById<View>(R.id.fl_dialog_card) ?: return
        card.background = null
        card.layoutParams = card.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        (contentLayout.parent as View).setPadding(0, 0, 0, 0)
        card.findViewById<View>(R.id.ll_dialog_buttons).visibility = View.GONE
    }

    private var autoDismiss = true

    private fun onButton(callback: (() -> Unit)?) {
        callback?.invoke()
        if (autoDismiss) dismiss()
    }

    /** With false, a button only runs its callback, which then closes the dialog itself. */
    fun setAutoDismiss(auto: Boolean) {
        autoDismiss = auto
    }

    fun setTitleRaw(title: CharSequence) {
        this.title = title
        applyTitle()
    }

    fun setEnsureText(text: CharSequence) {
        ensureText = text
        setupButtons()
    }

    fun setCancelText(text: CharSequence) {
        cancelText = text
        setupButtons()
    }

    fun setCancelVisibleFlag(visible: Boolean) {
        cancelVisible = visible
        setupButtons()
    }

    /** Stacks the buttons, ensure on top. */
    fun setForceVertical(vertical: Boolean) {
        forceVertical = vertical
        setupButtons()
    }

    fun setShowClose(show: Boolean) {
        showClose = show
        setupButtons()
    }

    /** The card's width in pixels. */
    fun setContentWidth(width: Int) {
        contentWidth = width
        applyContentWidth()
    }

    fun setOnEnsure(callback: () -> Unit) {
        onEnsure = callback
    }

    fun setOnCancel(callback: () -> Unit) {
        onCancel = callback
    }

    /** Runs when the close button is tapped; setting it shows the button. */
    fun setOnExtra(callback: () -> Unit) {
        onExtra = callback
        setupButtons()
    }

    /** Runs once the dialog's views exist. */
    fun setOnInit(callback: () -> Unit) {
        onInit = callback
    }

    fun setupButtons() {
        val root = frame ?: return
        val ensure = root.findViewById<TextView>(R.id.tv_dialog_ensure)
        val cancel = root.findViewById<TextView>(R.id.tv_dialog_cancel)
        ensure.text = ensureText.ifEmpty { LanguageManager.getText("ok") }
        cancel.text = cancelText.ifEmpty { LanguageManager.getText("cancel") }
        cancel.visibility = if (cancelVisible) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.iv_dialog_close).visibility =
            if (showClose || onExtra != null) View.VISIBLE else View.GONE
        val buttons = root.findViewById<LinearLayout>(R.id.ll_dialog_buttons)
        buttons.removeAllViews()
        if (forceVertical) {
            buttons.orientation = LinearLayout.VERTICAL
            buttons.addView(ensure, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ensure.layoutParams.height))
            buttons.addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cancel.layoutParams.height)
                .apply { topMargin = buttonGap })
        } else {
            buttons.orientation = LinearLayout.HORIZONTAL
            buttons.addView(cancel, LinearLayout.LayoutParams(0, cancel.layoutParams.height, 1f)
                .apply { marginEnd = buttonGap })
            buttons.addView(ensure, LinearLayout.LayoutParams(0, ensure.layoutParams.height, 1f))
        }
    }

    private fun applyTitle() {
        val view = frame?.findViewById<TextView>(R.id.titleTv) ?: return
        view.text = title
        view.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun applyContentWidth() {
        val card = frame?.findViewById<View>(R.id.fl_dialog_card) ?: return
        if (contentWidth > 0) card.layoutParams = card.layoutParams.apply { width = contentWidth }
    }

    private val buttonGap = 12.dpToPx()
}
