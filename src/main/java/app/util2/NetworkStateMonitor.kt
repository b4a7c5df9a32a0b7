package app.util2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import app.util.AppContext

/**
 * Watches the device's network. Listeners hear (connected, onWifi) on every change, on the main
 * thread. getNetworkType answers 0 for no network, 1 for Wi-Fi or Ethernet, 2 to 4 for 2G to 4G,
 * 6 for 5G and 5 for another mobile network.
 */
object NetworkStateMonitor {

    val listeners = mutableListOf<(Boolean, Boolean) -> Unit>()

    private var registered = false

    fun addListener(listener: (Boolean, Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (Boolean, Boolean) -> Unit) {
        listeners.remove(listener)
    }

    /** Starts listening to the system's network changes; once per process. */
    fun register() {
        if (registered) return
        registered = true
        val manager = connectivity(AppContext.getApplication())
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notifyListeners()

            override fun onLost(network: Network) = notifyListeners()

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = notifyListeners()
        })
    }

    private fun notifyListeners() {
        val connected = isNetworkConnected()
        val wifi = isWifi()
        mainHandler.post { listeners.toList().forEach { it(connected, wifi) } }
    }

    private fun connectivity(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun capabilities(context: Context): NetworkCapabilities? {
        val manager = connectivity(context)
        return manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
    }

    fun isNetworkConnected(): Boolean = getNetworkType(AppContext.getApplication()) != 0

    fun isWifi(): Boolean = getNetworkType(AppContext.getApplication()) == 1

    fun getNetworkType(context: Context): Int {
        val caps = capabilities(context) ?: return 0
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        ) return 1
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return 5
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        @Suppress("DEPRECATION")
        return when (runCatching { telephony?.networkType }.getOrNull()) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT -> 2
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 3
            TelephonyManager.NETWORK_TYPE_LTE -> 4
            TelephonyManager.NETWORK_TYPE_NR -> 6
            else -> 5
        }
    }
}
