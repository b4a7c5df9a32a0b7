/*
 * Wraps another BytecodeVisitor and forwards most visitor calls to it unchanged. It evaluates some
 * operations itself: numeric conversions, bitwise and shift operations, the two compare
 * operations, int narrowing and the conditional jump tests. The operand stack lives in the
 * delegate. The evaluated operations take values through this class's pop, which turns a Char into
 * its int code, parse each value from its string form, and push the result through
 * visitConstantValue, which also goes to the delegate. For each binary operation the first pop is
 * the top operand and the second is the deeper one. Long results are pushed with the DOUBLE slot
 * count, and other results with the SINGLE count or StackValue's default.
 */
package interpreter.executors

import bytecode.model.StackValue
import com.landador.hoyofix.base.models.ComputationalType
import com.landador.hoyofix.base.models.NumberType
import hotfix.interpreter.BytecodeVisitor

/**
 * Every call without its own body here reaches the wrapped executor, so this class keeps no stack
 * or locals of its own.
 */
class DelegatingExecutor(executor: BytecodeVisitor) : BytecodeVisitor {
    /**
     * Public and fixed at construction; every pop, peek and push made here ends up on this
     * object's stack.
     */
    val delegate: BytecodeVisitor = executor

    override fun visitInvokeConstructor(
        clz: String,
        function: String,
        desc: String,
        index: Int
    ) {
        delegate.visitInvokeConstructor(clz, function, desc, index)
    }

    override fun normalizeToBoolean(value: Any?): Any? {
        return delegate.normalizeToBoolean(value)
    }

    override fun visitDup2(value: Int) {
        delegate.visitDup2(value)
    }

    override fun visitNumberTypeDivide(type: NumberType) {
        delegate.visitNumberTypeDivide(type)
    }

    override fun visitDup(index: Int) {
        delegate.visitDup(index)
    }

    override fun visitInvokeDynamicHandle(
        desc: String,
        tag: Int,
        handleOwner: String,
        handleName: String,
        handleDesc: String
    ) {
        delegate.visitInvokeDynamicHandle(desc, tag, handleOwner, handleName, handleDesc)
    }

    override fun visitNumberTypeToFloat(type: NumberType) {
        // Operands are converted through their string form, so data must print as a number of the
        // requested kind. A Double 3.0 prints "3.0", so toInt throws NumberFormatException, and
        // null prints "null" and throws too.
        var v1 = this.pop().data
        var result = when (type) {
            NumberType.INT -> v1.toString().toInt()
            NumberType.LONG -> v1.toString().toLong()
            NumberType.DOUBLE -> v1.toString().toDouble()
            else -> throw RuntimeException("not support type: " + type)
        }
        // Parsing first and converting after means an Int 16777217 pushes 1.6777216E7, because a
        // Float keeps only 24 bits of mantissa.
        this.visitConstantValue(StackValue(result.toFloat()))
    }

    override fun visitArrayLoad() {
        delegate.visitArrayLoad()
    }

    override fun visitNumberTypeAnd(type: NumberType) {
        // AND is symmetric, so the pop order does not change the result; 12 and 10 give 8.
        var v1 = this.pop().data
        var v2 = this.pop().data
        var result = when (type) {
            NumberType.INT -> v1.toString().toInt() and v2.toString().toInt()
            NumberType.LONG -> v1.toString().toLong() and v2.toString().toLong()
            else -> throw RuntimeException("not support type: " + type)
        }
        // The when result is boxed, so the is Long test picks the two-slot DOUBLE count only when
        // the LONG branch ran.
        this.visitConstantValue(StackValue(result, (if (result is Long) ComputationalType.DOUBLE else ComputationalType.SINGLE).slot))
    }

    override fun visitConstantValue(value: StackValue) {
        delegate.visitConstantValue(value)
    }

    override fun visitLdc(operand: String, desc: String) {
        delegate.visitLdc(operand, desc)
    }

    override fun visitNumberTypeNegate(type: NumberType) {
        delegate.visitNumberTypeNegate(type)
    }

    override fun visitNumberTypeOr(type: NumberType) {
        var v1 = this.pop().data
        var v2 = this.pop().data
        var result = when (type) {
            // The deeper operand goes on the left; 12 under 3 gives 15.
            NumberType.INT -> v2.toString().toInt() or v1.toString().toInt()
            NumberType.LONG -> v2.toString().toLong() or v1.toString().toLong()
            else -> throw RuntimeException("not support type: " + type)
        }
        this.visitConstantValue(StackValue(result, (if (result is Long) ComputationalType.DOUBLE else ComputationalType.SINGLE).slot))
    }

    override fun visitNumberTypeMultiply(type: NumberType) {
        delegate.visitNumberTypeMultiply(type)
    }

