/*
 * Runs one in-app purchase as a single RxJava chain. It first looks up the product detail for
 * productId, then creates an order through OrderCreate and launches the billing screen on the main
 * thread. It then finishes the order on an io thread and hands the order number to the subscriber
 * built by the adapter. The stages share values through Ref holders: the product detail and the
 * created order are stored by earlier stages and read by later ones. Every method first checks the
 * shared m__m field and, when it asks for redirection, hands the call to it instead of running its
 * own body.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main

import android.app.Activity
import android.text.TextUtils
import com.landaRen.support.http.APIException
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.begin.GoogleBillingLaunch
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.begin.OrderCreate
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.OrderFinish
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import kotlin.jvm.internal.Ref
/**
 * Purchase client whose flow fills the inherited product fields (amount, name, description,
 * currency) from the queried detail before an order is created.
 */
class ExtendGooglePayClient(builder: AbstractExtendPayClient.Builder) : AbstractExtendPayClient(builder) {
    /**
     * Built with this client, so the adapter can build the subscriber that receives the final
     * result of startPayFlow.
     */
    @JvmField
    val adapter: ExtendGooglePayClientAdapter =
        ExtendGooglePayClientAdapter(this);
    init {
        // Passed with productId into GoogleQueryProductDetail when the product detail is queried.
        productType = "1"
    }

    override fun startPayFlow(activity: Activity, payModel: PayModel) {
        val runtimeDirector = m__m
        // When m__m is non-null and isRedirect(0) is true, the arguments go to invocationDispatch
        // with index 0 and the rest of the method is skipped; each other method follows the same
        // pattern with its own index.
        if(runtimeDirector?.isRedirect(0) == true){
            runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf(activity, payModel)
            )
            return
        }

        val googleIABAgent = GoogleIABAgent.INSTANCE
        // The holder starts with an empty GoogleOrder, which the second stage replaces with the
        // order that OrderCreate emits.
        val mGoogleOrderRef = Ref.ObjectRef<GoogleOrder>()
        mGoogleOrderRef.element = GoogleOrder()
        val productDetailCompatRef = Ref.ObjectRef<ProductDetailCompat?>()
        val withContextSubscriber: NoContextSubscriber<String> =
            adapter.getPayResultSubscriber(activity)
        // The stages run strictly in order, and each flatMap starts only after the previous stage
        // emits. An error at any stage skips the remaining stages and reaches
        // withContextSubscriber.
        querySkuDetail(googleIABAgent)
            .flatMap {
                // The detail is stored here because the billing launch two stages later needs it,
                // while this stage only passes the order forward.
                productDetailCompatRef.element = it
                OrderCreate(
                    createOrderComponent,
                    this,
                    payModel,
                    dataReportClient
                ).execute(activity, payModel)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                mGoogleOrderRef.element = it
                GoogleBillingLaunch(dataReportClient).execute(
                    activity,
                    googleIABAgent,
                    productDetailCompatRef.element!!,
                    mGoogleOrderRef.element
                )
            }
            .observeOn(Schedulers.io())
            .flatMap {
                // The value emitted by the billing launch is ignored; the order stored at the
                // second stage is what gets finished.
                finishOrder(googleIABAgent, mGoogleOrderRef.element)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(withContextSubscriber)
    }

