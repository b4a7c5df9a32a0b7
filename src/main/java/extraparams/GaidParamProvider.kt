/*
 * Supplies the Google advertising ID under the key gaid. init starts a background thread that asks
 * AdvertisingIdClient for the ID and stores it in a volatile field. getValue only reads that
 * field, so it returns null until the lookup has finished, and stays null if the lookup fails or
 * gives no ID. Failures are only logged.
 */
package extraparams

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.landaren.aerial.core.api.IExtraParamProvider
import com.landaren.aerial.core.utils.LogUtil
import java.io.IOException

class GaidParamProvider : IExtraParamProvider {
    /**
     * Volatile because the fetch thread writes it while getValue reads it on other threads.
     */
    @Volatile
    var gaid: String? = null

    companion object {
        const val TAG = "OSExtraParamProvider"

        /**
         * A blocking call, so it runs only on the thread started by fetchGaidAsync. The last catch
         * takes any Throwable, so no failure escapes the thread, and each failure leaves gaid
         * unchanged.
         */
        private fun fetchAdvertisingId(context: Context, provider: GaidParamProvider) {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                info.id?.let { id ->
                    provider.gaid = id
                }
            } catch (e: IOException) {
                Log.e(TAG, e.message ?: "IOException in getAdvertisingIdInfo")
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.message ?: "IllegalStateException in getAdvertisingIdInfo")
            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.e(TAG, e.message ?: "GooglePlayServicesNotAvailableException")
            } catch (e: GooglePlayServicesRepairableException) {
                Log.e(TAG, e.message ?: "GooglePlayServicesRepairableException")
            } catch (e: Throwable) {
                Log.e(TAG, e.message ?: "Throwable in getAdvertisingIdInfo")
            }
        }
    }

    override fun getKey(): String = "gaid"

    @Synchronized
    fun fetchGaidAsync(context: Context) {
        Thread { fetchAdvertisingId(context, this) }.start()
    }

    override fun getValue(): String? {
        return gaid
    }

    override fun init(context: Context) {
        fetchGaidAsync(context)
        LogUtil.d("OSExtraParamProvider init is called")
    }

    override fun isWhiteListEnable(): Boolean = true
}
