/*
 * Turns JVM type descriptors into Class objects. Single letters map to primitive classes (V maps
 * to java.lang.Void), L...; names are loaded with Class.forName after slashes become dots, and
 * each leading [ adds one array dimension. classForDescriptor handles exactly one descriptor,
 * parameterTypes walks a run of them, and methodTypes splits a "(params)return" method descriptor
 * and uses both. parseValue converts a value to the primitive named by a one-letter descriptor, or
 * casts it to the described class.
 */
package app.reflect3

import java.util.LinkedList
import log.SelronexLog.logVerbose
import annotations.ApiMarker

object TypeDescriptors {
    /**
     * The nine classes returned by the single-letter branches below, including the java.lang.Void
     * class for V.
     */
    val primitiveTypes: Set<Class<*>> = setOf(
        java.lang.Void::class.java,
        Int::class.javaPrimitiveType!!,
        Byte::class.javaPrimitiveType!!,
        Long::class.javaPrimitiveType!!,
        Double::class.javaPrimitiveType!!,
        Float::class.javaPrimitiveType!!,
        Char::class.javaPrimitiveType!!,
        Short::class.javaPrimitiveType!!,
        Boolean::class.javaPrimitiveType!!,
    )

    /**
     * Parses one complete descriptor; methodTypes uses it for the return type and parseValue for
     * non-primitive values.
     */
    @ApiMarker
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    internal fun classForDescriptor(descriptor: String): Class<*> {
        var pos = 0
        var arrayDims = 0
        // An empty descriptor, or one made only of '[', throws StringIndexOutOfBoundsException on
        // this read.
        var c = descriptor.get(pos)
        while (c == '[') {
            ++arrayDims
            c = descriptor.get(++pos)
        }
        var result: Class<*>
        if (c == 'L') {
            ++pos
            // Without a ';', indexOf gives -1 and substring throws.
            val endPos = descriptor.indexOf(';', pos)
            val objectClassName = descriptor.substring(pos, endPos)
            // pos is left on the ';' so that the shared ++pos below steps past it, the same way it
            // steps past a one-letter type.
            pos = endPos

            // Canonicalize 'com/example/Foo' to 'com.example.Foo'.
            result = Class.forName(objectClassName.replace('/', '.'))
        } else if (c == 'V') {
            result = java.lang.Void::class.java
        } else if (c == 'I') {
            result = Int::class.javaPrimitiveType!!
        } else if (c == 'B') {
            result = Byte::class.javaPrimitiveType!!
        } else if (c == 'J') {
            result = Long::class.javaPrimitiveType!!
        } else if (c == 'D') {
            result = Double::class.javaPrimitiveType!!
        } else if (c == 'F') {
            result = Float::class.javaPrimitiveType!!
        } else if (c == 'C') {
            result = Char::class.javaPrimitiveType!!
        } else if (c == 'S') {
            result = Short::class.javaPrimitiveType!!
        } else if (c == 'Z') {
            result = Boolean::class.javaPrimitiveType!!
        } else {
            throw RuntimeException("bad descriptor: $descriptor")
        }
        // Rejects trailing text. For "I", pos becomes 1, which equals the length and passes; "IJ"
        // or "Ljava/lang/String;I" throws here.
        if (++pos != descriptor.length) {
            throw RuntimeException("multiple descriptors?: $descriptor")
        }
        if (arrayDims == 0) {
            return result
        }

        // One dimension of length 1 per '['.
        val sizes = ArrayList<Int>()
        while (arrayDims-- > 0) {
            sizes.add(1)
        }
        val dims = sizes.toIntArray()


        // The array instance exists only to obtain its class and is then discarded. For "[[I" this
        // creates an int[1][1] and returns int[][].
        val sv = java.lang.reflect.Array.newInstance(result, *dims)
        return sv.javaClass
    }

    @ApiMarker
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    internal fun methodTypes(descriptor: String): List<Class<*>> {
        val result = LinkedList<Class<*>>()

        // Skip '('.
        var pos = descriptor.indexOf(")", 0)

        // Parameters lie between index 1 and the ')', so the descriptor must start with '('. For
        // "(I[J)Ljava/lang/String;" the ')' is at 4, the parameters "I[J" give int and long[], pos
        // becomes 5, and the result is [int, long[], String] with the return type last.
        result.addAll(parameterTypes(descriptor.substring(1, pos)))
        pos += 1

        // Add the return type.
        val returnType = descriptor.substring(pos)
        // classForDescriptor throws if anything follows the return type.
        result.add(classForDescriptor(returnType))
        return result
    }

