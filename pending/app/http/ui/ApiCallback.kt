/*
 * Turns Retrofit outcomes for a BaseEntity-wrapped call into the abstract hooks onSuccess and
 * onError, and then calls onFinish. Transport failures show a localized toast before onError. A
 * non-2xx status or a non-zero retCode becomes a NetworkError or a ResponseError carrying a code
 * and a message. Each method first asks the shared companion director whether to redirect, passing
 * its own index. When it does, invocationDispatch runs instead and the local body, including
 * onFinish, is skipped.
 */
package app.http.ui

import android.content.Context
import app.http.error.NetworkError
import app.http.error.ResponseError
import app.language2.LanguageManager
import app.shell.ToastHelper
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class ApiCallback<T> : Callback<BaseEntity<T>> {
    protected val context: Context

    constructor(context: Context) {
        this.context = context
    }

    abstract fun onSuccess(data: T?)

    abstract fun onError(throwable: Throwable)

    override fun onFailure(call: Call<BaseEntity<T>>, t: Throwable) {
        val rd = director
        // A redirect returns at once, so no toast, onError or onFinish runs from this method.
        if (rd != null && rd.isRedirect("3408405", 0)) {
            rd.invocationDispatch("3408405", 0, this, *arrayOf<Any>(call, t))
            return
        }
        // Only a SocketTimeoutException gets the "http_time_out" text; every other throwable,
        // ConnectException included, shows "unknown_host".
        if (t is UnknownHostException) {
            ToastHelper.show(context, LanguageManager.getText("unknown_host"))
        } else if (t is SocketTimeoutException) {
            ToastHelper.show(context.applicationContext, LanguageManager.getText("http_time_out"))
        } else if (t is ConnectException) {
            ToastHelper.show(context.applicationContext, LanguageManager.getText("unknown_host"))
        } else {
            ToastHelper.show(context.applicationContext, LanguageManager.getText("unknown_host"))
        }
        onError(t)
        onFinish()
    }

    override fun onResponse(call: Call<BaseEntity<T>>, response: Response<BaseEntity<T>>) {
        val rd = director
        if (rd != null && rd.isRedirect("3408405", 3)) {
            rd.invocationDispatch("3408405", 3, this, *arrayOf<Any>(call, response))
            return
        }
        if (response.isSuccessful) {
            // A 2xx reply with no body is reported as a ResponseError with code CODE_NET_ERROR
            // (-1) and no toast.
            if (response.body() == null) {
                val throwable = ResponseError()
                throwable.code = CODE_NET_ERROR
                throwable.errorMessage = LanguageManager.getText("net_work_error")
                onError(throwable)
            } else {
                val body: BaseEntity<T> = response.body()!!
                // Example: retCode 0 passes data, possibly null, to onSuccess; retCode 5 toasts
                // body.msg when allowed and reports a ResponseError with code 5.
                if (body.retCode != CODE_SUCCESS) {
                    if (shouldShowErrorToast()) {
                        ToastHelper.show(context, body.msg)
                    }
                    val throwable = ResponseError()
                    throwable.code = body.retCode
                    throwable.errorMessage = body.msg
                    onError(throwable)
                } else {
                    onSuccess(body.data)
                }
            }
        } else {
            // A non-2xx status, e.g. 404, becomes a NetworkError with that status and the reason
            // phrase, with no toast.
            val networkError = NetworkError()
            networkError.code = response.code()
            networkError.errorMessage = response.message()
            onError(networkError)
        }
        onFinish()
    }

    /**
     * Returns true unless index 2 is redirected, in which case the dispatched result must be a
     * Boolean or the cast throws.
     */
    fun shouldShowErrorToast(): Boolean {
        val rd = director
        return if (rd != null && rd.isRedirect("3408405", 2)) {
            rd.invocationDispatch("3408405", 2, this, *arrayOf<Any>()) as Boolean
        } else {
            true
        }
    }

    open fun onFinish() {
        val rd = director
        if (rd != null && rd.isRedirect("3408405", 1)) {
            rd.invocationDispatch("3408405", 1, this, *arrayOf<Any>())
        }
    }

    companion object {
        @JvmField
        var director: RuntimeDirector? = null

        const val CODE_SUCCESS: Int = 0
        const val CODE_NET_ERROR: Int = -1
    }
}
