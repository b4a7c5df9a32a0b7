/*
 * Callback that opens the recharge flow through ServiceLocator.payService for the held activity,
 * tagged with the LaunchCheckGameTimeTaskDialog source; LaunchErrorHandler sets it as the wallet
 * dialog's ensure action.
 */
package V3

import androidx.appcompat.app.AppCompatActivity
import service.ServiceLocator
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class RechargeAction(private val activity: AppCompatActivity) : () -> Unit {
    companion object {
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun invoke() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-f95c858", 0)) {
            runtimeDirector.invocationDispatch("-f95c858", 0, this, *EmptyArgs.EMPTY)
            return
        }

        // When payService is null the safe call skips the request and nothing opens.
        ServiceLocator.payService?.openRecharge(
            activity = activity,
            source = TrackPlayerRecharge.Source.LaunchCheckGameTimeTaskDialog
        )
    }

}
