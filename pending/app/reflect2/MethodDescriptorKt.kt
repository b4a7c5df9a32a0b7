package app.reflect2

import app.reflect4.JvmTypeNames
import java.lang.reflect.Method

/**
 * Same as [toDescriptor].
 */
fun Method.jvmDescriptor(): String {
    return toDescriptor()
}

/**
 * Builds the JVM method descriptor string: the method name followed by the parameter
 * descriptors in parentheses and the return type descriptor. For example draw(IIII)V.
 */
@JvmName("toDescriptor")
fun Method.toDescriptor(): String {
    return buildString {
        // The method name comes first, so draw(int,int,int,int) returning void gives draw(IIII)V
        // rather than a bare descriptor.
        append(name)
        append('(')
        for (param in parameterTypes) {
            append(JvmTypeNames.desc(param))
        }
        append(')')
        append(JvmTypeNames.desc(returnType))
    }
}
