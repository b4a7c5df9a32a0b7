/*
 * Base presenter that holds its activity through a weak reference, so the presenter does not keep
 * the activity alive; both getters return null before setActivityRef is called or after the
 * activity is collected.
 */
package lifecycle

import kotlin.reflect.KClass
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

abstract class LifecyclePresenter : LifecycleBinder {
    private var activityRef: WeakReference<AppCompatActivity> = WeakReference(null)

    fun getCurrentActivity() = activityRef.get()

    fun getActivity() = activityRef.get()

    override fun <T : Any> findStatus(statusClass: KClass<T>): T? = null

    /** Hands a view's action to this presenter. */
    fun dispatch(action: Action) = bindObserver(action)

    fun setActivityRef(lifecycleOwner: AppCompatActivity) {
        this.activityRef = WeakReference(lifecycleOwner)
    }
}
