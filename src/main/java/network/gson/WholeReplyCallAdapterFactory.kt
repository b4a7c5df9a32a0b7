package network.gson

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * A call that asks for the whole reply (an Observable of Response, such as the order server's
 * createOrder) reads the reply's retcode and headers itself: its body type reaches the converter
 * wrapped in Response, so the converter leaves a non-zero retcode to the caller.
 */
class WholeReplyCallAdapterFactory : CallAdapter.Factory() {

    @Suppress("UNCHECKED_CAST")
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val reply = (returnType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        if (reply == null || getRawType(reply) != Response::class.java) return null
        val delegate = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Any>
        return object : CallAdapter<Any, Any> by delegate {
            override fun responseType(): Type = reply
        }
    }
}
