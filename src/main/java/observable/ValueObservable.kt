package observable

import io.reactivex.Observable
import io.reactivex.Observer

/**
 * Emits the current value to every new subscriber right after the subscription is prepared.
 */
abstract class ValueObservable<T : Any> : Observable<T>() {

    abstract fun getValue(): T

    abstract fun prepareSubscription(observer: Observer<in T>)

    public override fun subscribeActual(observer: Observer<in T>) {
        // Prepare runs before the emit, so the current value reaches the observer only once its
        // subscription is set up.
        prepareSubscription(observer)
        observer.onNext(getValue())
    }

    /**
     * A new wrapper on each call; its subscribers are never sent the current value on subscribing.
     */
    fun asObservable(): Observable<T> {
        return SourceWrapper()
    }

    // Subscribes without emitting the current value
    inner class SourceWrapper : Observable<T>() {
        public override fun subscribeActual(observer: Observer<in T>) {
            this@ValueObservable.prepareSubscription(observer)
        }
    }
}
