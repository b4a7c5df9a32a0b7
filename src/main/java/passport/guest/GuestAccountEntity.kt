package passport.guest

import com.google.gson.annotations.SerializedName

/**
 * 游客账号实体类
 */
data class GuestAccountEntity(
    @SerializedName("guest_id")
    val guestId: String,
    @SerializedName("loginTime")
    val loginTime:Long
)
