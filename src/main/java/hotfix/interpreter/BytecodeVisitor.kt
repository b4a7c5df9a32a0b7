package hotfix.interpreter

import bytecode.model.StackValue
import com.landador.hoyofix.base.models.NumberType
import java.lang.reflect.InvocationTargetException

/**
 * Callbacks for interpreting instructions, one per instruction kind, plus stack access through pop
 * and peek. Only the two normalize helpers have bodies; every other member is left to
 * implementations.
 */
interface BytecodeVisitor {
    fun pop(): StackValue

    fun peek(): StackValue

    /**
     * Booleans become 1 or 0 (true gives 1). Every other value, including null, is returned
     * unchanged.
     */
    fun normalizeToInt(value: Any?): Any? = when (value) {
        is Boolean -> if (value) 1 else 0
        else -> value
    }

    /**
     * Only exactly 1 maps to true, so Int 2 or Byte 0 gives false. Other types, including Boolean,
     * Short and null, pass through unchanged, so a Short 1 stays a Short.
     */
    fun normalizeToBoolean(value: Any?): Any? = when (value) {
        is Int -> value == 1
        is Byte -> value.toInt() == 1
        else -> value
    }

    /**
     * The caller picks RETURN and nothing here checks it. The result may be null.
     */
    @Throws(ClassNotFoundException::class)
    fun <RETURN> loadArgument(index: Int): RETURN?

    fun visitJumpTarget(index: Int)

    fun visitConstantValue(value: StackValue)

    fun visitStringLdc(value: String)

    fun visitNumberPush(type: NumberType)

    fun visitNumberTypeStore(type: NumberType)

    fun visitNumberTypeLoad(type: NumberType)

    fun visitLocalIndex(index: Int)

    fun visitDup()

    @Deprecated("现在直接pop掉上一个dup的值再把对象主动压栈")
    fun visitDupX(obj: String, type: Int)

    @Throws(ClassNotFoundException::class)
    fun visitMultiANewArray(obj: String, multi: String)

    fun visitNumberTypeArrayLoad(type: NumberType)

    fun visitNumberTypeCompare(type: NumberType)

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
    fun visitInvokeVirtualMethod(
        name: String,
        display: String,
        desc: String,
        type: Int,
    )

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    fun visitInvokeStaticMethod(
        name: String,
        display: String,
        desc: String,
        type: Int,
    )

    fun visitMonitorEnter()

    fun visitNumberTypeReturn(type: NumberType)

    fun visitNumberTypeAdd(type: NumberType)

    fun visitNumberTypeMultiply(type: NumberType)

    fun visitNumberTypeDivide(type: NumberType)

    fun visitNumberTypeRemainder(type: NumberType)

    fun visitNumberTypeReturnValue(type: NumberType)

    fun visitNumberTypeCast(type: NumberType, isIf: Boolean)

    fun visitNumberTypeConvert(type: NumberType, isIf: Boolean)

    fun visitNumberTypeIf(type: NumberType)

    fun visitNumberTypeNegate(type: NumberType)

    /**
     * 用于制定一个指令是否跳过执行
     */
    fun shouldSkipInstruction(instruction: Int): Boolean

    @Throws(ClassNotFoundException::class)
    fun visitLocalVariable(
        index: Int,
        name: String,
        desc: String,
    )

    fun visitIincLocal(index: Int, value: Int)

    fun visitNumberTypeNegateValue(type: NumberType)

    @Throws(ClassNotFoundException::class)
    fun visitNewObject(type: String)

    @Throws(ClassNotFoundException::class)
    fun visitANewArrayClass(type: String)

    @Throws(ClassNotFoundException::class)
    fun visitNewArray(type: String, typeValue: Int)

    fun visitAthrow()

    @Throws(ClassNotFoundException::class)
    fun visitInstanceOf(type: String)

    fun visitTableSwitch(instruction: Int)

    fun visitLookupSwitch(instruction: Int)

    fun visitNullPush()

    fun visitNop()

    fun visitArrayLength()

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

    fun visitPushInt(value: Int)
}
