package com.landaren.aerial.processor.annotation

/** Marks a collector of one named piece of device data. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class AerialPiece(val pieceName: String)
