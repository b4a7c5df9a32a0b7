package com.landaren.sdk.weltelor.constant

/** The kind of token sent with a watermark request, as the x-rpc-unify_token_type header value. */
enum class WelteLorTokenType(val typeValue: Int) {
    GAME_TOKEN(1)
}
