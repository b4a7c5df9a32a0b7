/*
 * Maps a numeric error code and message to an SdkException subtype: three codes give
 * MessageException, -20071 gives DefaultCodeException, and every other code gives ClientException.
 */
package account.sdk

import app.account.ClientException
import app.account.DefaultCodeException
import app.account.MessageException
import app.account.SdkException

object ErrorFactory {
fun createError(code: Int, msg: String): SdkException {
    return when {
        code in listOf(-20072, -20073, -20074) -> MessageException(code, msg)
        code == -20071 -> DefaultCodeException(code, msg)
        else -> ClientException(code,msg)  /*其它都作为ClientException*/
    }
}
}
