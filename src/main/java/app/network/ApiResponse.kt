/*
 * Gson-mapped API reply of message, retcode and a payload that can check itself; isValid combines
 * a rebuild check with the payload's own validate().
 */
package app.network

import com.google.gson.annotations.SerializedName

/**
 * @description 远程配置返回的实体
 */
// define a schema for APIs
open class ApiResponse<T>(
    @SerializedName("message") val message: String = "",
    @SerializedName("retcode") val retcode: Int = -1,
    @SerializedName("data") val data: T,
) where T : ConfigValidatable {

    constructor(other: ApiResponse<T>) : this(other.message, other.retcode, other.data)

    fun isValid(): Boolean {
        // Rebuilding through the copy constructor re-runs Kotlin's non-null parameter checks, so
        // it fails if Gson left message or data null.
        return runCatching { ApiResponse(this) }.isSuccess && data.validate()
    }

    override fun toString(): String {
        return "message: $message, retcode: $retcode, data: $data"
    }
}
