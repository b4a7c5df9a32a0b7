package observable

import R8.G_2
import R8.z_2

/**
 * Emits the current value to every new subscriber right after the subscription is prepared.
 */
abstract class ValueObservable<T : Any> : z_2<T>() {

    abstract fun getValue(): T

    abstract fun prepareSubscription(observer: G_2<in T>)

    public override fun H5(observer: G_2<in T>) {
        // Prepare runs before the emit, so the current value reaches the observer only once its
        // subscription is set up.
        prepareSubscription(observer)
        observer.onNext(getValue())
    }

    /**
     * A new wrapper on each call; its subscribers are never sent the current value on subscribing.
     */
    fun asObservable(): z_2<T> {
        return SourceWrapper()
    }

    // Subscribes without emitting the current value
    inner class SourceWrapper : z_2<T>() {
        public override fun H5(observer: G_2<in T>) {
            this@ValueObservable.prepareSubscription(observer)
        }
    }
}
