package com.landaren.combo.base.annotations

/**
 * Marks a module function that the engine calls with a callback.
 */
@Target(AnnotationTarget.FUNCTION)
annotation class ComboInvoke(val funcName: String)
