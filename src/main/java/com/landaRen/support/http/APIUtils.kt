package com.landaRen.support.http

import com.landaren.combo.common.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object APIUtils {
    // Runs the call and maps its response, or any thrown error, to a Result.
    suspend fun <T : Any> wrap(function: suspend CoroutineScope.() -> BaseResponse<T>): Result<T> {
        // The block always runs on the IO dispatcher, so callers may start it from any thread.
        return withContext(Dispatchers.IO) {
            try {
                val result = function()
                if (result.isSuccess() && result.data != null) Result.Success(result.data)
                else Result.Error(APIException(result.retCode, result.message()))
            } catch (t: Throwable) {
                // Any thrown error, including cancellation, is returned as Error instead of
                // rethrown.
                Result.Error(t)
            }
        }
    }
}
