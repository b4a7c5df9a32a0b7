package com.torvinor.support.base.utils

import android.annotation.SuppressLint
import android.content.Context

/**
 * String encryption for preferences, keyed by the context handed to [init] (see [AESUtils]).
 */
@SuppressLint("StaticFieldLeak")
object CryptoUtils {

    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun AESEncrypt(plain: String): String = AESUtils.encrypt(context, plain)

    @JvmStatic
    fun AESDecrypt(encrypted: String): String = AESUtils.decrypt(context, encrypted)
}
