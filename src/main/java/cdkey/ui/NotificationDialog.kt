/*
 * Shows a prompt that offers to open the system notification settings or to close it, and records
 * when the user closed it. onCreate builds the content and wires both buttons, and
 * onAttachedToWindow applies the app font across the whole decor view.
 */
package cdkey.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.util2.FontApplier
import app.util.putLong2
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.openNotificationSettings
import com.landaren.zennorio.commonlib.utils.setClickListener
import databinding.NotificationDialogBinding

class NotificationDialog(private val activity: AppCompatActivity) : AppCompatDialog(activity) {
    private lateinit var binding: NotificationDialogBinding

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window: Window? = this.getWindow()
        if (window != null) {
            val root: View? = window.getDecorView()
            if (root != null) {
                FontApplier.applyFont(root)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate: NotificationDialogBinding =
            NotificationDialogBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        this.binding = inflate
        setContentView(inflate.getRoot())
        // A transparent window background lets the inflated layout's own shape and color show
        // instead of the default dialog frame.
        this.window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(false)
        binding.btnCloseDialog.setClickListener {
            // Stores the close time in milliseconds under the same string as KEY_LAST_TIME_CLOSE,
            // so readers of that constant see this value.
            SPUtils.getPreferences().putLong2(
                "key_last_time_close",
                System.currentTimeMillis()
            )
            dismiss()
        }
        binding.btnOpenNotification.setClickListener {
            // Opening the settings does not dismiss the dialog, so it is still shown when the user
            // returns.
            activity.openNotificationSettings()
        }
    }

    companion object {
        const val KEY_LAST_TIME_CLOSE: String = "key_last_time_close"
    }
}