    override fun visitStore(target: Int) {
        delegate.visitStore(target)
    }

    override fun visitInvokeMethod(
        clz: String,
        function: String,
        desc: String,
        index: Int,
    ) {
        delegate.visitInvokeMethod(clz, function, desc, index)
    }

    override fun visitNumberTypeToInt(type: NumberType) {
        // LONG narrows by dropping high bits, so 4294967297 becomes 1. DOUBLE and FLOAT truncate
        // toward zero, clamp to the Int range and turn NaN into 0, so 3.9 gives 3 and 1e20 gives
        // 2147483647.
        var v1 = this.pop().data
        var result = when (type) {
            NumberType.LONG -> v1.toString().toLong()
            NumberType.DOUBLE -> v1.toString().toDouble()
            NumberType.FLOAT -> v1.toString().toFloat()
            else -> throw RuntimeException("not support type: " + type)
        }
        this.visitConstantValue(StackValue(result.toInt()))
    }

    override fun visitArrayStore() {
        delegate.visitArrayStore()
    }

    override fun visitCheckCast(clz: String) {
        delegate.visitCheckCast(clz)
    }

    override fun visitNumberTypeAdd(type: NumberType) {
        // Unlike the bitwise operations, arithmetic goes straight to the delegate, so the values
        // it pops skip this class's Char conversion.
        delegate.visitNumberTypeAdd(type)
    }

    override fun visitNumberTypeCompare(type: NumberType, nanLess: Boolean) {
        // v1 is the top operand and v2 the one under it; a value that prints as "NaN" parses back
        // to NaN.
        var v1 = this.pop().data
        var v2 = this.pop().data
        when (type) {
            NumberType.DOUBLE -> {
                val f1 = v1.toString().toDouble()
                val f2 = v2.toString().toDouble()
                if (f1.isNaN() || f2.isNaN()) {
                    // nanLess picks the answer for an unordered pair: -1 when set, 1 otherwise,
                    // whichever operand is NaN.
                    if (nanLess) {
                        visitConstantValue(StackValue(-1))
                    } else {
                        visitConstantValue(StackValue(1))
                    }
                } else {
                    // f2 is the deeper operand, so 1.5 under 2.5 gives -1. -0.0 and 0.0 compare
                    // equal, so that pair gives 0.
                    visitConstantValue(StackValue(if (f2 < f1) -1 else if (f2 > f1) 1 else 0))
                }
            }

            NumberType.FLOAT -> {
                val f1 = v1.toString().toFloat()
                val f2 = v2.toString().toFloat()
                if (f1.isNaN() || f2.isNaN()) {
                    if (nanLess) {
                        visitConstantValue(StackValue(-1))
                    } else {
                        visitConstantValue(StackValue(1))
                    }
                } else {
                    // Same ordering as the double branch; a value too large for Float, such as
                    // 1e40, parses to Infinity and compares above every finite value.
                    visitConstantValue(StackValue(if (f2 < f1) -1 else if (f2 > f1) 1 else 0))
                }
            }

            else -> throw RuntimeException("not support type: " + type)
        }
    }

    override fun visitNumberTypeRemainder(type: NumberType) {
        delegate.visitNumberTypeRemainder(type)
    }

    override fun visitGetField(clz: String, name: String, type: String, isStatic: Boolean) {
        delegate.visitGetField(clz, name, type, isStatic)
    }

    override fun visitNumberTypeShiftRight(type: NumberType, unsigned: Boolean) {
        // The shift count is always parsed as Int, even for LONG. Kotlin uses only its low five
        // bits for an Int and its low six for a Long, so 1 shl 33 gives 2 under INT.
        if (unsigned) {
            var v1 = this.pop().data
            var v2 = this.pop().data
            var result = when (type) {
                // ushr fills from the left with zeros, so -1 ushr 28 gives 15.
                NumberType.INT -> v2.toString().toInt() ushr v1.toString().toInt()
                NumberType.LONG -> v2.toString().toLong() ushr v1.toString().toInt()
                else -> throw RuntimeException("not support type: " + type)
            }
            this.visitConstantValue(StackValue(result, (if (result is Long) ComputationalType.DOUBLE else ComputationalType.SINGLE).slot))
        } else {
            var v1 = this.pop().data
            var v2 = this.pop().data
            var result = when (type) {
                // shr copies the sign bit, so -16 shr 2 gives -4.
                NumberType.INT -> v2.toString().toInt() shr v1.toString().toInt()
                NumberType.LONG -> v2.toString().toLong() shr v1.toString().toInt()
                else -> throw RuntimeException("not support type: " + type)
            }
            this.visitConstantValue(StackValue(result, (if (result is Long) ComputationalType.DOUBLE else ComputationalType.SINGLE).slot))
        }
    }

