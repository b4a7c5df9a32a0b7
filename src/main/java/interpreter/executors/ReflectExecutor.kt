/*
 * Executes field, array and invocation bytecode instructions through Java reflection, against an
 * operand stack that another visitor owns. Each handler pops its operands from the top of the
 * stack downward, resolves the class, field, constructor or method named by its descriptor
 * strings, and performs the operation. It pushes any result back through visitConstantValue with a
 * slot width of 2 for long and double values and 1 otherwise. Instructions this class does not
 * override are forwarded unchanged to the wrapped visitor, so both share one stack.
 */
package interpreter.executors

import app.reflect3.TypeDescriptors
import bytecode.model.StackValue
import com.landador.hoyofix.base.models.ComputationalType
import selronex.InstanceHolder
import hotfix.interpreter.BytecodeVisitor
import hotfix.invoke.InvokeLinker
import java.lang.reflect.Array

/**
 * Kotlin delegation supplies pop, visitConstantValue and every visit method not overridden here
 * from executor.
 */
class ReflectExecutor(val executor: BytecodeVisitor) : BytecodeVisitor by executor {
    /**
     * Prepares a popped stack value to be passed to a reflective call. Boolean parameters go
     * through normalizeToBoolean, and Void passes the raw value through. Every other non-null
     * value is unboxed via TypeDescriptors, and null stays null.
     */
    private fun normalizeReflectArgument(type: Class<*>, rawValue: Any?): Any? {
        return when (type) {
            Boolean::class.javaPrimitiveType -> normalizeToBoolean(rawValue)
            Void::class.java -> rawValue
            else -> rawValue?.let(TypeDescriptors::unbox)
        }
    }

    override fun visitGetField(clz: String, name: String, type: String, isStatic: Boolean) {
        // Looks up a field declared on the class itself, including private ones, before falling
        // back to getField. That fallback also finds inherited public fields.
        val field = try {
            TypeDescriptors.classForName(clz).getDeclaredField(name)
        } catch (e: NoSuchFieldException) {
            TypeDescriptors.classForName(clz).getField(name)
        }
        field.isAccessible = true
        // Static fields have no receiver, so the stack is popped only for instance fields.
        val instance = if (isStatic) null else pop().data
        // long and double values take two slots
        visitConstantValue(StackValue(field.get(instance), if (type == "J" || type == "D") 2 else 1))
    }

    override fun visitPutField(clz: String, name: String, type: String, isStatic: Boolean) {
        val field = try {
            TypeDescriptors.classForName(clz).getDeclaredField(name)
        } catch (e: NoSuchFieldException) {
            TypeDescriptors.classForName(clz).getField(name)
        }
        field.isAccessible = true
        // The value sits above the receiver, so it must be popped first.
        val value = pop().data
        val fieldClass = TypeDescriptors.classForDescriptor(type)
        val instance = if (isStatic) null else pop().data
        // Primitive fields are written from the value's string form, parsed against the
        // descriptor. A plain cast would not turn the popped value into the field's primitive
        // type.
        if (fieldClass.isPrimitive) {
            field.set(instance, TypeDescriptors.parseValue(type, value.toString()))
        } else {
            field.set(instance, fieldClass.cast(value))
        }
    }

    override fun visitANewArrayClass(clz: String) {
        // The popped length must already be an Int; any other type fails the cast.
        val len = pop().data as Int
        visitConstantValue(
            StackValue(
                Array.newInstance(
                    if (clz.startsWith("[")) TypeDescriptors.classForDescriptor(clz) else TypeDescriptors.classForName(clz),
                    len
                )
            )
        )
    }

    override fun visitMultiANewArray(clz: String, index: Int) {
        var desc = clz
        val dims = ArrayList<Int>()
        var dim = index
        // Pops one length per dimension and strips one leading "[" each time, leaving the element
        // descriptor. For example, clz "[[I" with index 2 pops 3 and then 5, leaving desc "I". The
        // reversed dims are [5, 3], which gives int[5][3].
        while (dim-- > 0) {
            val cur = pop().data as Int
            dims.add(cur)
            desc = desc.removePrefix("[")
        }
        // dimensions were popped last-first
        val dimmer = dims.toIntArray().reversedArray()
        visitConstantValue(StackValue(Array.newInstance(TypeDescriptors.classForDescriptor(desc), *dimmer)))
    }

    override fun visitNewArray(type: String) {
        val i = pop().data.toString().toInt()
        // The codes 4 through 11 follow the JVM newarray atype values, from boolean up to long.
        val arr: Any = when (type.toInt()) {
            4 -> BooleanArray(i)
            5 -> CharArray(i)
            6 -> FloatArray(i)
            7 -> DoubleArray(i)
            8 -> ByteArray(i)
            9 -> ShortArray(i)
            10 -> IntArray(i)
            11 -> LongArray(i)
            else -> RuntimeException("not support type: $type")
        }
        visitConstantValue(StackValue(arr))
    }

    override fun visitArrayLength() {
        visitConstantValue(StackValue(java.lang.reflect.Array.getLength(pop().data)))
    }

