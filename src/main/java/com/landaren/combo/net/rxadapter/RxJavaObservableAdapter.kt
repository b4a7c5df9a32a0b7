/*
 * Turns an ICall into an RxJava 1 Observable, and for two of its three entry points applies a
 * shared pipeline: work on the IO scheduler, delivery on the Android main thread, a 20-second
 * timeout per attempt, retries decided by RetryWithDelay, and finally a check of the response that
 * turns a failure into an error. Because that check runs after retryWhen, errors it raises are
 * never retried.
 */
package com.landaren.combo.net.rxadapter

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.ICall
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import rx.Observable

object RxJavaObservableAdapter {
    const val TIME_OUT = 20

    /**
     * 执行请求并拆开 BaseResponse，只返回其中的 data
     */
    fun <R> adapt(call: ICall<R>): Observable<R> {
        val onSubscribe = CallExecuteOnSubscribe(call)
        return compose(Observable.create(BodyOnSubscribe(onSubscribe)) as Observable<BaseResponse<R>>)
    }

    /**
     * 在返回值是  BaseResponse<R>的时候可以使用此方法
     */
    fun <R> adaptWithBaseResponse(call: ICall<R>): Observable<BaseResponse<R>> {
        val onSubscribe = CallExecuteOnSubscribe(call)
        // Skips the transformers entirely, so this Observable has no scheduler switch, timeout,
        // retry or success check.
        return Observable.create(BodyOnSubscribe(onSubscribe)) as Observable<BaseResponse<R>>
    }

    /**
     * 在返回值是  Result<BaseResponse<R>> 的时候可以使用此方法
     */
    fun <R> adaptResult(call: ICall<R>): Observable<Result<BaseResponse<R>>> {
        val onSubscribe = CallExecuteOnSubscribe(call)
        return composeResult(Observable.create(ResultOnSubscribe(onSubscribe)) as Observable<Result<BaseResponse<R>>>)
    }

    /**
     * One stateless instance serves every type: the casts in compose and composeResult are
     * unchecked, but generics are erased at runtime.
     */
    @JvmField
    val transformer: SimpleTransformer<*> = SimpleTransformer<Any?>()

    @JvmField
    val resultTransformer: ResultTransformer<*> = ResultTransformer<Any>()

    fun <T> compose(observable: Observable<BaseResponse<T>>): Observable<T> {
        return observable.compose(transformer as Observable.Transformer<BaseResponse<T>, T>)
    }

    fun <T> composeResult(observable: Observable<Result<BaseResponse<T>>>): Observable<Result<BaseResponse<T>>> {
        return observable.compose(resultTransformer as Observable.Transformer<Result<BaseResponse<T>>, Result<BaseResponse<T>>>)
    }

    class SimpleTransformer<T> : Observable.Transformer<BaseResponse<T>, T> {
        override fun call(observable: Observable<BaseResponse<T>>): Observable<T> {
            // The timeout sits above retryWhen, so a timed-out attempt reaches RetryWithDelay as a
            // non-HTTP error and is retried at once, up to three times. Each call here builds a
            // fresh RetryWithDelay, so chains composed separately do not share a retry count.
            return observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .timeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                    .retryWhen(RetryWithDelay())
                    .flatMap { tBaseResponseEntity ->
                        flatObservable(tBaseResponseEntity)
                    }
        }

        /**
         * 这里的flat是扁平化的意思
         * 包装 APIException
         */
        private fun <T> flatObservable(response: BaseResponse<T>): Observable<T> {
            return Observable.create { subscriber: Subscriber<in T> ->
                if (response.isSuccess()) {
                    subscriber.onNext(response.data)
                    subscriber.onCompleted()
                } else {
                    // A failed response ends the chain with an APIException carrying retCode and
                    // message(), and no data is emitted.
                    subscriber.onError(APIException(response.retCode, response.message()))
                }
            }
        }
    }

    class ResultTransformer<T> : Observable.Transformer<Result<BaseResponse<T>>, Result<BaseResponse<T>>> {
        override fun call(observable: Observable<Result<BaseResponse<T>>>): Observable<Result<BaseResponse<T>>> {
            return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .timeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .retryWhen(RetryWithDelay())
                .flatMap { tBaseResponseEntity ->
                    flatObservable(tBaseResponseEntity)
                }
        }


        /**
         * 这里的flat是扁平化的意思
         * 包装 HttpException
         */
        private fun <T> flatObservable(result: Result<BaseResponse<T>>): Observable<Result<BaseResponse<T>>> {
            return Observable.create { subscriber: Subscriber<in Result<BaseResponse<T>>> ->
                val response = result.response().rawResponse
                // A missing raw response also counts as failure, since null does not equal true.
                if (response?.isSuccessful == true) {
                    subscriber.onNext(result)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(HttpException(result.response()))
                }
            }
        }
    }
}
