package app.device2

import app.crypto.RsaCipher

/** Seals an auth ticket with the account SDK's public key before it leaves the SDK. */
object TicketCipher {
    fun encrypt(ticket: String): String = RsaCipher.encryptByPublicKey(ticket)
}
