/*
 * Holds an auth key, its version and a sign type, exposed only through three getters, each of
 * which may hand its answer to the shared m__m before falling back to the stored field.
 */
package game.auth

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class Data(
    private val authkey: String,
    private val authkey_ver: Int,
    private val sign_type: Int
) {

    fun getAuthkeyValue(): String {
        m__m?.let {
            // Slot 0 under this class's key; when it is redirected, a result that is not a String
            // makes the cast throw.
            if (it.isRedirect("75c905ca", 0)) {
                return it.invocationDispatch("75c905ca", 0, this, *arrayOfNulls<Any>(0)) as String
            }
        }
        return authkey
    }

    fun getAuthkeyVerValue(): Int {
        m__m?.let {
            if (it.isRedirect("75c905ca", 1)) {
                return it.invocationDispatch("75c905ca", 1, this, *arrayOfNulls<Any>(0)) as Int
            }
        }
        return authkey_ver
    }

    fun getSignTypeValue(): Int {
        m__m?.let {
            if (it.isRedirect("75c905ca", 2)) {
                return it.invocationDispatch("75c905ca", 2, this, *arrayOfNulls<Any>(0)) as Int
            }
        }
        return sign_type
    }

    companion object {

        /**
         * A single value shared by every instance; while it is null, each getter returns its own
         * field.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

    }

}
