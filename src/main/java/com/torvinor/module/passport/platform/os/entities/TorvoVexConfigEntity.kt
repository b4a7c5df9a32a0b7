/*
 * Holds an immutable set of startup settings for an account module (application, ids, keys,
 * domains, theme and feature flags) and hands them out through hotfix-aware accessors. Every
 * getter, componentN operator, copy, toString, hashCode and equals first asks the shared
 * RuntimeDirector in m__m whether its own fixed index is redirected; if so, the director's result
 * is returned, otherwise the private backing field is used. The director is global to the class,
 * so setting m__m changes behaviour for every instance at once. Values are fixed at construction
 * and are only "changed" by building a new instance through copy.
 */
package com.torvinor.module.passport.platform.os.entities

import account.manager.EnvConfig2
import android.app.Application
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.WebviewTheme
import Shared.EmptyArgs

/**
 * Takes its 22 values in a fixed order that copy, the componentN operators, toString, hashCode and
 * equals all repeat, so a new setting must be added in each of them at the same position.
 * discordClientId defaults to empty and the three Boolean flags default to false; everything else
 * must be supplied.
 */
internal class TorvoVexConfigEntity(
    app: Application,
    appId: String,
    environment: EnvConfig2,
    gameBiz: String,
    appVersion: String,
    languageCode: String,
    googleClientId: String,
    twitterKey: String,
    twitterClientId: String,
    discordClientId: String = "",
    deviceId: String,
    product: LandaDorProducts,
    clientType: Int,
    shouldInitBranoMex: Boolean = false,
    maxHistoryCount: Int,
    autoExchangeToken: Boolean = false,
    sdkPassportDomainOS: String,
    sdkPassportDomainOSUs: String,
    sdkPassportDomainOSEu: String,
    sdkPassportStaticDomainOS: String,
    webviewTheme: WebviewTheme,
    enableGeeTest4: Boolean = false,
) {

    /**
     * The backing fields are private and final, and they are what every non-redirected path reads.
     * No member ever reassigns them, so an instance never changes after construction.
     */
    private val _app: Application = app
    private val _appId: String = appId
    private val _environment: EnvConfig2 = environment
    private val _gameBiz: String = gameBiz
    private val _appVersion: String = appVersion
    private val _languageCode: String = languageCode
    private val _googleClientId: String = googleClientId
    private val _twitterKey: String = twitterKey
    private val _twitterClientId: String = twitterClientId
    private val _discordClientId: String = discordClientId
    private val _deviceId: String = deviceId
    private val _product: LandaDorProducts = product
    private val _clientType: Int = clientType
    private val _shouldInitBranoMex: Boolean = shouldInitBranoMex
    private val _maxHistoryCount: Int = maxHistoryCount
    private val _autoExchangeToken: Boolean = autoExchangeToken
    private val _sdkPassportDomainOS: String = sdkPassportDomainOS
    private val _sdkPassportDomainOSUs: String = sdkPassportDomainOSUs
    private val _sdkPassportDomainOSEu: String = sdkPassportDomainOSEu
    private val _sdkPassportStaticDomainOS: String = sdkPassportStaticDomainOS
    private val _webviewTheme: WebviewTheme = webviewTheme
    private val _enableGeeTest4: Boolean = enableGeeTest4

    /**
     * Each public getter follows the same pattern with its own index (app is 0 and enableGeeTest4
     * is 21). If the director exists and reports that index as redirected, the getter returns the
     * dispatched value; otherwise it returns the backing field.
     */
    val app: Application
        get() {
            // Reading m__m once into a local means the null check and the dispatch use the same
            // director, even if another caller reassigns m__m in between.
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                // The dispatched result is cast to the declared type, so a director that answers
                // this index must return a non-null Application; any other value makes the cast
                // throw instead of falling back to the field.
                return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as Application
            }
            return _app
        }

    val appId: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
            }
            return _appId
        }

    val environment: EnvConfig2
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, EmptyArgs.EMPTY) as EnvConfig2
            }
            return _environment
        }

    val gameBiz: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                return director.invocationDispatch(3, this, EmptyArgs.EMPTY) as String
            }
            return _gameBiz
        }

    val appVersion: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
            }
            return _appVersion
        }

    val languageCode: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                return director.invocationDispatch(5, this, EmptyArgs.EMPTY) as String
            }
            return _languageCode
        }

    val googleClientId: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(6)) {
                return director.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
            }
            return _googleClientId
        }

    val twitterKey: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(7)) {
                return director.invocationDispatch(7, this, EmptyArgs.EMPTY) as String
            }
            return _twitterKey
        }

    val twitterClientId: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(8)) {
                return director.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
            }
            return _twitterClientId
        }

    val discordClientId: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(9)) {
                return director.invocationDispatch(9, this, EmptyArgs.EMPTY) as String
            }
            return _discordClientId
        }

    val deviceId: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(10)) {
                return director.invocationDispatch(10, this, EmptyArgs.EMPTY) as String
            }
            return _deviceId
        }

    val product: LandaDorProducts
        get() {
            val director = m__m
            if (director != null && director.isRedirect(11)) {
                return director.invocationDispatch(11, this, EmptyArgs.EMPTY) as LandaDorProducts
            }
            return _product
        }

    /**
     * Here the cast is to Int, so the director must return a boxed Int for index 12; a Long or
     * null throws rather than being converted.
     */
    val clientType: Int
        get() {
            val director = m__m
            if (director != null && director.isRedirect(12)) {
                return director.invocationDispatch(12, this, EmptyArgs.EMPTY) as Int
            }
            return _clientType
        }

    val shouldInitBranoMex: Boolean
        get() {
            val director = m__m
            if (director != null && director.isRedirect(13)) {
                return director.invocationDispatch(13, this, EmptyArgs.EMPTY) as Boolean
            }
            return _shouldInitBranoMex
        }

    val maxHistoryCount: Int
        get() {
            val director = m__m
            if (director != null && director.isRedirect(14)) {
                return director.invocationDispatch(14, this, EmptyArgs.EMPTY) as Int
            }
            return _maxHistoryCount
        }

    val autoExchangeToken: Boolean
        get() {
            val director = m__m
            if (director != null && director.isRedirect(15)) {
                return director.invocationDispatch(15, this, EmptyArgs.EMPTY) as Boolean
            }
            return _autoExchangeToken
        }

    val sdkPassportDomainOS: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(16)) {
                return director.invocationDispatch(16, this, EmptyArgs.EMPTY) as String
            }
            return _sdkPassportDomainOS
        }

    val sdkPassportDomainOSUs: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(17)) {
                return director.invocationDispatch(17, this, EmptyArgs.EMPTY) as String
            }
            return _sdkPassportDomainOSUs
        }

    val sdkPassportDomainOSEu: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(18)) {
                return director.invocationDispatch(18, this, EmptyArgs.EMPTY) as String
            }
            return _sdkPassportDomainOSEu
        }

    val sdkPassportStaticDomainOS: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(19)) {
                return director.invocationDispatch(19, this, EmptyArgs.EMPTY) as String
            }
            return _sdkPassportStaticDomainOS
        }

    val webviewTheme: WebviewTheme
        get() {
            val director = m__m
            if (director != null && director.isRedirect(20)) {
                return director.invocationDispatch(20, this, EmptyArgs.EMPTY) as WebviewTheme
            }
            return _webviewTheme
        }

    val enableGeeTest4: Boolean
        get() {
            val director = m__m
            if (director != null && director.isRedirect(21)) {
                return director.invocationDispatch(21, this, EmptyArgs.EMPTY) as Boolean
            }
            return _enableGeeTest4
        }

    /**
     * The componentN operators let callers destructure an instance in constructor order, for
     * example val (app, appId) = entity. They use indexes 22 to 43, separate from the getters' 0
     * to 21, so redirecting a getter does not change what destructuring yields, and the reverse
     * also holds.
     */
    operator fun component1(): Application {
        val director = m__m
        if (director != null && director.isRedirect(22)) {
            return director.invocationDispatch(22, this, EmptyArgs.EMPTY) as Application
        }
        // This reads the backing field directly rather than through the app getter. A redirect on
        // index 0 therefore has no effect here.
        return _app
    }

    operator fun component2(): String {
        val director = m__m
        if (director != null && director.isRedirect(23)) {
            return director.invocationDispatch(23, this, EmptyArgs.EMPTY) as String
        }
        return _appId
    }

    operator fun component3(): EnvConfig2 {
        val director = m__m
        if (director != null && director.isRedirect(24)) {
            return director.invocationDispatch(24, this, EmptyArgs.EMPTY) as EnvConfig2
        }
        return _environment
    }

    operator fun component4(): String {
        val director = m__m
        if (director != null && director.isRedirect(25)) {
            return director.invocationDispatch(25, this, EmptyArgs.EMPTY) as String
        }
        return _gameBiz
    }

    operator fun component5(): String {
        val director = m__m
        if (director != null && director.isRedirect(26)) {
            return director.invocationDispatch(26, this, EmptyArgs.EMPTY) as String
        }
        return _appVersion
    }

    operator fun component6(): String {
        val director = m__m
        if (director != null && director.isRedirect(27)) {
            return director.invocationDispatch(27, this, EmptyArgs.EMPTY) as String
        }
        return _languageCode
    }

    operator fun component7(): String {
        val director = m__m
        if (director != null && director.isRedirect(28)) {
            return director.invocationDispatch(28, this, EmptyArgs.EMPTY) as String
        }
        return _googleClientId
    }

    operator fun component8(): String {
        val director = m__m
        if (director != null && director.isRedirect(29)) {
            return director.invocationDispatch(29, this, EmptyArgs.EMPTY) as String
        }
        return _twitterKey
    }

    operator fun component9(): String {
        val director = m__m
        if (director != null && director.isRedirect(30)) {
            return director.invocationDispatch(30, this, EmptyArgs.EMPTY) as String
        }
        return _twitterClientId
    }

    operator fun component10(): String {
        val director = m__m
        if (director != null && director.isRedirect(31)) {
            return director.invocationDispatch(31, this, EmptyArgs.EMPTY) as String
        }
        return _discordClientId
    }

    operator fun component11(): String {
        val director = m__m
        if (director != null && director.isRedirect(32)) {
            return director.invocationDispatch(32, this, EmptyArgs.EMPTY) as String
        }
        return _deviceId
    }

    operator fun component12(): LandaDorProducts {
        val director = m__m
        if (director != null && director.isRedirect(33)) {
            return director.invocationDispatch(33, this, EmptyArgs.EMPTY) as LandaDorProducts
        }
        return _product
    }

    /**
     * component13 maps to clientType, the 13th constructor parameter; each componentN maps to the
     * Nth parameter in the same way, with component22 mapping to enableGeeTest4.
     */
    operator fun component13(): Int {
        val director = m__m
        if (director != null && director.isRedirect(34)) {
            return director.invocationDispatch(34, this, EmptyArgs.EMPTY) as Int
        }
        return _clientType
    }

    operator fun component14(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(35)) {
            return director.invocationDispatch(35, this, EmptyArgs.EMPTY) as Boolean
        }
        return _shouldInitBranoMex
    }

    operator fun component15(): Int {
        val director = m__m
        if (director != null && director.isRedirect(36)) {
            return director.invocationDispatch(36, this, EmptyArgs.EMPTY) as Int
        }
        return _maxHistoryCount
    }

    operator fun component16(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(37)) {
            return director.invocationDispatch(37, this, EmptyArgs.EMPTY) as Boolean
        }
        return _autoExchangeToken
    }

    operator fun component17(): String {
        val director = m__m
        if (director != null && director.isRedirect(38)) {
            return director.invocationDispatch(38, this, EmptyArgs.EMPTY) as String
        }
        return _sdkPassportDomainOS
    }

    operator fun component18(): String {
        val director = m__m
        if (director != null && director.isRedirect(39)) {
            return director.invocationDispatch(39, this, EmptyArgs.EMPTY) as String
        }
        return _sdkPassportDomainOSUs
    }

    operator fun component19(): String {
        val director = m__m
        if (director != null && director.isRedirect(40)) {
            return director.invocationDispatch(40, this, EmptyArgs.EMPTY) as String
        }
        return _sdkPassportDomainOSEu
    }

    operator fun component20(): String {
        val director = m__m
        if (director != null && director.isRedirect(41)) {
            return director.invocationDispatch(41, this, EmptyArgs.EMPTY) as String
        }
        return _sdkPassportStaticDomainOS
    }

    operator fun component21(): WebviewTheme {
        val director = m__m
        if (director != null && director.isRedirect(42)) {
            return director.invocationDispatch(42, this, EmptyArgs.EMPTY) as WebviewTheme
        }
        return _webviewTheme
    }

    operator fun component22(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(43)) {
            return director.invocationDispatch(43, this, EmptyArgs.EMPTY) as Boolean
        }
        return _enableGeeTest4
    }

    /**
     * Every parameter defaults to this instance's backing field, not to the possibly redirected
     * getter. Changing one value, as in copy(languageCode = "fr"), gives a new instance that
     * shares the other 21 values and leaves this one untouched.
     */
    fun copy(
        app: Application = _app,
        appId: String = _appId,
        environment: EnvConfig2 = _environment,
        gameBiz: String = _gameBiz,
        appVersion: String = _appVersion,
        languageCode: String = _languageCode,
        googleClientId: String = _googleClientId,
        twitterKey: String = _twitterKey,
        twitterClientId: String = _twitterClientId,
        discordClientId: String = _discordClientId,
        deviceId: String = _deviceId,
        product: LandaDorProducts = _product,
        clientType: Int = _clientType,
        shouldInitBranoMex: Boolean = _shouldInitBranoMex,
        maxHistoryCount: Int = _maxHistoryCount,
        autoExchangeToken: Boolean = _autoExchangeToken,
        sdkPassportDomainOS: String = _sdkPassportDomainOS,
        sdkPassportDomainOSUs: String = _sdkPassportDomainOSUs,
        sdkPassportDomainOSEu: String = _sdkPassportDomainOSEu,
        sdkPassportStaticDomainOS: String = _sdkPassportStaticDomainOS,
        webviewTheme: WebviewTheme = _webviewTheme,
        enableGeeTest4: Boolean = _enableGeeTest4,
    ): TorvoVexConfigEntity {
        val director = m__m
        if (director != null && director.isRedirect(44)) {
            // Under redirect, index 44 receives all 22 resolved arguments in constructor order,
            // already including the defaults, and must return a TorvoVexConfigEntity or the cast
            // throws.
            return director.invocationDispatch(
                44, this,
                arrayOf<Any?>(
                    app, appId, environment, gameBiz, appVersion, languageCode, googleClientId, twitterKey,
                    twitterClientId, discordClientId, deviceId, product, clientType, shouldInitBranoMex,
                    maxHistoryCount, autoExchangeToken, sdkPassportDomainOS, sdkPassportDomainOSUs,
                    sdkPassportDomainOSEu, sdkPassportStaticDomainOS, webviewTheme, enableGeeTest4,
                ),
            ) as TorvoVexConfigEntity
        }
        // The new instance goes through the normal constructor. Its accessors still consult the
        // same global m__m, so any active redirects apply to the copy as well.
        return TorvoVexConfigEntity(
            app, appId, environment, gameBiz, appVersion, languageCode, googleClientId, twitterKey,
            twitterClientId, discordClientId, deviceId, product, clientType, shouldInitBranoMex,
            maxHistoryCount, autoExchangeToken, sdkPassportDomainOS, sdkPassportDomainOSUs,
            sdkPassportDomainOSEu, sdkPassportStaticDomainOS, webviewTheme, enableGeeTest4,
        )
    }

    /**
     * Index 45 can replace the whole text. Otherwise every backing field is printed in constructor
     * order, using each value's own toString for the Application, EnvConfig2, product and theme
     * objects.
     */
    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect(45)) {
            return director.invocationDispatch(45, this, EmptyArgs.EMPTY) as String
        }
        return "TorvoVexConfigEntity(app=$_app, appId=$_appId, environment=$_environment, gameBiz=$_gameBiz, " +
            "appVersion=$_appVersion, languageCode=$_languageCode, googleClientId=$_googleClientId, " +
            "twitterKey=$_twitterKey, twitterClientId=$_twitterClientId, discordClientId=$_discordClientId, " +
            "deviceId=$_deviceId, product=$_product, clientType=$_clientType, " +
            "shouldInitBranoMex=$_shouldInitBranoMex, maxHistoryCount=$_maxHistoryCount, " +
            "autoExchangeToken=$_autoExchangeToken, sdkPassportDomainOS=$_sdkPassportDomainOS, " +
            "sdkPassportDomainOSUs=$_sdkPassportDomainOSUs, sdkPassportDomainOSEu=$_sdkPassportDomainOSEu, " +
            "sdkPassportStaticDomainOS=$_sdkPassportStaticDomainOS, webviewTheme=$_webviewTheme, " +
            "enableGeeTest4=$_enableGeeTest4)"
    }

    /**
     * Index 46 can replace the result. Otherwise the hash covers the same 22 fields that equals
     * compares, which keeps equal instances hashing alike whenever the non-redirected paths are
     * used on both sides.
     */
    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect(46)) {
            return director.invocationDispatch(46, this, EmptyArgs.EMPTY) as Int
        }
        // The hash is folded as result = result * 31 + next, in constructor order. For example, if
        // app hashed to 2 and appId to 5, the running value after two steps would be 2 * 31 + 5 =
        // 67. Int arithmetic wraps silently on overflow, so large intermediate values never fail.
        var result = _app.hashCode()
        result = result * 31 + _appId.hashCode()
        result = result * 31 + _environment.hashCode()
        result = result * 31 + _gameBiz.hashCode()
        result = result * 31 + _appVersion.hashCode()
        result = result * 31 + _languageCode.hashCode()
        result = result * 31 + _googleClientId.hashCode()
        result = result * 31 + _twitterKey.hashCode()
        result = result * 31 + _twitterClientId.hashCode()
        result = result * 31 + _discordClientId.hashCode()
        result = result * 31 + _deviceId.hashCode()
        result = result * 31 + _product.hashCode()
        // The Int fields are added as their own values with no hashCode call; a clientType of 3
        // adds exactly 3 after the multiply.
        result = result * 31 + _clientType
        // Each Boolean adds 1 when true and 0 when false, so flipping a single flag changes the
        // hash.
        result = result * 31 + (if (_shouldInitBranoMex) 1 else 0)
        result = result * 31 + _maxHistoryCount
        result = result * 31 + (if (_autoExchangeToken) 1 else 0)
        result = result * 31 + _sdkPassportDomainOS.hashCode()
        result = result * 31 + _sdkPassportDomainOSUs.hashCode()
        result = result * 31 + _sdkPassportDomainOSEu.hashCode()
        result = result * 31 + _sdkPassportStaticDomainOS.hashCode()
        result = result * 31 + _webviewTheme.hashCode()
        result = result * 31 + (if (_enableGeeTest4) 1 else 0)
        return result
    }

    /**
     * Under redirect, index 47 receives the other object in a one-element array and must return a
     * Boolean. Only this side's director check runs; other's accessors are never called, because
     * the comparison reads its private fields directly.
     */
    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(47)) {
            return director.invocationDispatch(47, this, arrayOf<Any?>(other)) as Boolean
        }
        // The same reference is equal at once, which skips all 22 field comparisons.
        if (this === other) return true
        // Null and any object that is not a TorvoVexConfigEntity compare unequal. After this
        // check, other is smart-cast, so its private fields can be read directly.
        if (other !is TorvoVexConfigEntity) return false
        if (_app != other._app) return false
        if (_appId != other._appId) return false
        if (_environment != other._environment) return false
        if (_gameBiz != other._gameBiz) return false
        if (_appVersion != other._appVersion) return false
        if (_languageCode != other._languageCode) return false
        if (_googleClientId != other._googleClientId) return false
        if (_twitterKey != other._twitterKey) return false
        if (_twitterClientId != other._twitterClientId) return false
        if (_discordClientId != other._discordClientId) return false
        if (_deviceId != other._deviceId) return false
        // The product is compared by reference identity, not by equals. Two distinct product
        // objects are therefore unequal even if their own equals would call them the same.
        if (_product !== other._product) return false
        if (_clientType != other._clientType) return false
        if (_shouldInitBranoMex != other._shouldInitBranoMex) return false
        if (_maxHistoryCount != other._maxHistoryCount) return false
        if (_autoExchangeToken != other._autoExchangeToken) return false
        if (_sdkPassportDomainOS != other._sdkPassportDomainOS) return false
        if (_sdkPassportDomainOSUs != other._sdkPassportDomainOSUs) return false
        if (_sdkPassportDomainOSEu != other._sdkPassportDomainOSEu) return false
        if (_sdkPassportStaticDomainOS != other._sdkPassportStaticDomainOS) return false
        // The webview theme is also compared by reference identity, the same way as the product.
        if (_webviewTheme !== other._webviewTheme) return false
        // The last field is returned as the result rather than tested, so the method reports true
        // only when all 22 comparisons have passed.
        return _enableGeeTest4 == other._enableGeeTest4
    }

    companion object {
        // Hotfix runtime; when set, redirected members dispatch through it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