    override fun visitInvokeConstructor(clz: String, function: String, desc: String, index: Int) {
        // Only constructors named <init> are accepted.
        if (function != "<init>") throw RuntimeException("not support caller by $function")
        val argTypes = TypeDescriptors.methodTypes(desc)
        val argumentTypes = argTypes.toTypedArray()
        // The code treats the last entry of methodTypes as the return type and the earlier entries
        // as parameter types. A list of size 1 therefore means a no-argument constructor.
        val declaredConstructor = when {
            argumentTypes.size < 2 -> try {
                TypeDescriptors.classForName(clz).getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                TypeDescriptors.classForName(clz).getConstructor()
            }

            else -> try {
                TypeDescriptors.classForName(clz).getDeclaredConstructor(*argumentTypes.sliceArray(0..argumentTypes.size - 2))
            } catch (e: NoSuchMethodException) {
                TypeDescriptors.classForName(clz).getConstructor(*argumentTypes.sliceArray(0..argumentTypes.size - 2))
            }
        }

        declaredConstructor.isAccessible = true

        val args = ArrayList<Any?>()
        for (i in 0 until argumentTypes.size - 1) {
            // Arguments come off the stack last-first, so pass i is paired with the parameter
            // counted from the end. For "(IJ)V", the first pop is normalized as long and the
            // second as int.
            val pt = argumentTypes[argumentTypes.size - 1 - i - 1]
            val rawValue = pop().data
            val value = normalizeReflectArgument(pt, rawValue)

            args.add(value)
        }
        // Discards one more stack entry below the arguments, which is not passed to the
        // constructor.
        pop()
        // arguments were popped last-first
        val argArray = args.toTypedArray().reversedArray()
        val result = declaredConstructor.newInstance(*argArray)
        visitConstantValue(StackValue(result))
    }

    override fun visitInvokeMethod(
        clz: String, function: String, desc: String, index: Int
    ) {
        val argTypes = TypeDescriptors.methodTypes(desc)
        val argumentTypes = argTypes.toTypedArray()
        // Overloads are resolved by the exact parameter classes, preferring a declared method over
        // a public inherited one.
        val declaredFunction = when {
            argumentTypes.size < 2 -> try {
                TypeDescriptors.classForName(clz).getDeclaredMethod(function)
            } catch (e: NoSuchMethodException) {
                TypeDescriptors.classForName(clz).getMethod(function)
            }

            else -> try {
                TypeDescriptors.classForName(clz).getDeclaredMethod(
                    function, *argumentTypes.sliceArray(0..argumentTypes.size - 2)
                )
            } catch (e: NoSuchMethodException) {
                TypeDescriptors.classForName(clz).getMethod(function, *argumentTypes.sliceArray(0..argumentTypes.size - 2))
            }
        }
        declaredFunction.isAccessible = true

        val args = ArrayList<Any?>()
        for (i in 0 until argumentTypes.size - 1) {
            val pt = argumentTypes[argumentTypes.size - 1 - i - 1]
            val rawValue = pop().data
            val value = normalizeReflectArgument(pt, rawValue)

            args.add(value)
        }

        // 184 is invokestatic, which has no receiver on the stack
        val thizObj = if (index == 184) null else pop().data
        val result = declaredFunction.invoke(thizObj, *args.toTypedArray().reversedArray())
        // Results are pushed only for non-void methods. A Long or Double result takes the DOUBLE
        // computational type's slot width.
        if (argumentTypes.last() != Void::class.java) {
            val type = when (result) {
                is Long, is Double -> ComputationalType.DOUBLE
                else -> ComputationalType.SINGLE
            }
            visitConstantValue(StackValue(result, type.slot))
        }
    }

    override fun visitInvokeDispatch(index: Int, name: String, desc: String) {
        val argTypes = TypeDescriptors.methodTypes(desc).toMutableList()
        val pt = argTypes.removeLast()
        val args = ArrayList<Any?>()
        // Pops one value per parameter without normalizing it, unlike visitInvokeMethod.
        for (i in 1..argTypes.size) {
            val rawValue = pop().data
            args.add(rawValue)
        }
        // The name carries a target and a number separated by "__". For example, "run__3"
        // dispatches to "run" with 3, so n[1] must parse as an Int.
        val n = name.split("__")
        // 184 is invokestatic, which has no receiver on the stack
        val thizObj = if (index == 184) null else pop().data
        val result = InstanceHolder.instance.invocationDispatch(
            n[0], n[1].toInt(), thizObj, *args.reversed().toTypedArray()
        )?.let(TypeDescriptors::unbox)
        // Slot width comes from the declared return type rather than from the result's runtime
        // class.
        val type = if (pt == Long::class.javaPrimitiveType || pt == Double::class.javaPrimitiveType) {
            2
        } else {
            1
        }
        if (pt != Void::class.java) visitConstantValue(StackValue(result, type))
    }

    override fun visitInstanceOf(clz: String) = executor.visitInstanceOf(clz)

    override fun visitInvokeDynamicHandle(
        desc: String, index: Int, handleOwner: String, handleName: String, handleDesc: String
    ) {
        val argTypes = TypeDescriptors.methodTypes(desc).toMutableList()
        val pt = argTypes.removeLast()
        val args = ArrayList<Any?>()
        for (i in 1..argTypes.size) {
            val rawValue = pop().data
            args.add(rawValue)
        }
        // The popped arguments are restored to declaration order before bootstrapping. The linked
        // value is always pushed with one slot.
        val value = InvokeLinker.bootstrap(
            index, handleOwner, handleName, handleDesc, args.reversed(), pt
        )
        visitConstantValue(StackValue(value, 1))
    }

    override fun visitDupX(clz: String, index: Int) = Unit
}
