/*
 * Supplies the SIM operator code under the key carrier, read from the TelephonyManager of the
 * context that init stored.
 */
package extraparams

import android.content.Context
import android.telephony.TelephonyManager
import com.landaren.aerial.core.api.IExtraParamProvider

class CarrierParamProvider :IExtraParamProvider {





    var context: Context? = null
    override fun getKey(): String {
        return "carrier"
    }

    override fun getValue(): String? {
        // Null until init has stored a context, and also null when the telephony service is not
        // available.
        return context?.let { readSimOperator(it) }
    }

    override fun init(context: Context) {
        this.context = context
    }

    override fun isWhiteListEnable(): Boolean {
        return true
    }

    fun readSimOperator(context: Context): String? {
        // simOperator is the numeric MCC+MNC code of the SIM.
        val telephoneManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephoneManager?.simOperator

    }



}
