/*
 * Action that asks the holder to retry dispatch, always passing true.
 */
package com.landaren.gamecloud.playcenter.third

class RetryDispatchAction(
    private val holder: BaseSdkHolder,
) : () -> Unit {

    override fun invoke() {
        holder.retryDispatch(true)
    }
}
