/*
 * Delivers each posted BusEvent to every current subscriber whose requested class matches, through
 * one shared serialized subject; posts made before subscribing are not replayed.
 */
package app.util2

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object EventBus {

    /**
     * toSerialized lets several threads call post concurrently without breaking the subject's
     * ordering contract.
     */
    val eventBus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: BusEvent) {
        eventBus.onNext(
            event
        )
    }

    @Deprecated("use inline fun instead")
    fun <T> eventsOfType(eventType: Class<T>): Observable<T> {
        return eventBus.ofType(eventType)
    }

    inline fun <reified T : Any> events(): Observable<T> {
        return eventsOfType(T::class.java)
    }
}
