/*
 * Wraps another bytecode visitor and keeps no interpreter state of its own. The type-test
 * instructions resolve the class name through TypeDescriptors.classForName. They pop the operand
 * through the forwarded pop and push their result through the forwarded visitConstantValue, so
 * values pass through the delegate's stack both ways. Results of forwarded calls come back
 * unchanged.
 */
package interpreter.executors

import app.reflect3.TypeDescriptors
import bytecode.model.StackValue
import com.landador.hoyofix.base.models.NumberType
import hotfix.interpreter.BytecodeVisitor

/**
 * Forwards every visitor call to the delegate, except visitCheckCast and visitInstanceOf, which it
 * handles itself on the delegate's stack.
 */
class TypeCheckExecutor(executor: BytecodeVisitor): BytecodeVisitor{
    /**
     * Fixed at construction; it owns the operand stack and locals that every instruction here
     * works on.
     */
    val delegate = executor
    /**
     * Each override from here through visitDupX only passes its arguments to the delegate
     * unchanged.
     */
    override fun visitInvokeDispatch(index: Int, name: String, desc: String) {
        delegate.visitInvokeDispatch(index, name, desc)
    }

    override fun visitSwap() {
        delegate.visitSwap()
    }

    override fun visitAthrow() {
        delegate.visitAthrow()
    }

    override fun visitNumberTypeRemainder(type: NumberType) {
        delegate.visitNumberTypeRemainder(type)
    }

    override fun visitDup2(value: Int) {
        delegate.visitDup2(value)
    }

    /**
     * The type checks below also push their results through this call, so the results land on the
     * delegate's stack.
     */
    override fun visitConstantValue(value: StackValue) {
        delegate.visitConstantValue(value)
    }

    override fun visitNewArray(type: String) {
        delegate.visitNewArray(type)
    }

    override fun visitDup(index: Int) {
        delegate.visitDup(index)
    }

    override fun visitNumberTypeDivide(type: NumberType) {
        delegate.visitNumberTypeDivide(type)
    }

    override fun visitArrayLoad() {
        delegate.visitArrayLoad()
    }

    override fun visitNumberTypeAnd(type: NumberType) {
        delegate.visitNumberTypeAnd(type)
    }

    override fun visitNumberTypeToFloat(type: NumberType) {
        delegate.visitNumberTypeToFloat(type)
    }

    override fun visitNumberTypeToInt(type: NumberType) {
        delegate.visitNumberTypeToInt(type)
    }

    override fun visitNumberTypeOr(type: NumberType) {
        delegate.visitNumberTypeOr(type)
    }

    override fun visitNumberTypeMultiply(type: NumberType) {
        delegate.visitNumberTypeMultiply(type)
    }

    override fun visitNumberTypeToLong(type: NumberType) {
        delegate.visitNumberTypeToLong(type)
    }

    override fun visitNumberTypeShiftLeft(type: NumberType) {
        delegate.visitNumberTypeShiftLeft(type)
    }

    override fun visitNumberTypeNegate(type: NumberType) {
        delegate.visitNumberTypeNegate(type)
    }

    override fun visitIincLocal(index: Int, value: Int) {
        delegate.visitIincLocal(index, value)
    }

    override fun visitNumberTypeAdd(type: NumberType) {
        delegate.visitNumberTypeAdd(type)
    }

    override fun visitStore(target: Int) {
        delegate.visitStore(target)
    }

    override fun visitNumberTypeToDouble(type: NumberType) {
        delegate.visitNumberTypeToDouble(type)
    }

    override fun visitLoad(target: Int) {
        delegate.visitLoad(target)
    }

    override fun visitIntNarrow(index: Int) {
        delegate.visitIntNarrow(index)
    }

    override fun visitNumberTypeSubtract(type: NumberType) {
        delegate.visitNumberTypeSubtract(type)
    }

    override fun visitANewArrayClass(clz: String) {
        delegate.visitANewArrayClass(clz)
    }

    override fun visitMultiANewArray(clz: String, dimension: Int) {
        delegate.visitMultiANewArray(clz, dimension)
    }

    override fun visitLdc(operand: String, desc: String) {
        delegate.visitLdc(operand, desc)
    }

