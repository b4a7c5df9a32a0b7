package cdkey.ui

import android.text.method.ArrowKeyMovementMethod

/** The CD key field's movement method: the cursor moves and selects as in any editable field. */
object CdkeyInputMovementMethod : ArrowKeyMovementMethod()
