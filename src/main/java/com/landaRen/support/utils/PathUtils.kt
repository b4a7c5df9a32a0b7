package com.landaRen.support.utils

import android.content.Context

object PathUtils {

    /** The app's private files folder, ending with "/". */
    @JvmStatic
    fun getDataFilePath(context: Context): String = context.filesDir.absolutePath + "/"
}
