package app.dialog2

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

open class BackDismissDialog(activity: AppCompatActivity) : MessageRemarkDialog(activity) {

    /**
     * Return true to keep the dialog open on back press; the default lets every back press dismiss
     * it.
     */
    open fun interceptBackPress(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from creation and bound to this dialog's lifecycle.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!interceptBackPress()) {
                    dismiss()
                }
            }
        })
    }
}
