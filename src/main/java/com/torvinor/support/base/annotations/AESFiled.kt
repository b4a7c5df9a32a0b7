package com.torvinor.support.base.annotations

/**
 * Marks a String field that ClassFieldAESUtils encrypts and decrypts in place.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AESFiled