    override fun getTrackPayType(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf<Any>()
            ) as Int
        }
        // Returns 2 unless the call is redirected with index 1.
        return 2
    }

    private fun querySkuDetail(googleIABAgent: GoogleIABAgent): Observable<ProductDetailCompat> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(
                2,
                this,
                arrayOf(googleIABAgent)
            ) as Observable<ProductDetailCompat>
        }

        // Nothing is queried until the chain subscribes. The redirected form (index 10) passes
        // this explicitly, with a null receiver.
        return Observable.create<ProductDetailCompat> { subscriber ->
            val runtimeDirector1 = m__m
            if (runtimeDirector1?.isRedirect(10) == true) {
                runtimeDirector1.invocationDispatch(
                    10,
                    null,
                    arrayOf<Any>(this, googleIABAgent, subscriber)
                )
            } else {
                val queryProductDetail = GoogleQueryProductDetail(
                    productId,
                    productType
                )
                // The result subscriber is attached before the query is started with
                // queryProductDetails.
                queryProductDetail.getSkuWithSkuDetails().subscribe(
                    getSkuDetailSubscriber(subscriber)
                )

                dataReportClient.reportStarting("PayQuerySkuDetails")

                googleIABAgent.queryProductDetails(queryProductDetail)
            }
        }
    }

    private fun getSkuDetailSubscriber(subscriber: Subscriber<in ProductDetailCompat>): NoContextSubscriber<Map<String, ProductDetailCompat>> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector.invocationDispatch(
                3,
                this,
                arrayOf(subscriber)
            ) as NoContextSubscriber<Map<String, ProductDetailCompat>>
        }

        return object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
            public override fun call(productDetailHashMap: Map<String, ProductDetailCompat>) {
                // The map is searched for a key equal to productId, and only that entry is used.
                // For example, with the keys "a" and "b" and a productId of "b", the fields come
                // from the detail under "b", which is then emitted.
                for ((key, value) in productDetailHashMap) {
                    if (TextUtils.equals(key, this@ExtendGooglePayClient.productId)) {
                        // The product fields are filled before the base report data is added, so
                        // the success report carries them.
                        fixProductInfo(value)
                        this@ExtendGooglePayClient.addBaseReportData()
                        this@ExtendGooglePayClient.dataReportClient.reportSuccess(
                            "PayQuerySkuDetails",
                            "Querying skuDetails succeed",
                            value.toString()
                        )

                        subscriber.onNext(value)
                        return
                    }
                }

                // If no key matches, the query counts as failed even though the map arrived, and
                // an OSException with the localized "cant_query_product_Info" text ends the chain.
                val e: Throwable = OSException(OSTools.getString("cant_query_product_Info"))
                this@ExtendGooglePayClient.dataReportClient.reportFailure(
                    "PayQuerySkuDetails",
                    e,
                    "Querying skuDetails failed | not find  product with the same productId"
                )

                subscriber.onError(e)
            }

            public override fun onError(e: Throwable) {
                // An error from the query stream is reported and then passed on, so the pay flow
                // ends with the same Throwable.
                super.onError(e)
                this@ExtendGooglePayClient.dataReportClient.reportFailure(
                    "PayQuerySkuDetails",
                    e,
                    "Querying skuDetails failed |"
                )


                subscriber.onError(e)
            }
        }
    }

    private fun fixProductInfo(productDetailCompat: ProductDetailCompat) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(
                4,
                this,
                arrayOf<Any?>(productDetailCompat)
            )
        } else {
            // The amount is computed by GoogleOrderUtils.getRealAmount and then narrowed with
            // toInt().
            amount = GoogleOrderUtils.getRealAmount(
                productDetailCompat
            ).toInt()
            productName = productDetailCompat.title
            productDesc = productDetailCompat.description
            currency = productDetailCompat.priceCurrencyCode
        }
    }

    private fun finishOrder(
        googleIABAgent: GoogleIABAgent,
        googleOrder: GoogleOrder
    ): Observable<String> {
        val runtimeDirector = m__m
        // Both the outer call (index 5) and the deferred body (index 11) can be redirected
        // separately.
        return if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(
                5,
                this,
                arrayOf<Any?>(googleIABAgent, googleOrder)
            ) as Observable<String>
        } else Observable.create<String> { subscriber ->
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(11) == true) {
                runtimeDirector.invocationDispatch(
                    11,
                    null,
                    arrayOf<Any?>(this, googleIABAgent, googleOrder, subscriber)
                )
            } else {
                // The finish step is set up for the Pay scene with the verification, first-payment
                // and cloud-shop settings of this client.
                val orderFinish = OrderFinish(
                    dataReportClient,
                    Scene.Pay,
                    verifyReceiptComponent,
                    firstPaymentComponent,
                    isCloudExtShop,
                    productId
                )
                orderFinish.selectFinish(googleIABAgent, googleOrder, false).observeOn(Schedulers.io())
                        .subscribe(object : NoContextSubscriber<Boolean>() {
                        // Only an APIException that reports isSpecificRisk removes the stored
                        // order. Any other error keeps the record and is passed on unchanged.
                        public override fun handleOnError(e: Throwable) {
                            // a specific risk error drops the locally stored order
                            if (e is APIException) {
                                if (e.isSpecificRisk) {
                                    update(googleOrder);
                                }
                            }

                            subscriber.onError(e)
                        }

                        public override fun call(aBoolean: Boolean) {
                            // On true the stored record is removed and the order number becomes
                            // the value of the whole chain. On false the chain fails with an
                            // OSException.
                            if (aBoolean) {
                                update(googleOrder)
                                subscriber.onNext(googleOrder.orderNo)
                            } else subscriber.onError(
                                OSException(
                                    OSTools.getString(
                                        "finish order fail"
                                    )
                                )
                            )
                        }
                    })
            }
        }
    }

    /**
     * Removes stored orders through the DAO by the order's productId rather than its order number,
     * and does nothing for a null order.
     */
    public fun update(order: GoogleOrder?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(
                6,
                this,
                arrayOf<Any?>(order)
            )
        } else {
            // A new DAO instance is created on each call.
            val dao: GoogleOrderDao = GoogleOrderDaoImpl()
            if (order != null) {
                dao.deleteOrderByProductId(order.productId)
            }
        }
    }

    public companion object {
        /**
         * A single static field shared by every instance. While it is null, each method runs its
         * own body.
         */
        @JvmField
        public var m__m: RuntimeDirector? = null
    }
}
