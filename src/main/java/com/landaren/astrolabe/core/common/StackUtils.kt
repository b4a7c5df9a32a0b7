/*
 * Formats stack trace elements one per line as four spaces, "at ", the element text and a newline.
 * A null array gives an empty string.
 */
package com.landaren.astrolabe.core.common

fun getStack(elements: Array<StackTraceElement>?): String {
    val retWriter = StringBuilder()
    if (elements != null) {
        for (aStackTrace in elements) {
            retWriter.append("    at ").append(aStackTrace.toString()).append("\n")
        }
    }
    return retWriter.toString()
}
