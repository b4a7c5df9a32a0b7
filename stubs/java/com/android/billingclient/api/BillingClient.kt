// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x), which no registry
// here serves. Only the members the app calls. It connects and lists the products of its
// catalogue (StandInBilling.CATALOGUE: the goods the app sells, priced); a billing flow ends
// unpaid (USER_CANCELED) unless a test's own call (StandInBilling.payNext) lets the next one pay,
// or makes a purchase outside the app (StandInBilling.buy). The store's country is
// StandInBilling.countryCode. Callbacks come on the main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

/** What a test may set; every run starts unpaid with the store's catalogue and no purchases. */
object StandInBilling {
    /**
     * The store's catalogue, as its console lists it: the app's own goods (the coin packs, play
     * card and event pack of the stub server's shop) and the game's, with their prices in US cents.
     */
    private val CATALOGUE = listOf(
        "cloudgames_coin_60" to 99, "cloudgames_coin_300" to 499, "cloudgames_card_30" to 1499,
        "cloudgames_event_1" to 99, "hk4e_gem_60" to 99,
    )

    @JvmField val products = LinkedHashMap<String, ProductDetails>()
    @JvmField val purchases = ArrayList<Purchase>()
    @JvmField var payNext = false
    @JvmField var countryCode = "US"
    private var bought = 0

    init {
        reset()
    }

    private fun addProduct(productId: String, productType: String, priceMicros: Long, currency: String) {
        products[productId] = ProductDetails(productId, productType, productId, productId,
            ProductDetails.OneTimePurchaseOfferDetails("$currency ${priceMicros / 1_000_000.0}", priceMicros, currency))
    }

    /** A paid purchase of the product, held by the store until it is consumed; a test's own call makes one outside the app. */
    @JvmStatic
    fun buy(productId: String): Purchase {
        val n = ++bought
        val json = org.json.JSONObject().put("orderId", "GPA.STANDIN-$n")
            .put("productId", productId).put("purchaseToken", "standin-token-$n").toString()
        return Purchase(json, "standin-signature-$n").also { purchases.add(it) }
    }

    @JvmStatic
    fun reset() {
        products.clear(); purchases.clear(); payNext = false; countryCode = "US"
        CATALOGUE.forEach { (id, cents) -> addProduct(id, BillingClient.ProductType.INAPP, cents * 10_000L, "USD") }
    }

    internal fun post(r: () -> Unit) {
        Handler(Looper.getMainLooper()).post(r)
    }
}

class BillingResult internal constructor(
    val responseCode: Int,
    val debugMessage: String,
    val onPurchasesUpdatedSubResponseCode: Int = 0,
) {
    override fun toString() = "BillingResult(code=$responseCode, $debugMessage)"

    internal companion object {
        fun of(code: Int, msg: String = "") = BillingResult(code, msg)
    }
}

class BillingConfig internal constructor(val countryCode: String)

class ProductDetails internal constructor(
    val productId: String,
    val productType: String,
    val title: String,
    val description: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
) {
    class OneTimePurchaseOfferDetails internal constructor(
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
    )

    override fun toString() = "ProductDetails(productId=$productId, type=$productType)"
}

class Purchase(val originalJson: String, val signature: String) {
    val products: List<String>
    val orderId: String?
    val purchaseToken: String

    init {
        val o = org.json.JSONObject(originalJson)
        products = listOf(o.optString("productId"))
        orderId = o.optString("orderId").ifEmpty { null }
        purchaseToken = o.optString("purchaseToken")
    }
}

class UserChoiceDetails internal constructor(val externalTransactionToken: String, val products: List<String>)

class DeveloperProvidedBillingDetails internal constructor(val linkUri: Uri?, val products: List<String>)

class BillingProgramAvailabilityDetails internal constructor(val billingProgram: Int)

class BillingProgramReportingDetails internal constructor(val externalTransactionToken: String)

class InAppMessageResult internal constructor(val responseCode: Int, val purchaseToken: String?)

class QueryProductDetailsResult internal constructor(val productDetailsList: List<ProductDetails>)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, result: QueryProductDetailsResult)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

fun interface InAppMessageResponseListener {
    fun onInAppMessageResponse(result: InAppMessageResult)
}

fun interface BillingConfigResponseListener {
    fun onBillingConfigResponse(billingResult: BillingResult, billingConfig: BillingConfig?)
}

