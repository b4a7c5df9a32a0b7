package app.playcenter

import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import service.ServiceLocator

/**
 * The cloud-game SDK holder that the play screen and the launch tasks drive: the service routed
 * for SdkHolderService.
 */
object SdkHolder {

    fun getService(): SdkHolderService? = ServiceLocator.cloudSdkService
}
