package torvovex.common

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** Reads the x-rpc-verify response header: the risk-verify ticket and how to verify (1 legacy, 2 web). */
object VerifyHeaderParser {

    data class VerifyHeader(
        @SerializedName("ticket")
        val ticket: String?,
        @SerializedName("verify_type")
        val verifyType: Int?,
    )

    /** Null for a missing header or one that is not the expected JSON. */
    fun parse(raw: String?): VerifyHeader? = try {
        Gson().fromJson(raw, VerifyHeader::class.java)
    } catch (e: Exception) {
        null
    }
}
