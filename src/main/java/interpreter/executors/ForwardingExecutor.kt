package interpreter.executors

import bytecode.model.StackValue
import hotfix.interpreter.BytecodeVisitor
import com.landador.hoyofix.base.models.ComputationalType
import com.landador.hoyofix.base.models.NumberType

/**
 * Forwards calls to the wrapped executor, except for the arithmetic
 * instructions, which are evaluated here on the operand stack.
 */
class ForwardingExecutor(private val delegate: BytecodeVisitor) :
    BytecodeVisitor {

    override fun normalizeToInt(o: Any?) = delegate.normalizeToInt(o)
    override fun normalizeToBoolean(o: Any?) = delegate.normalizeToBoolean(o)

    override fun shouldSkipInstruction(index: Int): Boolean {
        return delegate.shouldSkipInstruction(index)
    }

    override fun <RETURN> loadArgument(index: Int): RETURN? {
        return delegate.loadArgument(index)
    }
    override fun peek(): StackValue {
        return delegate.peek()
    }

    override fun pop(): StackValue {
        return delegate.pop()
    }

    override fun visitConstantValue(value: StackValue) {
        return delegate.visitConstantValue(value)
    }

    override fun visitArrayLength() {
        return delegate.visitArrayLength()
    }

    override fun visitLocalIndex(index: Int) {
        return delegate.visitLocalIndex(index)
    }

    override fun visitNullPush() {
        return delegate.visitNullPush()
    }

    override fun visitPushInt(value: Int) {
        return delegate.visitPushInt(value)
    }

    override fun visitInvokeVirtualMethod(clz: String, function: String, desc: String, index: Int) {
        return delegate.visitInvokeVirtualMethod(clz, function, desc, index)
    }

    override fun visitInvokeDynamicHandle(desc: String, index: Int, handleOwner: String, handleName: String, handleDesc: String) {
        return delegate.visitInvokeDynamicHandle(desc, index, handleOwner, handleName, handleDesc)
    }

    override fun visitInvokeStaticMethod(clz: String, function: String, desc: String, index: Int) {
        return delegate.visitInvokeStaticMethod(clz, function, desc, index)
    }

    override fun visitNewObject(clz: String) {
        return delegate.visitNewObject(clz)
    }

    override fun visitNumberTypeDivide(type: NumberType) {
        return delegate.visitNumberTypeDivide(type)
    }

    override fun visitNumberTypeStore(type: NumberType) {
        return delegate.visitNumberTypeStore(type)
    }

    override fun visitMultiANewArray(operand: String, desc: String) {
        return delegate.visitMultiANewArray(operand, desc)
    }

    override fun visitNewArray(clz: String, index: Int) {
        return delegate.visitNewArray(clz, index)
    }

    override fun visitANewArrayClass(clz: String) {
        return delegate.visitANewArrayClass(clz)
    }

    override fun visitJumpTarget(index: Int) {
        return delegate.visitJumpTarget(index)
    }

    override fun visitGetField(clz: String, name: String, type: String, getStatic: Boolean) {
        return delegate.visitGetField(clz, name, type, getStatic)
    }

    override fun visitIincLocal(local: Int, value: Int) {
        return delegate.visitIincLocal(local, value)
    }

    override fun visitStringLdc(value: String) {
        return delegate.visitStringLdc(value)
    }

    override fun visitLookupSwitch(index: Int) {
        return delegate.visitLookupSwitch(index)
    }

    override fun visitNop() {
        return delegate.visitNop()
    }

    override fun visitNumberPush(type: NumberType) {
        // The top of the stack is the right operand: with 7 pushed and then 2, a = 2 and b = 7, so
        // this pushes 7 % 2 = 1. The result takes the sign of b, so -7 % 2 gives -1.
        val a = this.pop().data
        // Each operand is parsed from its toString form, so data that is not numeric text for the
        // given type, or an INT operand outside Int range, throws NumberFormatException.
        val b = this.pop().data
        val value: Number = when (type) {
            // An INT or LONG right operand of 0 throws ArithmeticException. DOUBLE and FLOAT give
            // NaN instead.
            NumberType.INT -> b.toString().toInt() % a.toString().toInt()
            NumberType.LONG -> b.toString().toLong() % a.toString().toLong()
            NumberType.DOUBLE -> b.toString().toDouble() % a.toString().toDouble()
            NumberType.FLOAT -> b.toString().toFloat() % a.toString().toFloat()
        }
        // Long and Double results get the DOUBLE slot size and all others the SINGLE one, matching
        // the two stack slots that long and double take on the JVM. Push and pop both go to the
        // delegate, so the result lands on the delegate's stack.
        visitConstantValue(
            StackValue(
                value,
                if (value is Long || value is Double) {
                    ComputationalType.DOUBLE
                } else {
                    ComputationalType.SINGLE
                }.slot
            )
        )
    }

    override fun visitTableSwitch(index: Int) {
        return delegate.visitTableSwitch(index)
    }

    override fun visitInstanceOf(value: String) {
        return delegate.visitInstanceOf(value)
    }

    override fun visitDup() {
        return delegate.visitDup()
    }

    override fun visitMonitorEnter() {
        return delegate.visitMonitorEnter()
    }

    override fun visitNumberTypeIf(type: NumberType) {
        return delegate.visitNumberTypeIf(type)
    }

    override fun visitNumberTypeCompare(type: NumberType) {
        // Pops two values and pushes b + a. INT and LONG wrap on overflow, so Int.MAX_VALUE + 1
        // gives Int.MIN_VALUE.
        val a = this.pop().data
        val b = this.pop().data
        val value: Number = when (type) {
            NumberType.INT -> b.toString().toInt() + a.toString().toInt()
            NumberType.LONG -> b.toString().toLong() + a.toString().toLong()
            NumberType.DOUBLE -> b.toString().toDouble() + a.toString().toDouble()
            NumberType.FLOAT -> b.toString().toFloat() + a.toString().toFloat()
        }
        visitConstantValue(
            StackValue(
                value,
                if (value is Long || value is Double) {
                    ComputationalType.DOUBLE
                } else {
                    ComputationalType.SINGLE
                }.slot
            )
        )
    }

    override fun visitNumberTypeNegate(type: NumberType) {
        // Pops one value and pushes -a. Int.MIN_VALUE stays Int.MIN_VALUE after wrapping, and
        // for DOUBLE and FLOAT an input of 0.0 gives -0.0.
        val a = this.pop().data
        val value: Number = when (type) {
            NumberType.INT -> 0 - a.toString().toInt()
            // The literal is Long here so the result stays Long and gets the two-slot size. The
            // DOUBLE and FLOAT branches negate the operand directly, keeping its type.
            NumberType.LONG -> 0L - a.toString().toLong()
            NumberType.DOUBLE -> -a.toString().toDouble()
            NumberType.FLOAT -> -a.toString().toFloat()
        }
        visitConstantValue(
            StackValue(
                value,
                if (value is Long || value is Double) {
                    ComputationalType.DOUBLE
                } else {
                    ComputationalType.SINGLE
                }.slot
            )
        )
    }

    override fun visitNumberTypeAdd(type: NumberType) {
        return delegate.visitNumberTypeAdd(type)
    }

    override fun visitNumberTypeArrayLoad(type: NumberType) {
        return delegate.visitNumberTypeArrayLoad(type)
    }

    override fun visitNumberTypeCast(type: NumberType, unsigned: Boolean) {
        return delegate.visitNumberTypeCast(type, unsigned)
    }

    override fun visitNumberTypeConvert(type: NumberType, unsigned: Boolean) {
        return delegate.visitNumberTypeConvert(type, unsigned)
    }

    override fun visitNumberTypeLoad(type: NumberType) {
        // Pops two values and pushes b / a, for example 7 and then 2 gives 3 for INT and 3.5 for
        // DOUBLE. Integer division truncates toward zero, so -7 / 2 gives -3, and an INT or LONG
        // divisor of 0 throws ArithmeticException.
        val a = this.pop().data
        val b = this.pop().data
        val value: Number = when (type) {
            NumberType.INT -> b.toString().toInt() / a.toString().toInt()
            NumberType.LONG -> b.toString().toLong() / a.toString().toLong()
            NumberType.DOUBLE -> b.toString().toDouble() / a.toString().toDouble()
            NumberType.FLOAT -> b.toString().toFloat() / a.toString().toFloat()
        }
        visitConstantValue(
            StackValue(
                value,
                if (value is Long || value is Double) {
                    ComputationalType.DOUBLE
                } else {
                    ComputationalType.SINGLE
                }.slot
            )
        )
    }

    override fun visitNumberTypeMultiply(type: NumberType) {
        // Pops two values and pushes b * a, wrapping on INT and LONG overflow.
        val a = this.pop().data
        val b = this.pop().data
        val value: Number = when (type) {
            NumberType.INT -> b.toString().toInt() * a.toString().toInt()
            NumberType.LONG -> b.toString().toLong() * a.toString().toLong()
            NumberType.DOUBLE -> b.toString().toDouble() * a.toString().toDouble()
            NumberType.FLOAT -> b.toString().toFloat() * a.toString().toFloat()
        }
        visitConstantValue(
            StackValue(
                value,
                if (value is Long || value is Double) {
                    ComputationalType.DOUBLE
                } else {
                    ComputationalType.SINGLE
                }.slot
            )
        )
    }

    override fun visitNumberTypeNegateValue(type: NumberType) {
        return delegate.visitNumberTypeNegateValue(type)
    }

    override fun visitNumberTypeRemainder(type: NumberType) {
        return delegate.visitNumberTypeRemainder(type)
    }

    override fun visitNumberTypeReturn(type: NumberType) {
        return delegate.visitNumberTypeReturn(type)
    }

    override fun visitNumberTypeReturnValue(type: NumberType) {
        // Pops two values and pushes b - a, so pushing 7 and then 2 leaves 5. No value is returned
        // to the caller of the interpreted code.
        val a = this.pop().data
        val b = this.pop().data
        val value: Number = when (type) {
            NumberType.INT -> b.toString().toInt() - a.toString().toInt()
            NumberType.LONG -> b.toString().toLong() - a.toString().toLong()
            NumberType.DOUBLE -> b.toString().toDouble() - a.toString().toDouble()
            NumberType.FLOAT -> b.toString().toFloat() - a.toString().toFloat()
        }
        visitConstantValue(
            StackValue(
                value,
                if (value is Long || value is Double) {
                    ComputationalType.DOUBLE
                } else {
                    ComputationalType.SINGLE
                }.slot
            )
        )
    }

    override fun visitPutField(clz: String, name: String, type: String, getStatic: Boolean) {
        return delegate.visitPutField(clz, name, type, getStatic)
    }

    override fun visitAthrow() {
        return delegate.visitAthrow()
    }

    @Deprecated(message = "现在直接pop掉上一个dup的值再把对象主动压栈")
    override fun visitDupX(clz: String, size: Int) {
        return delegate.visitDupX(clz, size)
    }

    override fun visitLocalVariable(index: Int, name: String, desc: String) {
        return delegate.visitLocalVariable(index, name, desc)
    }
}
