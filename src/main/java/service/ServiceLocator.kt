package service

import com.alibaba.android.arouter.launcher.ARouter
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.router.RouterService
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.interfaces.snapshot.ISnapshotPollerService
import java.util.ServiceLoader

/**
 * Finds the app's services: the implementation routed for the interface, else the fallback that
 * META-INF/services lists for it, else null.
 */
object ServiceLocator {

    val patchService: IPatchService? get() = find(IPatchService::class.java)

    val comboCompact: ComboCompact? get() = find(ComboCompact::class.java)

    val payService: PayService? get() = find(PayService::class.java)

    val routerService: RouterService? get() = find(RouterService::class.java)

    val cloudSdkService: SdkHolderService? get() = find(SdkHolderService::class.java)

    val snapshotPollerService: ISnapshotPollerService? get() = find(ISnapshotPollerService::class.java)

    fun <T> find(type: Class<T>): T? =
        runCatching { ARouter.getInstance().navigation(type) }.getOrNull()
            ?: ServiceLoader.load(type, type.classLoader).firstOrNull()
}
