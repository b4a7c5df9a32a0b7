/*
 * Wraps account, captcha, binding, payment, ticket, risk-check and age-gate HTTP endpoints as
 * calls on a singleton object with no fields. Each call builds one request on the default
 * ComboNetClient and returns an RxJava 1 Observable. Every method follows the same chain: choose
 * the target, either by URL id or, for the four age-gate calls, by a URL built from ConfigCenter;
 * set method, body and headers inside withRequestConfig; bind the response class with newCall;
 * then convert it through RxJavaObservableAdapter. Methods typed with the bare entity use adapt,
 * while the V2 and age-gate methods use adaptResult and expose Result<BaseResponse<T>>. The only
 * shared inputs are SdkConfig's package name and ConfigCenter's current config.
 */
package com.dalvivex.sdk.platform.common.http

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.CreateMMTEntity
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import okhttp3.RequestBody
import rx.Observable

/** 账号接口 */
object AccountService {
    /**
     * Posts the caller's JSON body to the endpoint with URL id loginUrl and emits PhoneLoginEntity
     * through adapt. It forwards risky as x-rpc-risky, as do loginV2, sendMobileCaptcha,
     * emailCaptcha and preGrant. loginV2 repeats this exact request, so a header change made here
     * normally has to be made there too.
     */
    fun login(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<PhoneLoginEntity> = ComboNetClient
        .default()
        .requestWithUrlId("loginUrl")
        .withRequestConfig {
            // This object never builds or inspects the body. The Content-Type header claims JSON,
            // so the caller must supply a JSON-encoded RequestBody.
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "x-rpc-risky" to risky,
                    "X-Rpc-Language" to lang,
                    "x-rpc-package_name" to SdkConfig.getInstance().packageName
                )
        }
        .newCall(PhoneLoginEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Same endpoint and headers as login. Only the final adapter differs: adaptResult makes the
     * stream carry Result<BaseResponse<PhoneLoginEntity>>, so callers can read the response
     * wrapper rather than only the entity.
     */
    fun loginV2(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<PhoneLoginEntity>>> = ComboNetClient
        .default()
        .requestWithUrlId("loginUrl")
        .withRequestConfig {
            // These headers duplicate login's literally rather than sharing a helper, so keep both
            // lists identical when editing.
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "x-rpc-risky" to risky,
                    "X-Rpc-Language" to lang,
                    "x-rpc-package_name" to SdkConfig.getInstance().packageName
                )
        }
        .newCall(PhoneLoginEntity::class.java)
        .let { RxJavaObservableAdapter.adaptResult(it) }

    /**
     * Posts to the tokenVerify URL id. Unlike login it sends no x-rpc-risky header, though it
     * still sends the package name; emits the bare PhoneLoginEntity.
     */
    fun autoLogin(
        lang: String?,
        body: RequestBody
    ): Observable<PhoneLoginEntity> = ComboNetClient
        .default()
        .requestWithUrlId("tokenVerify")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang,
                    "x-rpc-package_name" to SdkConfig.getInstance().packageName
                )
        }
        .newCall(PhoneLoginEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Result-wrapped twin of autoLogin, with the same URL id and header list; change them
     * together.
     */
    fun autoLoginV2(
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<PhoneLoginEntity>>> = ComboNetClient
        .default()
        .requestWithUrlId("tokenVerify")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang,
                    "x-rpc-package_name" to SdkConfig.getInstance().packageName
                )
        }
        .newCall(PhoneLoginEntity::class.java)
        .let { RxJavaObservableAdapter.adaptResult(it) }

    /**
     * Posts to the guestLoginV2 URL id and emits GuestLoginEntity. Unlike the other login calls,
     * it sends neither the package name nor a risky header, and despite the V2 in the URL id it
     * uses plain adapt.
     */
    fun guestLogin(
        lang: String?,
        body: RequestBody
    ): Observable<GuestLoginEntity> = ComboNetClient
        .default()
        .requestWithUrlId("guestLoginV2")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(GuestLoginEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the mobileCaptcha URL id with risky forwarded as x-rpc-risky. Any is bound as the
     * response class, so callers receive no typed fields.
     */
    fun sendMobileCaptcha(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<Any> = ComboNetClient
        .default()
        .requestWithUrlId("mobileCaptcha")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "x-rpc-risky" to risky,
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(Any::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the verifyMobileCaptcha URL id. It takes no risky argument and, like
     * sendMobileCaptcha, binds Any.
     */
    fun verifyMobileCaptcha(
        lang: String?,
        body: RequestBody
    ): Observable<Any> = ComboNetClient
        .default()
        .requestWithUrlId("verifyMobileCaptcha")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(Any::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the bind URL id with only the JSON and language headers; the response is bound as
     * Any.
     */
    fun guestBind(
        lang: String?,
        body: RequestBody
    ): Observable<Any> = ComboNetClient
        .default()
        .requestWithUrlId("bind")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(Any::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the guestDelete URL id and binds Any; its request setup is identical to guestBind
     * except for the URL id.
     */
    fun guestDelete(
        lang: String?,
        body: RequestBody
    ): Observable<Any> = ComboNetClient
        .default()
        .requestWithUrlId("guestDelete")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(Any::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the bindEmail URL id; same header set and untyped Any response as the other binding
     * calls.
     */
    fun bindEmail(
        lang: String?,
        body: RequestBody
    ): Observable<Any> = ComboNetClient
        .default()
        .requestWithUrlId("bindEmail")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(Any::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the bindThirdParty URL id; like bindEmail, no package name or risky header is sent.
     */
    fun bindThirdParty(
        lang: String?,
        body: RequestBody
    ): Observable<Any> = ComboNetClient
        .default()
        .requestWithUrlId("bindThirdParty")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(Any::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the firstPayment URL id and emits FirstPaymentEntity unwrapped; only JSON and
     * language headers are set.
     */
    fun firstPayment(
        lang: String?,
        body: RequestBody
    ): Observable<FirstPaymentEntity> = ComboNetClient
        .default()
        .requestWithUrlId("firstPayment")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(FirstPaymentEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * The method name and URL id differ: this posts to verifyReceipt and emits PayVerifyEntity.
     */
    fun payVerify(
        lang: String?,
        body: RequestBody
    ): Observable<PayVerifyEntity> = ComboNetClient
        .default()
        .requestWithUrlId("verifyReceipt")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(PayVerifyEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the ticketByToken URL id and emits TicketEntity; the caller supplies whatever the
     * body carries.
     */
    fun createTicket(
        lang: String?,
        body: RequestBody
    ): Observable<TicketEntity> = ComboNetClient
        .default()
        .requestWithUrlId("ticketByToken")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(TicketEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the createOrder URL id with the basic headers only. It neither adds a
     * routing-cluster header nor calls fullCommonHeader, which createOrderV2 does for the same URL
     * id.
     */
    fun createOrder(
        lang: String?,
        body: RequestBody
    ): Observable<CreateOrderEntity> = ComboNetClient
        .default()
        .requestWithUrlId("createOrder")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(CreateOrderEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Result-wrapped order creation that also takes a cluster argument. It is the only method here
     * whose headers vary with an argument's presence.
     */
    fun createOrderV2(
        lang: String?,
        cluster: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<CreateOrderEntity>>> = ComboNetClient
        .default()
        .requestWithUrlId("createOrder")
        .withRequestConfig {
            // The fixed headers are set first; the optional cluster header and the common headers
            // are then applied to the same builder it.
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
            // 仅在有路由集群时添加x-rpc-routing-cluster请求头
            if (!cluster.isNullOrEmpty()) {
                // isNullOrEmpty's contract smart-casts cluster to String inside this branch, so
                // the pair holds a non-null value. Both null and "" skip the line, while a value
                // such as "c1" adds the header.
                it.headers("x-rpc-routing-cluster" to cluster)
            }
            // Runs after the call-specific headers on the same builder. No other method in this
            // object calls it.
            ComboNetClient.fullCommonHeader(it)
        }
        .newCall(CreateOrderEntity::class.java)
        .let { RxJavaObservableAdapter.adaptResult(it) }

    /**
     * Posts to the mailCaptcha URL id and forwards risky as x-rpc-risky, mirroring
     * sendMobileCaptcha for email; binds Any.
     */
    fun emailCaptcha(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<Any> = ComboNetClient
        .default()
        .requestWithUrlId("mailCaptcha")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "x-rpc-risky" to risky,
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(Any::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * The method name and URL id differ: this posts to otherDeviceAck and binds Any.
     */
    fun ackNewerDevices(
        lang: String?,
        body: RequestBody
    ): Observable<Any> = ComboNetClient
        .default()
        .requestWithUrlId("otherDeviceAck")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(Any::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the createMmt URL id and emits CreateMMTEntity; check uses the paired checkMmt URL
     * id.
     */
    fun createMMT(
        lang: String?,
        body: RequestBody
    ): Observable<CreateMMTEntity> = ComboNetClient
        .default()
        .requestWithUrlId("createMmt")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(CreateMMTEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the checkMmt URL id and emits RiskyCheckEntity; no risky header is attached here.
     */
    fun check(
        lang: String?,
        body: RequestBody
    ): Observable<RiskyCheckEntity> = ComboNetClient
        .default()
        .requestWithUrlId("checkMmt")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(RiskyCheckEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the preGrantByTicket URL id with risky forwarded as x-rpc-risky; emits
     * PreGrantTicketEntity.
     */
    fun preGrant(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<PreGrantTicketEntity> = ComboNetClient
        .default()
        .requestWithUrlId("preGrantByTicket")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "x-rpc-risky" to risky,
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(PreGrantTicketEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the grant URL id and emits GrantEntity; it sends no risky header, unlike preGrant.
     */
    fun grant(
        lang: String?,
        body: RequestBody
    ): Observable<GrantEntity> = ComboNetClient
        .default()
        .requestWithUrlId("grant")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang
                )
        }
        .newCall(GrantEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Posts to the loginByThirdparty URL id with the package name and emits ThirdPartyLoginEntity
     * unwrapped.
     */
    fun thirdPartyLogin(
        lang: String?,
        body: RequestBody
    ): Observable<ThirdPartyLoginEntity> = ComboNetClient
        .default()
        .requestWithUrlId("loginByThirdparty")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang,
                    "x-rpc-package_name" to SdkConfig.getInstance().packageName
                )
        }
        .newCall(ThirdPartyLoginEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Result-wrapped twin of thirdPartyLogin with the same URL id and headers.
     */
    fun thirdPartyLoginV2(
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<ThirdPartyLoginEntity>>> = ComboNetClient
        .default()
        .requestWithUrlId("loginByThirdparty")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "X-Rpc-Language" to lang,
                    "x-rpc-package_name" to SdkConfig.getInstance().packageName
                )
        }
        .newCall(ThirdPartyLoginEntity::class.java)
        .let { RxJavaObservableAdapter.adaptResult(it) }

    /**
     * Posts to the reactivateAccount URL id and emits PhoneLoginEntity, the same type login
     * returns. It is the only request with a fixed header value: x-rpc-acc_reactivate is set to
     * the literal "1".
     */
    fun reactivateAccount(
        lang: String?,
        body: RequestBody
    ): Observable<PhoneLoginEntity> = ComboNetClient
        .default()
        .requestWithUrlId("reactivateAccount")
        .withRequestConfig {
            it.post(body)
                .headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "x-rpc-acc_reactivate" to "1",
                    "X-Rpc-Language" to lang,
                    "x-rpc-package_name" to SdkConfig.getInstance().packageName
                )
        }
        .newCall(PhoneLoginEntity::class.java)
        .let { RxJavaObservableAdapter.adapt(it) }

    /**
     * Unlike the methods above, this one builds an absolute URL instead of using a URL id. It is
     * the only GET here: the payload goes in the query string rather than a body.
     */
    fun loadTicket(lang: String?, payload: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        // substringBefore cuts the configured value at its first "?", or keeps it whole if there
        // is none. For example, "a/b?x=1" becomes "a/b", and the fixed age-gate path is appended
        // to that.
        val url = ConfigCenter.currentConfig().url("sdkPassportDomainOS").substringBefore("?") +
                "/account/ma-verifier/api/age-gate/user/loadTicket"
        // requestUrl takes the full URL string built above, so a trailing slash in the configured
        // value would appear in the result as-is.
        return ComboNetClient
            .default()
            .requestUrl(url)
            .withRequestConfig {
                // A null payload is sent as an empty string instead of omitting the query
                // parameter. The app id is read from ConfigCenter again here, separately from the
                // URL read above.
                it.sortQueries("payload" to (payload ?: ""))
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-app_id" to ConfigCenter.currentConfig().passportAppId,
                        "X-Rpc-Language" to lang,
                        "x-rpc-package_name" to SdkConfig.getInstance().packageName,
                    )
                    .get()
            }
            .newCall(AgeTicketEntity::class.java)
            .let { RxJavaObservableAdapter.adaptResult(it) }
    }

    /**
     * Posts to the requestParentConsent age-gate path. The response is bound as Any but still
     * wrapped by adaptResult, so callers see the BaseResponse envelope without a typed payload.
     */
    fun requestParentConsent(
        lang: String?, body: RequestBody
    ): Observable<Result<BaseResponse<Any>>> {
        // Same base-URL derivation as loadTicket; only the final path segment differs.
        val url = ConfigCenter.currentConfig().url("sdkPassportDomainOS").substringBefore("?") +
                "/account/ma-verifier/api/age-gate/user/requestParentConsent"
        return ComboNetClient
            .default()
            .requestUrl(url)
            .withRequestConfig {
                it.post(body).headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "x-rpc-app_id" to ConfigCenter.currentConfig().passportAppId,
                    "X-Rpc-Language" to lang,
                    "x-rpc-package_name" to SdkConfig.getInstance().packageName,
                )
            }
            .newCall(Any::class.java)
            .let { RxJavaObservableAdapter.adaptResult(it) }
    }

    /**
     * Posts to the resendEmail age-gate path. Unlike requestParentConsent it binds
     * AgeTicketEntity, so a typed ticket comes back.
     */
    fun resendEmail(
        lang: String?, body: RequestBody
    ): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        // Base URL is cut at the first "?" exactly as in the other age-gate calls.
        val url = ConfigCenter.currentConfig().url("sdkPassportDomainOS").substringBefore("?") +
                "/account/ma-verifier/api/age-gate/user/resendEmail"
        return ComboNetClient
            .default()
            .requestUrl(url)
            .withRequestConfig {
                it.post(body).headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "x-rpc-app_id" to ConfigCenter.currentConfig().passportAppId,
                    "X-Rpc-Language" to lang,
                    "x-rpc-package_name" to SdkConfig.getInstance().packageName,
                )
            }
            .newCall(AgeTicketEntity::class.java)
            .let { RxJavaObservableAdapter.adaptResult(it) }
    }

    /**
     * Posts to the updateTicket age-gate path with the same headers as its siblings, including
     * x-rpc-app_id from ConfigCenter.
     */
    fun updateTicket(lang: String?, body: RequestBody): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val url = ConfigCenter.currentConfig().url("sdkPassportDomainOS").substringBefore("?") +
                "/account/ma-verifier/api/age-gate/user/updateTicket"
        // Same request chain as resendEmail, ending in adaptResult with AgeTicketEntity.
        return ComboNetClient
            .default()
            .requestUrl(url)
            .withRequestConfig {
                it.post(body).headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "x-rpc-app_id" to ConfigCenter.currentConfig().passportAppId,
                    "X-Rpc-Language" to lang,
                    "x-rpc-package_name" to SdkConfig.getInstance().packageName,
                )
            }
            .newCall(AgeTicketEntity::class.java)
            .let { RxJavaObservableAdapter.adaptResult(it) }
    }

}
