package lifecycle

import Aa.d_2
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

abstract class LifecyclePresenter : LifecycleBinder {
    /**
     * Weak, so a presenter never keeps its activity alive; the getters return null before
     * setActivityRef or once the activity is collected.
     */
    private var activityRef: WeakReference<AppCompatActivity> = WeakReference(null)

    fun getCurrentActivity() = activityRef.get()

    fun getActivity() = activityRef.get()

    override fun <T : PayTaskData> findStatus(statusClass: d_2<T>): T? = null

    fun setActivityRef(lifecycleOwner: AppCompatActivity) {
        this.activityRef = WeakReference(lifecycleOwner)
    }
}
