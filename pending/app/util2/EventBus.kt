package app.util2

import annotations.DeprecatedNotice
import rx.Observable2
import subject.PublishSubject2
import subject.Subject2

object EventBus {

    val eventBus: Subject2<Any> = PublishSubject2.create<Any>().toSerialized()

    /**
     * Only BusEvent instances can be posted, though subscribers may filter on any type.
     */
    fun post(event: BusEvent) {
        eventBus.onNext(
            event
        )
    }

    @DeprecatedNotice("use inline fun instead")
    fun <T> eventsOfType(eventType: Class<T>): Observable2<T> {
        return eventBus.ofType(eventType)
    }

    /**
     * The reified T lets callers write events<Foo>() without a Class argument.
     */
    inline fun <reified T : Any> events(): Observable2<T> {
        return eventsOfType(T::class.java)
    }
}
