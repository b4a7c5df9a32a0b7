package util

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import com.landaRen.support.utils.ApplicationUtils
import com.landaren.zennorio.commonlib.utils.getApplication

/**
 * The debug tools' dialogs: a builder the caller creates and shows (often as an overlay window).
 */

/** One text field a hint; OK hands the texts on in the same order. */
fun Context.createTextInputDialog(hints: Array<String>, onOkClick: (List<String>) -> Unit): AlertDialog.Builder? =
    createTwoFieldInputDialog(Array(hints.size) { arrayOf(hints[it], "") }, onOkClick)

/** One text field a [hint, prefilled text] pair; OK hands the texts on in the same order. */
fun Context.createTwoFieldInputDialog(fields: Array<Array<String>>, onOkClick: (List<String>) -> Unit): AlertDialog.Builder? {
    val container = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
    val inputs = fields.map { field ->
        EditText(this).apply {
            hint = field[0]
            setText(field.getOrNull(1) ?: "")
            container.addView(this)
        }
    }
    return AlertDialog.Builder(this)
        .setView(container)
        .setPositiveButton(android.R.string.ok) { _, _ -> onOkClick(inputs.map { it.text.toString() }) }
        .setNegativeButton(android.R.string.cancel, null)
}

/** A list to pick one item from; the pick hands on its index. */
fun Context.createChoiceDialog(items: Array<String>, onSelected: (Int) -> Unit): AlertDialog.Builder? =
    AlertDialog.Builder(this).setItems(items) { _, which -> onSelected(which) }

/** Whether the debug panel's log is on while the user has not switched it: in debug builds. */
fun defaultWolfLogOpen(): Boolean = ApplicationUtils.isDebug(getApplication())
