package lifecycle

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LifecycleBindingsTest {

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    /** A presenter's requests bound to a page end with it: on stop or destroy, once per owner. */
    @Test
    fun disposesBoundRequestsWhenTheOwnerStopsOrIsDestroyed() {
        val owner = Owner().apply { registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME) }
        val first = PublishSubject.create<Int>().subscribe()
        val second = PublishSubject.create<Int>().subscribe()
        val untilStop = PublishSubject.create<Int>().subscribe()
        first.bindDestroy(owner)
        val observer = LifecycleObserverRegistry.findDestroy(owner.toString())
        second.bindDestroy(owner)
        untilStop.bindStop(owner)
        // one observer per owner holds every request bound to it
        assertSame(observer, LifecycleObserverRegistry.findDestroy(owner.toString()))
        assertNull(first.bindDestroy(null as LifecycleOwner?))

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertTrue(untilStop.isDisposed)
        assertFalse(first.isDisposed)
        assertNull(LifecycleObserverRegistry.findStop(owner.toString()))

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        assertTrue(first.isDisposed && second.isDisposed)
        assertNull(LifecycleObserverRegistry.findDestroy(owner.toString()))
    }
}
