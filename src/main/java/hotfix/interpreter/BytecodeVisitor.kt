/*
 * Declares the callbacks an interpreter calls for each kind of operation, together with pop and
 * peek access to a stack of StackValue. Arithmetic, bitwise, shift, compare and conversion
 * callbacks take a NumberType, so a single method serves each operand kind. Two default methods
 * convert between Boolean and its 0/1 integer form, and shouldSkipInstruction lets an
 * implementation decline an instruction. Several members declare reflective exceptions with
 * @Throws.
 */
package hotfix.interpreter

import bytecode.model.StackValue
import com.landador.hoyofix.base.models.NumberType
import java.lang.reflect.InvocationTargetException

interface BytecodeVisitor {
    fun pop(): StackValue

    fun peek(): StackValue

    /**
     * true becomes 1 and false becomes 0; every other value, including null, is returned
     * unchanged.
     */
    fun normalizeToInt(value: Any?): Any? = when (value) {
        is Boolean -> if (value) 1 else 0
        else -> value
    }

    /**
     * Only exactly 1 maps to true: Int 1 gives true, while Int 2 or 0 gives false. A Byte is
     * widened with toInt first. Booleans, Longs and null pass through unchanged, so applying
     * normalizeToInt and then this method restores a Boolean.
     */
    fun normalizeToBoolean(value: Any?): Any? = when (value) {
        is Int -> value == 1
        is Byte -> value.toInt() == 1
        else -> value
    }

    /**
     * RETURN is chosen by the caller and a null result is allowed, so the implementation decides
     * what value, if any, comes back for the opcode.
     */
    @Throws(ClassNotFoundException::class)
    fun <RETURN> visitReturn(opcode: Int): RETURN?

    fun visitStore(index: Int)

    fun visitConstantValue(value: StackValue)

    fun visitNewArray(type: String)

    fun visitNumberTypeRemainder(type: NumberType)

    fun visitNumberTypeToFloat(type: NumberType)

    fun visitNumberTypeDivide(type: NumberType)

    fun visitDup(depth: Int)

    fun visitArrayLength()

    /**
     * It remains part of the contract, so every implementation must still override it.
     */
    @Deprecated("现在直接pop掉上一个dup的值再把对象主动压栈")
    fun visitDupX(obj: String, type: Int)

    @Throws(ClassNotFoundException::class)
    fun visitLdc(value: String, desc: String)

    fun visitNumberTypeAnd(type: NumberType)

    fun visitNumberTypeAdd(type: NumberType)

    @Throws(ClassNotFoundException::class)
    fun visitInvokeDynamicHandle(
        display: String,
        type: Int,
        owner: String,
        name: String,
        desc: String,
    )

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    fun visitInvokeConstructor(
        clz: String,
        function: String,
        desc: String,
        opcode: Int,
    )

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    fun visitInvokeMethod(
        clz: String,
        function: String,
        desc: String,
        opcode: Int,
    )

    fun visitArrayStore()

    fun visitNumberTypeToInt(type: NumberType)

    fun visitNumberTypeOr(type: NumberType)

    fun visitNumberTypeMultiply(type: NumberType)

    fun visitNumberTypeToLong(type: NumberType)

    fun visitNumberTypeShiftLeft(type: NumberType)

    fun visitNumberTypeSubtract(type: NumberType)

    fun visitNumberTypeShiftRight(type: NumberType, unsigned: Boolean)

    fun visitNumberTypeCompare(type: NumberType, nanLess: Boolean)

    fun visitNumberTypeToDouble(type: NumberType)

    fun visitNumberTypeNegate(type: NumberType)

    /**
     * 用于制定一个指令是否跳过执行
     */
    fun shouldSkipInstruction(instruction: Int): Boolean

    @Throws(ClassNotFoundException::class)
    fun visitInvokeDispatch(
        index: Int,
        name: String,
        desc: String,
    )

    fun visitIincLocal(index: Int, value: Int)

    fun visitNumberTypeXor(type: NumberType)

    @Throws(ClassNotFoundException::class)
    fun visitCheckCast(type: String)

    @Throws(ClassNotFoundException::class)
    fun visitANewArrayClass(type: String)

    @Throws(ClassNotFoundException::class)
    fun visitMultiANewArray(desc: String, dimensions: Int)

    fun visitLongCompare()

    @Throws(ClassNotFoundException::class)
    fun visitInstanceOf(type: String)

    fun visitLoad(index: Int)

    fun visitIntNarrow(opcode: Int)

    fun visitAthrow()

    fun visitSwap()

    fun visitArrayLoad()

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchFieldException::class,
    )
    fun visitGetField(
        name: String,
        display: String,
        type: String,
        isStatic: Boolean,
    )

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchFieldException::class,
    )
    fun visitPutField(
        name: String,
        display: String,
        type: String,
        isStatic: Boolean,
    )

    fun visitDup2(depth: Int)
}
