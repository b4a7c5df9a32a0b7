package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.Response
import rx.Observable
import rx.Subscriber

/**
 * Emits the body of a successful response; any other response becomes an error.
 */
class BodyOnSubscribe<T>(private val upstream: Observable.OnSubscribe<Response<T>>) : Observable.OnSubscribe<T> {

    override fun call(subscriber: Subscriber<in T>) {
        upstream.call(object : Subscriber<Response<T>>(subscriber) {
            override fun onNext(response: Response<T>) {
                if (response.isSuccessful()) {
                    subscriber.onNext(response.body)
                } else {
                    subscriber.onError(response.throwable ?: HttpException(response))
                }
            }

            override fun onCompleted() = subscriber.onCompleted()

            override fun onError(e: Throwable) = subscriber.onError(e)
        })
    }
}
