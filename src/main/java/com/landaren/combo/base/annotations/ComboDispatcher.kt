package com.landaren.combo.base.annotations

/**
 * Marks a dispatcher object and the path under which the factory registers it.
 */
@Target(AnnotationTarget.CLASS)
annotation class ComboDispatcher(val dispatchPath: String, val moduleName: String)
