package com.landaren.combo.dialog

import android.content.Context
import com.landaren.combo.views.TwoButtonCustomDialogLayout

/**
 * The two-button dialog under the name its callers use: a missing text shows as empty.
 */
class TwoButtonDialog(
    context: Context,
    listener: OnClickListener?,
    titleText: String?,
    tipText: CharSequence?,
    leftText: String?,
    rightText: String?
) : TwoButtonCustomDialog(context, listener, titleText ?: "", tipText ?: "", leftText ?: "", rightText ?: "") {

    interface OnClickListener : TwoButtonCustomDialogLayout.OnClickListener
}
