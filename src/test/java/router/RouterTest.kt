package router

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.landaren.zennorio.combosdkholder.hk4e.Hk4eTorviNorHolder
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.zennorio.os.patch.OSPatch
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouterTest {

    /** The SDK modules' route tables reach ARouter: the account holder and the patch service resolve. */
    @Test
    fun theSdkModulesProvidersAreRouted() {
        Router.attach(RuntimeEnvironment.getApplication())
        assertTrue(TorviNorHolderFactory.getTorviNorHolder() is Hk4eTorviNorHolder)
        assertTrue(ARouter.getInstance().navigation(IPatchService::class.java) is OSPatch)
    }
}
