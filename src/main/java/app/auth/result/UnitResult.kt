/*
 * No-value success, built as UnitSuccess() through the default, or an SdkException failure.
 */
package app.auth.result

import app.account.SdkException

sealed interface UnitResult {
    data class UnitSuccess(val unit: Unit = Unit): UnitResult
    data class UnitFailure(val exception: SdkException): UnitResult
}
