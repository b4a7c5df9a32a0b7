package com.landaren.combo.base.annotations

/**
 * Names the JSON field that fills a parameter of a ComboInvoke function.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ComboParam(val paramName: String = "")