    override fun visitGetField(clz: String, name: String, type: String, isStatic: Boolean) {
        delegate.visitGetField(clz, name, type, isStatic)
    }

    override fun visitPutField(clz: String, name: String, type: String, isStatic: Boolean) {
        delegate.visitPutField(clz, name, type, isStatic)
    }

    /**
     * Still forwarded; the annotation only raises a deprecation warning at Kotlin call sites.
     */
    @Deprecated("现在直接pop掉上一个dup的值再把对象主动压栈")
    override fun visitDupX(clz: String, dupCount: Int) {
        delegate.visitDupX(clz, dupCount)
    }

    // Casts the popped value to the named class and pushes it back; a null value is pushed back as null
    override fun visitCheckCast(clz: String) {
        // A null value returns early, before any class lookup, so even an unresolvable name
        // succeeds. For a non-null value, Class.cast throws ClassCastException on a mismatch, and
        // the value stays popped.
        val o = pop().data ?: return visitConstantValue(StackValue(null))
        // Class.cast returns the same reference, so on success the stack depth and the value are
        // unchanged; only the type has been verified.
        visitConstantValue(StackValue(TypeDescriptors.classForName(clz).cast(o)))
    }

    // Pushes whether the popped value is an instance of the named class; a null value yields false
    override fun visitInstanceOf(clz: String) {
        // Null is tested before the class lookup, matching the JVM rule that null is never an
        // instance.
        val o = pop().data ?: return visitConstantValue(StackValue(false))
        // Pushes a Boolean, not an int. For example, a String checked against a name that resolves
        // to CharSequence pushes StackValue(true).
        visitConstantValue(StackValue(TypeDescriptors.classForName(clz).isInstance(o)))
    }

    override fun visitLongCompare() {
        delegate.visitLongCompare()
    }

    override fun visitArrayStore() {
        delegate.visitArrayStore()
    }

    override fun visitArrayLength() {
        delegate.visitArrayLength()
    }

    /**
     * dummy is passed through as is; this class never reads it.
     */
    override fun visitInvokeMethod(
        clz: String,
        function: String,
        desc: String,
        dummy: Int
    ) {
        delegate.visitInvokeMethod(clz, function, desc, dummy)
    }

    override fun visitInvokeConstructor(
        clz: String,
        function: String,
        desc: String,
        dummy: Int
    ) {
        delegate.visitInvokeConstructor(clz, function, desc, dummy)
    }

    override fun visitInvokeDynamicHandle(
        desc: String,
        index: Int,
        handleOwner: String,
        handleName: String,
        handleDesc: String
    ) {
        delegate.visitInvokeDynamicHandle(desc, index, handleOwner, handleName, handleDesc)
    }

    /**
     * Both normalizers are left entirely to the delegate, including how a null value is treated.
     */
    override fun normalizeToBoolean(value: Any?): Any? {
        return delegate.normalizeToBoolean(value)
    }

    override fun normalizeToInt(value: Any?): Any? {
        return delegate.normalizeToInt(value)
    }

    /**
     * Whether an instruction is skipped is decided only by the delegate.
     */
    override fun shouldSkipInstruction(index: Int): Boolean {
        return delegate.shouldSkipInstruction(index)
    }

    override fun visitNumberTypeXor(type: NumberType) {
        delegate.visitNumberTypeXor(type)
    }

    override fun visitNumberTypeCompare(type: NumberType, conversionType: Boolean) {
        delegate.visitNumberTypeCompare(type, conversionType)
    }

    override fun visitNumberTypeShiftRight(type: NumberType, conversionType: Boolean) {
        delegate.visitNumberTypeShiftRight(type, conversionType)
    }


    override fun <RETURN> visitReturn(index: Int): RETURN {
        // The type argument is passed on explicitly, so the delegate's return value reaches the
        // caller as the same type.
        return delegate.visitReturn<RETURN>(index) as RETURN
    }

    /**
     * Reads the same delegate stack that pop removes from, so peeking here and in the delegate
     * shows the same top value.
     */
    override fun peek(): StackValue {
        return delegate.peek()
    }

    /**
     * Both visitCheckCast and visitInstanceOf rely on this reading the delegate's stack, so
     * overriding it would split the stack between two objects.
     */
    override fun pop(): StackValue {
        return delegate.pop()
    }



}
