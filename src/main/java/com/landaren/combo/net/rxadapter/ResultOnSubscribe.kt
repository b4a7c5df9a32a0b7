package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.Response
import rx.Observable
import rx.Subscriber

/**
 * Emits every response, and every error of the call, as a Result.
 */
class ResultOnSubscribe<T>(private val upstream: Observable.OnSubscribe<Response<T>>) : Observable.OnSubscribe<Result<T>> {

    override fun call(subscriber: Subscriber<in Result<T>>) {
        upstream.call(object : Subscriber<Response<T>>(subscriber) {
            override fun onNext(response: Response<T>) = subscriber.onNext(Result.response(response))

            override fun onCompleted() = subscriber.onCompleted()

            override fun onError(e: Throwable) {
                subscriber.onNext(Result.error(e))
                subscriber.onCompleted()
            }
        })
    }
}