    // Evaluates the condition of a conditional jump opcode against the popped operands.
    override fun shouldSkipInstruction(code: Int): Boolean {
        return when (code) {
            // 0xC6 and 0xC7 test one popped reference against null, with no normalization. 0x99 to
            // 0x9E pass one popped value through normalizeToInt and compare it with zero.
            0xC6 -> {
                var v1 = pop().data
                v1 == null
            }
            0xC7 -> {
                var v1 = pop().data
                v1 != null
            }
            0x99 -> {
                // Whatever normalizeToInt returns must print as an Int, or toInt throws
                // NumberFormatException; a Long beyond the Int range also throws.
                var v1 = normalizeToInt(pop().data)
                v1.toString().toInt() == 0
            }
            0x9A -> {
                var v1 = normalizeToInt(pop().data)
                v1.toString().toInt() != 0
            }
            0x9B -> {
                var v1 = normalizeToInt(pop().data)
                v1.toString().toInt() < 0
            }
            0x9C -> {
                var v1 = normalizeToInt(pop().data)
                v1.toString().toInt() >= 0
            }
            0x9D -> {
                var v1 = normalizeToInt(pop().data)
                v1.toString().toInt() > 0
            }
            0x9E -> {
                var v1 = normalizeToInt(pop().data)
                v1.toString().toInt() <= 0
            }
            0x9F -> {
                var v1 = normalizeToInt(pop().data).toString().toInt()
                var v2 = normalizeToInt(pop().data).toString().toInt()
                v1 == v2
            }
            0xA0 -> {
                var v1 = normalizeToInt(pop().data).toString().toInt()
                var v2 = normalizeToInt(pop().data).toString().toInt()
                v1 != v2
            }
            // In this and the next three codes, v1 is the top and v2 the deeper operand, so each
            // test compares deeper against top with the operator turned around. With 3 under 5,
            // 0xA1 gives true because 5 > 3, and 0xA3 gives false.
            0xA1 -> {
                var v1 = normalizeToInt(pop().data).toString().toInt()
                var v2 = normalizeToInt(pop().data).toString().toInt()
                v1 > v2
            }
            0xA2 -> {
                var v1 = normalizeToInt(pop().data).toString().toInt()
                var v2 = normalizeToInt(pop().data).toString().toInt()
                v1 <= v2
            }
            0xA3 -> {
                var v1 = normalizeToInt(pop().data).toString().toInt()
                var v2 = normalizeToInt(pop().data).toString().toInt()
                v1 < v2
            }
            0xA4 -> {
                var v1 = normalizeToInt(pop().data).toString().toInt()
                var v2 = normalizeToInt(pop().data).toString().toInt()
                v1 >= v2
            }
            0xA5 -> {
                // Kotlin == on Any? calls equals after a null check, so two nulls are equal, and
                // two boxed values with the same number count as equal.
                var v1 = pop().data
                var v2 = pop().data
                v1 == v2
            }
            0xA6 -> {
                var v1 = pop().data
                var v2 = pop().data
                v1 != v2
            }
            else -> throw RuntimeException("not support code: " + code)
        }
    }

    override fun visitNewArray(type: String) {
        delegate.visitNewArray(type)
    }

    override fun visitSwap() {
        delegate.visitSwap()
    }

    override fun visitIincLocal(index: Int, increment: Int) {
        delegate.visitIincLocal(index, increment)
    }

    override fun visitPutField(
        clz: String,
        name: String,
        type: String,
        isStatic: Boolean,
    ) {
        delegate.visitPutField(clz, name, type, isStatic)
    }

    override fun visitArrayLength() {
        delegate.visitArrayLength()
    }

    override fun visitNumberTypeToLong(type: NumberType) {
        var v1 = this.pop().data
        // The source kinds mirror the other conversions; an INT that prints as "-7" widens to -7,
        // while DOUBLE and FLOAT truncate toward zero, clamp and map NaN to 0.
        var result = when (type) {
            NumberType.INT -> v1.toString().toInt()
            NumberType.DOUBLE -> v1.toString().toDouble()
            NumberType.FLOAT -> v1.toString().toFloat()
            else -> throw RuntimeException("not support type: " + type)
        }
        this.visitConstantValue(StackValue(result.toLong(), ComputationalType.DOUBLE.slot))
    }

    override fun visitNumberTypeShiftLeft(type: NumberType) {
        var v1 = this.pop().data
        var v2 = this.pop().data
        var result = when (type) {
            NumberType.INT -> v2.toString().toInt() shl v1.toString().toInt()
            // The shifted value keeps its own kind, so INT stays 32-bit and LONG stays 64-bit even
            // though the count is an Int in both.
            NumberType.LONG -> v2.toString().toLong() shl v1.toString().toInt()
            else -> throw RuntimeException("not support type: " + type)
        }
        this.visitConstantValue(StackValue(result, (if (result is Long) ComputationalType.DOUBLE else ComputationalType.SINGLE).slot))
    }

