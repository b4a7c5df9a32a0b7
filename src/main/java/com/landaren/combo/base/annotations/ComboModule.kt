package com.landaren.combo.base.annotations

/**
 * Marks a module object and the path under which the factory registers it.
 */
@Target(AnnotationTarget.CLASS)
annotation class ComboModule(val dispatchPath: String, val moduleName: String)
