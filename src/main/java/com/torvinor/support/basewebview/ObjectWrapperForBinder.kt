package com.torvinor.support.basewebview

import android.os.Binder

/**
 * Hands an object to an activity of the same process through an intent's binder extra.
 */
class ObjectWrapperForBinder(val data: Any?) : Binder()