    override fun visitInvokeDispatch(index: Int, name: String, desc: String) {
        delegate.visitInvokeDispatch(index, name, desc)
    }

    override fun visitNumberTypeXor(type: NumberType) {
        var v1 = this.pop().data
        var v2 = this.pop().data
        var result = when (type) {
            // XOR of the deeper operand with the top; 6 under 3 gives 5.
            NumberType.INT -> v2.toString().toInt() xor v1.toString().toInt()
            NumberType.LONG -> v2.toString().toLong() xor v1.toString().toLong()
            else -> throw RuntimeException("not support type: " + type)
        }
        this.visitConstantValue(StackValue(result, (if (result is Long) ComputationalType.DOUBLE else ComputationalType.SINGLE).slot))
    }

    override fun <RETURN> visitReturn(index: Int): RETURN? {
        return delegate.visitReturn(index)
    }

    /**
     * shouldSkipInstruction calls this before its zero and two-value tests, so the delegate's
     * normalization decides what those tests see.
     */
    override fun normalizeToInt(value: Any?): Any? {
        return delegate.normalizeToInt(value)
    }

    /**
     * Unlike pop, this returns the delegate's value untouched, so a Char on top is still a Char
     * here.
     */
    override fun peek(): StackValue {
        return delegate.peek()
    }

    // A Char (an i2c result, a char array element or a char return) is an int on the JVM stack,
    // so the number operations here and above read its code, not its printed character.
    override fun pop(): StackValue {
        val value = delegate.pop()
        // copy keeps the other StackValue fields and replaces only data, so 'A' comes out as 65.
        return if (value.data is Char) value.copy(data = (value.data as Char).code) else value
    }

    override fun visitInstanceOf(clz: String) {
        delegate.visitInstanceOf(clz)
    }

    override fun visitAthrow() {
        delegate.visitAthrow()
    }

    override fun visitMultiANewArray(clz: String, index: Int) {
        delegate.visitMultiANewArray(clz, index)
    }

    override fun visitANewArrayClass(clz: String) {
        delegate.visitANewArrayClass(clz)
    }

    override fun visitNumberTypeToDouble(type: NumberType) {
        var v1 = this.pop().data
        var result = when (type) {
            NumberType.INT -> v1.toString().toInt()
            NumberType.LONG -> v1.toString().toLong()
            NumberType.FLOAT -> v1.toString().toFloat()
            else -> throw RuntimeException("not support type: " + type)
        }
        // FLOAT widens the binary float value, so a value printing "0.1" pushes
        // 0.10000000149011612, not 0.1.
        this.visitConstantValue(StackValue(result.toDouble(), ComputationalType.DOUBLE.slot))
    }

    override fun visitLongCompare() {
        // Both values must print as whole numbers: a Double that prints "2.0" throws
        // NumberFormatException.
        var v1 = this.pop().data.toString().toLong()
        var v2 = this.pop().data.toString().toLong()
        // v1 is on top; with 5 under 7 the result is -1, and with 7 under 5 it is 1.
        this.visitConstantValue(StackValue(if (v2 < v1) -1 else if (v2 == v1) 0 else 1))
    }

    override fun visitNumberTypeSubtract(type: NumberType) {
        delegate.visitNumberTypeSubtract(type)
    }

    override fun visitLoad(label: Int) {
        delegate.visitLoad(label)
    }

    @Deprecated(message = "\u73b0\u5728\u76f4\u63a5pop\u6389\u4e0a\u4e00\u4e2adup\u7684\u503c\u518d\u628a\u5bf9\u8c61\u4e3b\u52a8\u538b\u6808")
    override fun visitDupX(clz: String, index: Int) {
        delegate.visitDupX(clz, index)
    }


    override fun visitIntNarrow(opcode: Int) {
        // The cast throws unless data is an Int, Byte or Short (pop gives a Char as its code), so
        // null or a Long fails here before opcode is checked.
        val value = when (val data = pop().data) {
            is Byte -> data.toInt()
            is Short -> data.toInt()
            else -> data as Int
        }
        // i2b, i2c, i2s
        val converted = when (opcode) {
            // Each narrowing keeps only the low bits, so 200 becomes -56 as a byte and 70000
            // becomes 4464 as a short. 65 becomes the Char 'A', which pop later turns back into
            // 65.
            0x91 -> value.toByte()
            0x92 -> value.toChar()
            0x93 -> value.toShort()
            else -> throw RuntimeException("not support opcode: $opcode")
        }
        // No slot count is passed, matching the other single-word int results such as the compare
        // outcomes.
        this.visitConstantValue(StackValue(converted))
    }
}
