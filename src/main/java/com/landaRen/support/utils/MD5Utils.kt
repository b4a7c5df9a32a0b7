package com.landaRen.support.utils

import app.util.Md5Utils

object MD5Utils {

    /** Lower-case hex MD5 of the UTF-8 text. */
    @JvmStatic
    fun toMD5(text: String): String = Md5Utils.stringMd5(text)
}
