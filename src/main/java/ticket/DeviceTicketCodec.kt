package ticket

import android.util.Base64

/**
 * Decodes the action ticket that an authorising app hands back in its reply link. The ticket
 * travels as URL-safe Base64 of its UTF-8 text, so the reply link needs no further escaping.
 */
object DeviceTicketCodec {

    @JvmStatic
    fun encode(ticket: String): String =
        Base64.encodeToString(ticket.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP)

    @JvmStatic
    fun decode(encoded: String): String =
        String(Base64.decode(encoded, Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8)
}
