package com.landaren.combo.interf

/**
 * Marks a type whose constants are mirrored for the engine's side.
 */
@Target(AnnotationTarget.CLASS)
annotation class ConstFieldGeneration
