package com.torvinor.support.base.utils

import android.content.Context
import com.torvinor.support.base.annotations.AESFiled

/**
 * Encrypts or decrypts, in place, every non-empty String field marked with [AESFiled] on the
 * object and its superclasses, and returns the same object.
 */
object ClassFieldAESUtils {

    @JvmStatic
    fun <T : Any> encrypt(context: Context?, obj: T): T = transform(obj) { AESUtils.encrypt(context, it) }

    @JvmStatic
    fun <T : Any> decrypt(context: Context?, obj: T): T = transform(obj) { AESUtils.decrypt(context, it) }

    private fun <T : Any> transform(obj: T, block: (String) -> String): T {
        var clazz: Class<*>? = obj.javaClass
        while (clazz != null && clazz != Any::class.java) {
            for (field in clazz.declaredFields) {
                if (!field.isAnnotationPresent(AESFiled::class.java) || field.type != String::class.java) {
                    continue
                }
                field.isAccessible = true
                val value = field.get(obj) as String?
                if (!value.isNullOrEmpty()) {
                    field.set(obj, block(value))
                }
            }
            clazz = clazz.superclass
        }
        return obj
    }
}
