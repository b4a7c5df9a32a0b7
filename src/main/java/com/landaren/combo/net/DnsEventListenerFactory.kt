/*
 * Supplies OkHttp with one DnsEventListener per call. When ComboInternal's DNS instance exists,
 * dnsStart tries system DNS first. Only if that returns nothing or throws does it ask that
 * instance to look the host up, then mark the call. callEnd then records an
 * "ip_direct_access_success" event with the request host through H5LogProxy, but only for marked
 * calls. The mark is kept in the listener, so it relies on dnsStart running before callEnd on the
 * same call.
 */
package com.landaren.combo.net

import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Call
import okhttp3.Dns
import okhttp3.EventListener

class DnsEventListenerFactory: EventListener.Factory{
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    override fun create(call: Call): EventListener {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    arrayOf<Any>(call)
                ) as EventListener
            }
        }
        // A fresh listener per call keeps isUseHttp from carrying over between calls.
        return DnsEventListener()
    }

    class DnsEventListener: EventListener() {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
        /**
         * Written by dnsStart and read by callEnd. It stays false when no DNS instance exists or
         * when system DNS returns addresses.
         */
        private var isUseHttp = false

        override fun callEnd(call: Call) {
            m__m?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(
                        1,
                        this,
                        arrayOf<Any>(call)
                    )
                    return
                }
            }
            // The instance is checked again at call end, so no event is recorded if it has become
            // null by then.
            if (ComboInternal.dnsInternal()?.getInstance() != null) {
                if(isUseHttp) {
                    H5LogProxy.recordEvent(
                        mapOf(
                            "event_name" to "ip_direct_access_success",
                            "server_host" to call.request().url().host()
                        )
                    )
                }
            }
        }

        override fun dnsStart(call: Call, domainName: String) {
            m__m?.let {
                if (it.isRedirect(0)) {
                    it.invocationDispatch(
                        0,
                        this,
                        arrayOf<Any>(call, domainName)
                    )
                    return
                }
            }
            if (ComboInternal.dnsInternal()?.getInstance() != null) {
                try {
                    // Dns.SYSTEM.lookup throws UnknownHostException for a host it cannot resolve.
                    // The empty catch lets control fall through to the second lookup.
                    val lookups = Dns.SYSTEM.lookup(domainName)
                    if(lookups.isNotEmpty()) {
                        isUseHttp = false
                        return
                    }
                }catch (e: Exception) {
                }
                try {
                    // The returned addresses are not used in this method. isUseHttp becomes true
                    // only if this lookup returns without throwing, and a throw leaves the flag
                    // unchanged.
                    ComboInternal.dnsInternal()?.getInstance()
                        ?.lookup(
                            domainName,
                            true
                        )
                    isUseHttp = true
                }catch (e: Exception) { }

            }

        }
    }
}
