/*
 * Wraps a response holding a Data payload, a message and a retcode. Each is read through a getter
 * that first offers the call to the shared m__m under key "7c761275" with index 0, 1 or 2.
 */
package game.auth

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class GameAuthKeyBean(
    private val data: Data,
    private val message: String,
    private val retcode: Int
) {

    fun getDataValue(): Data {
        m__m?.let {
            if (it.isRedirect("7c761275", 0)) {
                // When redirected, the caller gets whatever Data the dispatch returns, which need
                // not be this instance's field.
                return it.invocationDispatch("7c761275", 0, this, *arrayOfNulls<Any>(0)) as Data
            }
        }
        return data
    }

    fun getMessageValue(): String {
        m__m?.let {
            if (it.isRedirect("7c761275", 1)) {
                return it.invocationDispatch("7c761275", 1, this, *arrayOfNulls<Any>(0)) as String
            }
        }
        return message
    }

    fun getRetcodeValue(): Int {
        m__m?.let {
            if (it.isRedirect("7c761275", 2)) {
                return it.invocationDispatch("7c761275", 2, this, *arrayOfNulls<Any>(0)) as Int
            }
        }
        return retcode
    }

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

    }

}
