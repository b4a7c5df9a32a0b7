package com.landaren.combo.base.annotations

/**
 * Marks a module function whose result goes back to the engine at once.
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
annotation class ComboInvokeReturn(val funcName: String)
