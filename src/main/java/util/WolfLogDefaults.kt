package util

import com.landaRen.support.utils.ApplicationUtils
import com.landaren.zennorio.commonlib.utils.getApplication

/** Whether the debug panel's log is on while the user has not switched it: in debug builds. */
fun defaultWolfLogOpen(): Boolean = ApplicationUtils.isDebug(getApplication())
