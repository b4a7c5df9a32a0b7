/*
 * Dialog that dismisses on back press unless a subclass overrides interceptBackPress to return
 * true and so consume the press.
 */
package app.dialog2

import androidx.appcompat.app.AppCompatActivity

open class BackDismissDialog(activity: AppCompatActivity) : MessageRemarkDialog(activity) {

    open fun interceptBackPress(): Boolean {
        return false
    }

    override fun onBackPressed() {
        if (!interceptBackPress()) {
            dismiss()
        }
    }
}
