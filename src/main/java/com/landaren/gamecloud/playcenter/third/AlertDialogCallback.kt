package com.landaren.gamecloud.playcenter.third

/** A dialog's button was clicked. */
interface AlertDialogCallback {
    fun onClickCallback()
}

/** A dialog was closed, by a tap outside it or not. */
interface AlertDialogDismissListener {
    fun onClickCallback(isOutSide: Boolean)
}
