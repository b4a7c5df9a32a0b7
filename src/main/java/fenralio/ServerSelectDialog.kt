/*
 * Shows a server selection view inside a dialog. When the view reports a choice, its seven values
 * (ip, port, cf, gamePath, wlEnv, gameId, mode) are passed unchanged to the constructor callback,
 * and then the dialog dismisses itself. The window is 300 dp wide with no background drawable.
 */
package fenralio

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.landaren.zennorio.commonlib.utils.dpToPx
import databinding.ServerSelectBinding

class ServerSelectDialog(activity: Activity, val callback: (String, Int, String, String, String, String, Int) -> Unit) : AppCompatDialog(activity) {

    lateinit var binding: ServerSelectBinding

    override fun onCreate(savedInstanceState: Bundle?)  {
        super.onCreate(savedInstanceState)
        binding = ServerSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.selectView.setSelectCallback { ip, port, cf, gamePath, wlEnv, gameId, mode ->
            callback(ip, port, cf, gamePath, wlEnv, gameId, mode)
            // Dismissed only after the callback returns, so the dialog closes once per selection.
            dismiss()
        }

        window?.setBackgroundDrawable(null)
        window?.setLayout(dpToPx(300), WindowManager.LayoutParams.WRAP_CONTENT)
        // Uses an overlay window type, TYPE_SYSTEM_ALERT before Android O and
        // TYPE_APPLICATION_OVERLAY from O on. Both types need the draw-over-other-apps permission.
        window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        } else {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        })
    }
}