fun interface UserChoiceBillingListener {
    fun userSelectedAlternativeBilling(details: UserChoiceDetails)
}

fun interface DeveloperProvidedBillingListener {
    fun onUserSelectedDeveloperBilling(details: DeveloperProvidedBillingDetails)
}

fun interface BillingProgramAvailabilityListener {
    fun onBillingProgramAvailabilityResponse(billingResult: BillingResult, details: BillingProgramAvailabilityDetails)
}

fun interface BillingProgramReportingDetailsListener {
    fun onCreateBillingProgramReportingDetailsResponse(billingResult: BillingResult, details: BillingProgramReportingDetails?)
}

fun interface LaunchExternalLinkResponseListener {
    fun onLaunchExternalLinkResponse(billingResult: BillingResult)
}

class PendingPurchasesParams private constructor() {
    class Builder internal constructor() {
        fun enableOneTimeProducts() = this
        fun build() = PendingPurchasesParams()
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class EnableBillingProgramParams private constructor(val billingProgram: Int, val listener: DeveloperProvidedBillingListener?) {
    class Builder internal constructor() {
        private var program = 0
        private var listener: DeveloperProvidedBillingListener? = null
        fun setBillingProgram(program: Int) = apply { this.program = program }
        fun setDeveloperProvidedBillingListener(l: DeveloperProvidedBillingListener) = apply { listener = l }
        fun build() = EnableBillingProgramParams(program, listener)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class GetBillingConfigParams private constructor() {
    class Builder internal constructor() {
        fun build() = GetBillingConfigParams()
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var id = ""
            private var type = ""
            fun setProductId(id: String) = apply { this.id = id }
            fun setProductType(type: String) = apply { this.type = type }
            fun build() = Product(id, type)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var list: List<Product> = emptyList()
        fun setProductList(list: List<Product>) = apply { this.list = list }
        fun build() = QueryProductDetailsParams(list)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var type = ""
        fun setProductType(type: String) = apply { this.type = type }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class InAppMessageParams private constructor() {
    class Builder internal constructor() {
        fun addInAppMessageCategoryToShow(category: Int) = this
        fun build() = InAppMessageParams()
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingProgramReportingDetailsParams private constructor(val billingProgram: Int) {
    class Builder internal constructor() {
        private var program = 0
        fun setBillingProgram(program: Int) = apply { this.program = program }
        fun build() = BillingProgramReportingDetailsParams(program)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class LaunchExternalLinkParams private constructor(val billingProgram: Int, val linkUri: Uri?) {
    class Builder internal constructor() {
        private var program = 0
        private var uri: Uri? = null
        fun setBillingProgram(program: Int) = apply { this.program = program }
        fun setLinkType(type: Int) = this
        fun setLinkUri(uri: Uri) = apply { this.uri = uri }
        fun setLaunchMode(mode: Int) = this
        fun build() = LaunchExternalLinkParams(program, uri)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class DeveloperBillingOptionParams private constructor(val billingProgram: Int, val linkUri: Uri?) {
    class Builder internal constructor() {
        private var program = 0
        private var uri: Uri? = null
        fun setBillingProgram(program: Int) = apply { this.program = program }
        fun setLinkUri(uri: Uri) = apply { this.uri = uri }
        fun setLaunchMode(mode: Int) = this
        fun build() = DeveloperBillingOptionParams(program, uri)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails?) {
        class Builder internal constructor() {
            private var details: ProductDetails? = null
            fun setProductDetails(details: ProductDetails) = apply { this.details = details }
            fun build() = ProductDetailsParams(details)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var list: List<ProductDetailsParams> = emptyList()
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { this.list = list }
        fun setObfuscatedAccountId(id: String?) = this
        fun setObfuscatedProfileId(id: String?) = this
        fun enableDeveloperBillingOption(params: DeveloperBillingOptionParams) = this
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

abstract class BillingClient {
    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
        const val NETWORK_ERROR = 12
    }

    object ConnectionState {
        const val DISCONNECTED = 0
        const val CONNECTING = 1
        const val CONNECTED = 2
        const val CLOSED = 3
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases(params: PendingPurchasesParams) = this
        fun enableAutoServiceReconnection() = this
        fun enableBillingProgram(program: Int) = this
        fun enableBillingProgram(params: EnableBillingProgramParams) = this
        fun enableUserChoiceBilling(listener: UserChoiceBillingListener) = this
        fun build(): BillingClient = StandInClient(listener)
    }

    abstract val isReady: Boolean
    abstract val connectionState: Int
    abstract fun startConnection(listener: BillingClientStateListener)
    abstract fun endConnection()
    abstract fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult
    abstract fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener)
    abstract fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener)
    abstract fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener)
    abstract fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener)
    abstract fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener): BillingResult
    abstract fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener)
    abstract fun isBillingProgramAvailableAsync(program: Int, listener: BillingProgramAvailabilityListener)
    abstract fun createBillingProgramReportingDetailsAsync(params: BillingProgramReportingDetailsParams, listener: BillingProgramReportingDetailsListener)
    abstract fun launchExternalLink(activity: Activity, params: LaunchExternalLinkParams, listener: LaunchExternalLinkResponseListener)

    companion object {
        @JvmStatic fun newBuilder(context: Context) = Builder(context)
    }
}

private class StandInClient(private val listener: PurchasesUpdatedListener?) : BillingClient() {
    private var state = ConnectionState.DISCONNECTED
    override val isReady get() = state == ConnectionState.CONNECTED
    override val connectionState get() = state

    override fun startConnection(listener: BillingClientStateListener) {
        if (state == ConnectionState.CLOSED) {
            StandInBilling.post { listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "client closed")) }
            return
        }
        state = ConnectionState.CONNECTED
        StandInBilling.post { listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK)) }
    }

    override fun endConnection() {
        state = ConnectionState.CLOSED
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val details = params.productDetailsParamsList.firstOrNull()?.productDetails
            ?: return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "no product")
        val pay = StandInBilling.payNext
        StandInBilling.payNext = false
        StandInBilling.post {
            if (!pay) {
                listener?.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED, "unpaid"), null)
            } else {
                listener?.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK), listOf(StandInBilling.buy(details.productId)))
            }
        }
        return BillingResult.of(BillingResponseCode.OK)
    }

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val found = params.productList.mapNotNull { StandInBilling.products[it.productId] }
        StandInBilling.post { listener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK), QueryProductDetailsResult(found)) }
    }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val owned = StandInBilling.purchases.filter { StandInBilling.products[it.products[0]]?.productType == params.productType }
        StandInBilling.post { listener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK), owned.toMutableList()) }
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val known = StandInBilling.purchases.any { it.purchaseToken == params.purchaseToken }
        StandInBilling.post { listener.onAcknowledgePurchaseResponse(BillingResult.of(if (known) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED)) }
    }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val known = StandInBilling.purchases.removeAll { it.purchaseToken == params.purchaseToken }
        StandInBilling.post { listener.onConsumeResponse(BillingResult.of(if (known) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken) }
    }

    override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener): BillingResult {
        StandInBilling.post { listener.onInAppMessageResponse(InAppMessageResult(0, null)) }
        return BillingResult.of(BillingResponseCode.OK)
    }

    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) {
        StandInBilling.post { listener.onBillingConfigResponse(BillingResult.of(BillingResponseCode.OK), BillingConfig(StandInBilling.countryCode)) }
    }

    override fun isBillingProgramAvailableAsync(program: Int, listener: BillingProgramAvailabilityListener) {
        StandInBilling.post {
            listener.onBillingProgramAvailabilityResponse(BillingResult.of(BillingResponseCode.BILLING_UNAVAILABLE, "no billing program"),
                BillingProgramAvailabilityDetails(program))
        }
    }

    override fun createBillingProgramReportingDetailsAsync(params: BillingProgramReportingDetailsParams, listener: BillingProgramReportingDetailsListener) {
        StandInBilling.post { listener.onCreateBillingProgramReportingDetailsResponse(BillingResult.of(BillingResponseCode.BILLING_UNAVAILABLE, "no billing program"), null) }
    }

    override fun launchExternalLink(activity: Activity, params: LaunchExternalLinkParams, listener: LaunchExternalLinkResponseListener) {
        StandInBilling.post { listener.onLaunchExternalLinkResponse(BillingResult.of(BillingResponseCode.BILLING_UNAVAILABLE, "no billing program")) }
    }
}
