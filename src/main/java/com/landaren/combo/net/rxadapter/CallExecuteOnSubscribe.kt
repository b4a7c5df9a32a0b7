package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.ICall
import com.landaren.combo.net.Response
import rx.Observable
import rx.Subscriber

/**
 * Runs a copy of the call for each subscriber and emits its response.
 */
class CallExecuteOnSubscribe<T>(private val originalCall: ICall<T>) : Observable.OnSubscribe<Response<T>> {

    override fun call(subscriber: Subscriber<in Response<T>>) {
        val call = originalCall.clone()
        val response = try {
            call.execute()
        } catch (t: Throwable) {
            if (!subscriber.isUnsubscribed) subscriber.onError(t)
            return
        }
        if (subscriber.isUnsubscribed) return
        subscriber.onNext(response)
        subscriber.onCompleted()
    }
}
