/*
 * A LiveData that hands each observer only values set after it subscribed: every set or post
 * raises a version counter, and each wrapper forwards a change only when that counter has moved
 * past the version it last saw. The sticky setters also keep the value in a private field, which
 * wrappers marked sticky get again when no new version has arrived. Wrappers are listed so that
 * removeObserver can find the one the base class holds for a caller's observer.
 */
package app.util2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.io.Serializable

class NotStickyLiveData<T> : LiveData<T>(), Serializable {

    private val observers = mutableListOf<ObserverWrapper<T>>()

    private var value: T? = null

    private var version = 0

    fun postStickyValue(value: T?) {
        this.value = value
        postValue(value)

    }

    fun setStickyValue(value: T?) {
        this.value = value
        setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        observeInternal(owner, observer, false)
    }

    private fun observeInternal(owner: LifecycleOwner, observer: Observer<in T>, isSticky: Boolean) {
        val observerWrapper = ObserverWrapper(this, observer, isSticky)
        observers.add(observerWrapper)
        super.observe(owner, observerWrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // The base class holds the wrapper, not the caller's observer, so the wrapper is looked up
        // first; an observer added with observeForever has none and is removed as it is.
        // findLast removes the latest registration of a repeated observer.
        val observerWrapper = observers.findLast { it === observer || it.mObserver == observer }
        observers.remove(observerWrapper)

        if (observerWrapper != null) super.removeObserver(observerWrapper) else super.removeObserver(observer)
    }

    public override fun postValue(value: T?) {
        version++
        super.postValue(value)
    }

    public override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    class ObserverWrapper<T>(
        val mLiveData: NotStickyLiveData<T>,
        val mObserver: Observer<in T>,
        val sticky: Boolean
    ) : Observer<T> {

        /**
         * Starting from the current version drops the value the base class replays on activation:
         * with version 3 at subscription, that delivery sees 3 >= 3 and returns, while the next
         * setValue makes it 4 and is forwarded.
         */
        private var lastVersion: Int = mLiveData.version

        override fun onChanged(t: T) {
            // 没有新版本时，只向粘性观察者重发粘性值
            if (lastVersion >= mLiveData.version) {
                val stickyValue = mLiveData.value
                if (stickyValue != null && sticky) {
                    mObserver.onChanged(stickyValue)
                }
                return
            }
            lastVersion = mLiveData.version
            mObserver.onChanged(t)
        }
    }
}
