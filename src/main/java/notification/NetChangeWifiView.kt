/*
 * A FrameLayout that inflates view_net_change_wifi into itself. The one- and two-argument
 * constructors chain to the three-argument one with null attributes and style 0, so every
 * construction path inflates the layout.
 */
package notification

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import res.R

class NetChangeWifiView : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defValue: Int) : super(context, attributeSet, defValue) {
        LayoutInflater.from(context).inflate(R.layout.view_net_change_wifi, this)
    }
}