    @ApiMarker
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    internal fun parameterTypes(descriptor: String): List<Class<*>> {
        val result = LinkedList<Class<*>>()
        // An empty string yields an empty list. There is no end-of-string check, because after
        // each type the loop simply continues with the next descriptor.
        var pos = 0
        while (pos < descriptor.length) {
            var arrayDims = 0
            var c = descriptor.get(pos)
            while (c == '[') {
                ++arrayDims
                c = descriptor.get(++pos)
            }
            val type: Class<*>
            if (c == 'L') {
                ++pos
                val endPos = descriptor.indexOf(';', pos)
                val objectClassName = descriptor.substring(pos, endPos)

                // Canonicalize 'com/example/Foo' to 'com.example.Foo'.
                type = Class.forName(objectClassName.replace('/', '.'))
                // pos sits on the ';' here, or on the letter for primitives, so the pos += 1 at
                // the loop end moves to the start of the next descriptor.
                pos = endPos
            } else if (c == 'V') {
                type = java.lang.Void::class.java
            } else if (c == 'I') {
                type = Int::class.javaPrimitiveType!!
            } else if (c == 'B') {
                type = Byte::class.javaPrimitiveType!!
            } else if (c == 'J') {
                type = Long::class.javaPrimitiveType!!
            } else if (c == 'D') {
                type = Double::class.javaPrimitiveType!!
            } else if (c == 'F') {
                type = Float::class.javaPrimitiveType!!
            } else if (c == 'C') {
                type = Char::class.javaPrimitiveType!!
            } else if (c == 'S') {
                type = Short::class.javaPrimitiveType!!
            } else if (c == 'Z') {
                type = Boolean::class.javaPrimitiveType!!
            } else {
                throw RuntimeException("bad descriptor: $descriptor")
            }

            if (arrayDims == 0) {
                result.add(type)
            } else {
                // One dimension of length 1 per '['.
                val sizes = ArrayList<Int>()
                while (arrayDims-- > 0) {
                    sizes.add(1)
                }
                val dims = sizes.toIntArray()


                val sv = java.lang.reflect.Array.newInstance(type, *dims)
                result.add(sv.javaClass)
            }
            pos += 1
        }
        return result
    }

    @ApiMarker
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    internal fun parseValue(desc: String, value: Any): Any {
        // Primitive conversion goes through toString(), so either the String "42" or the Int 42
        // gives 42 for "I". A non-numeric string throws NumberFormatException.
        val primitiveValue = value.toString()
        // "C" needs exactly one character or single() throws. "Z" is true only for "true" in any
        // letter case; any other text gives false.
        return when (desc) {
            "B" -> primitiveValue.toByte()
            "C" -> primitiveValue.single()
            "D" -> primitiveValue.toDouble()
            "F" -> primitiveValue.toFloat()
            "I" -> primitiveValue.toInt()
            "J" -> primitiveValue.toLong()
            "S" -> primitiveValue.toShort()
            "Z" -> primitiveValue.toBoolean()
            else -> {
                logVerbose("$desc is not primitive type, value: $value")
                // Other descriptors must name a class that value is an instance of, or cast throws
                // ClassCastException; the class lookup may throw ClassNotFoundException.
                classForDescriptor(desc).cast(value)
            }
        }
    }

    @ApiMarker
    @JvmStatic
    internal fun unbox(value: Any): Any {
        // Every branch returns value itself, Boolean included, since value == true has the same
        // truth value; the result is typed Any.
        return when (value) {
            is Int -> value
            is Byte -> value
            is Long -> value
            is Double -> value
            is Float -> value
            is Char -> value
            is Short -> value
            is Boolean -> value == true
            else -> value
        }
    }

    /**
     * Takes an internal name such as java/lang/String, not a full descriptor. A descriptor like
     * "Ljava/lang/String;" is not unwrapped and fails with ClassNotFoundException.
     */
    @ApiMarker
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun classForName(descriptor: String): Class<*> {
        // Canonicalize 'com/example/Foo' to 'com.example.Foo'.
        return Class.forName(descriptor.replace("/", "."))
    }
}
