/*
 * Runs bytecode instructions by handing most of them to a wrapped BytecodeVisitor, but evaluates
 * add, subtract, multiply, divide, remainder and negate itself. Those arithmetic methods pop their
 * operands through pop(), compute the result for the given NumberType, and push it back with
 * visitConstantValue(). Both of those calls forward to the delegate, so all instructions work on
 * the delegate's single operand stack. Every other call, including conversions, bitwise
 * operations, shifts, comparisons, field access and invocations, goes straight to the delegate,
 * and any value it returns is passed back unchanged.
 */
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

    /**
     * Conversion of stack data to Int and Boolean is decided entirely by the delegate; this class
     * adds no rules of its own.
     */
    override fun normalizeToInt(o: Any?) = delegate.normalizeToInt(o)
    override fun normalizeToBoolean(o: Any?) = delegate.normalizeToBoolean(o)

    override fun shouldSkipInstruction(index: Int): Boolean {
        return delegate.shouldSkipInstruction(index)
    }

    override fun <RETURN> visitReturn(index: Int): RETURN? {
        return delegate.visitReturn(index)
    }
    /**
     * peek and pop read the delegate's stack, so the arithmetic methods below consume exactly what
     * earlier forwarded instructions pushed there.
     */
    override fun peek(): StackValue {
        return delegate.peek()
    }

    override fun pop(): StackValue {
        return delegate.pop()
    }

    /**
     * This is the push path the arithmetic methods use for their results, so a result lands where
     * the delegate's next instruction will read it.
     */
    override fun visitConstantValue(value: StackValue) {
        return delegate.visitConstantValue(value)
    }

    override fun visitArrayLoad() {
        return delegate.visitArrayLoad()
    }

    override fun visitDup(index: Int) {
        return delegate.visitDup(index)
    }

    override fun visitAthrow() {
        return delegate.visitAthrow()
    }

    override fun visitDup2(value: Int) {
        return delegate.visitDup2(value)
    }

    override fun visitInvokeConstructor(clz: String, function: String, desc: String, index: Int) {
        return delegate.visitInvokeConstructor(clz, function, desc, index)
    }

    override fun visitInvokeDynamicHandle(desc: String, index: Int, handleOwner: String, handleName: String, handleDesc: String) {
        return delegate.visitInvokeDynamicHandle(desc, index, handleOwner, handleName, handleDesc)
    }

    override fun visitInvokeMethod(clz: String, function: String, desc: String, index: Int) {
        return delegate.visitInvokeMethod(clz, function, desc, index)
    }

    override fun visitCheckCast(clz: String) {
        return delegate.visitCheckCast(clz)
    }

    /**
     * Type conversions are forwarded, so a value pushed here by arithmetic (a Long, Double, Float
     * or Int) is converted by the delegate's own logic.
     */
    override fun visitNumberTypeToLong(type: NumberType) {
        return delegate.visitNumberTypeToLong(type)
    }

    override fun visitNumberTypeToFloat(type: NumberType) {
        return delegate.visitNumberTypeToFloat(type)
    }

    override fun visitLdc(operand: String, desc: String) {
        return delegate.visitLdc(operand, desc)
    }

    override fun visitMultiANewArray(clz: String, index: Int) {
        return delegate.visitMultiANewArray(clz, index)
    }

    override fun visitANewArrayClass(clz: String) {
        return delegate.visitANewArrayClass(clz)
    }

    override fun visitStore(index: Int) {
        return delegate.visitStore(index)
    }

    override fun visitGetField(clz: String, name: String, type: String, getStatic: Boolean) {
        return delegate.visitGetField(clz, name, type, getStatic)
    }

    override fun visitIincLocal(local: Int, value: Int) {
        return delegate.visitIincLocal(local, value)
    }

    override fun visitNewArray(value: String) {
        return delegate.visitNewArray(value)
    }

    override fun visitIntNarrow(index: Int) {
        return delegate.visitIntNarrow(index)
    }

    override fun visitSwap() {
        return delegate.visitSwap()
    }

    /**
     * Works like the other binary operations. With 7 on the stack under 2, INT gives 7 % 2 = 1,
     * and -7 under 2 gives -1 because the sign follows the dividend.
     */
    override fun visitNumberTypeRemainder(type: NumberType) {
        // The top of the stack is the right-hand operand, so it is popped first into a. The value
        // beneath it becomes the left operand b.
        val a = this.pop().data
        val b = this.pop().data
        val value: Number = when (type) {
            // For INT and LONG, a zero divisor throws ArithmeticException after both operands have
            // already been popped, so nothing is pushed and the stack is left two values shorter.
            NumberType.INT -> b.toString().toInt() % a.toString().toInt()
            NumberType.LONG -> b.toString().toLong() % a.toString().toLong()
            // For DOUBLE and FLOAT, a zero divisor gives NaN instead of throwing.
            NumberType.DOUBLE -> b.toString().toDouble() % a.toString().toDouble()
            NumberType.FLOAT -> b.toString().toFloat() % a.toString().toFloat()
        }
        // Long and Double results take the slot size of ComputationalType.DOUBLE and all others
        // take SINGLE. For example, a FLOAT result of 1.5f is a Float and gets the single size.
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

    override fun visitLoad(index: Int) {
        return delegate.visitLoad(index)
    }

    override fun visitInstanceOf(value: String) {
        return delegate.visitInstanceOf(value)
    }

    override fun visitArrayLength() {
        return delegate.visitArrayLength()
    }

    override fun visitArrayStore() {
        return delegate.visitArrayStore()
    }

    override fun visitNumberTypeToDouble(type: NumberType) {
        return delegate.visitNumberTypeToDouble(type)
    }

    /**
     * INT and LONG sums wrap on overflow. For example, Int.MAX_VALUE + 1 pushes Int.MIN_VALUE as
     * an Int.
     */
    override fun visitNumberTypeAdd(type: NumberType) {
        val a = this.pop().data
        val b = this.pop().data
        val value: Number = when (type) {
            // Each operand is parsed from its string form, so its data must print as text the
            // chosen type's parser accepts. Otherwise NumberFormatException is thrown after the
            // pops.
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

    /**
     * Bitwise, shift and compare instructions are not evaluated here, so their operands and
     * results are handled by the delegate on the same stack.
     */
    override fun visitNumberTypeOr(type: NumberType) {
        return delegate.visitNumberTypeOr(type)
    }

    override fun visitNumberTypeAnd(type: NumberType) {
        return delegate.visitNumberTypeAnd(type)
    }

    override fun visitNumberTypeShiftRight(type: NumberType, unsigned: Boolean) {
        return delegate.visitNumberTypeShiftRight(type, unsigned)
    }

    override fun visitNumberTypeCompare(type: NumberType, unsigned: Boolean) {
        return delegate.visitNumberTypeCompare(type, unsigned)
    }

    /**
     * Integer division truncates toward zero. With 7 under 2, INT pushes 3, and with -7 under 2 it
     * pushes -3.
     */
    override fun visitNumberTypeDivide(type: NumberType) {
        val a = this.pop().data
        val b = this.pop().data
        val value: Number = when (type) {
            NumberType.INT -> b.toString().toInt() / a.toString().toInt()
            // A LONG divisor of 0 throws ArithmeticException, just as INT does, with both operands
            // already consumed.
            NumberType.LONG -> b.toString().toLong() / a.toString().toLong()
            // A zero divisor does not throw for DOUBLE and FLOAT. 1.0 / 0.0 pushes Infinity and
            // 0.0 / 0.0 pushes NaN.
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

    /**
     * With 5 under 4 and type LONG, the product 20L is a Long and is pushed with the DOUBLE slot
     * size.
     */
    override fun visitNumberTypeMultiply(type: NumberType) {
        val a = this.pop().data
        val b = this.pop().data
        val value: Number = when (type) {
            // INT products wrap silently. For example, 65536 * 65536 pushes 0.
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

    override fun visitNumberTypeXor(type: NumberType) {
        return delegate.visitNumberTypeXor(type)
    }

    override fun visitNumberTypeShiftLeft(type: NumberType) {
        return delegate.visitNumberTypeShiftLeft(type)
    }

    /**
     * Narrowing to Int is left to the delegate, including how it treats the Float and Double
     * values that the arithmetic above may have pushed.
     */
    override fun visitNumberTypeToInt(type: NumberType) {
        return delegate.visitNumberTypeToInt(type)
    }

    /**
     * Order matters here. With 10 pushed before 3, a = 3 and b = 10, so 10 - 3 = 7 is pushed
     * rather than -7.
     */
    override fun visitNumberTypeSubtract(type: NumberType) {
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

    /**
     * The dedicated long comparison goes to the delegate separately from visitNumberTypeCompare;
     * neither is evaluated here.
     */
    override fun visitLongCompare() {
        return delegate.visitLongCompare()
    }

    /**
     * Even though the method is marked deprecated, calls are still passed to the delegate with the
     * class name and size unchanged.
     */
    @Deprecated(message = "现在直接pop掉上一个dup的值再把对象主动压栈")
    override fun visitDupX(clz: String, size: Int) {
        return delegate.visitDupX(clz, size)
    }

    /**
     * Dispatch-style invocations are forwarded with their index, name and descriptor as given.
     */
    override fun visitInvokeDispatch(index: Int, name: String, desc: String) {
        return delegate.visitInvokeDispatch(index, name, desc)
    }
}
