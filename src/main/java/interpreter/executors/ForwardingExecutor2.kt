package interpreter.executors

import app.reflect3.TypeDescriptors
import bytecode.model.StackValue
import com.landador.hoyofix.base.models.NumberType
import hotfix.interpreter.BytecodeVisitor

/**
 * Forwards every visitor call to the delegate, except visitNewObject and visitInstanceOf, which it
 * handles itself on the delegate's stack.
 */
class ForwardingExecutor2(executor: BytecodeVisitor): BytecodeVisitor{
    /**
     * This class keeps no stack or state of its own. Every push, pop and peek lands on this
     * object.
     */
    val delegate = executor
    override fun visitLocalVariable(index: Int, name: String, desc: String) {
        delegate.visitLocalVariable(index, name, desc)
    }

    override fun visitNop() {
        delegate.visitNop()
    }

    override fun visitNullPush() {
        delegate.visitNullPush()
    }

    override fun visitNumberPush(type: NumberType) {
        delegate.visitNumberPush(type)
    }

    override fun visitPushInt(value: Int) {
        delegate.visitPushInt(value)
    }

    override fun visitConstantValue(value: StackValue) {
        delegate.visitConstantValue(value)
    }

    override fun visitStringLdc(type: String) {
        delegate.visitStringLdc(type)
    }

    override fun visitLocalIndex(index: Int) {
        delegate.visitLocalIndex(index)
    }

    override fun visitNumberTypeLoad(type: NumberType) {
        delegate.visitNumberTypeLoad(type)
    }

    override fun visitArrayLength() {
        delegate.visitArrayLength()
    }

    override fun visitNumberTypeArrayLoad(type: NumberType) {
        delegate.visitNumberTypeArrayLoad(type)
    }

    override fun visitNumberTypeStore(type: NumberType) {
        delegate.visitNumberTypeStore(type)
    }

    override fun visitNumberTypeReturn(type: NumberType) {
        delegate.visitNumberTypeReturn(type)
    }

    override fun visitNumberTypeAdd(type: NumberType) {
        delegate.visitNumberTypeAdd(type)
    }

    override fun visitNumberTypeMultiply(type: NumberType) {
        delegate.visitNumberTypeMultiply(type)
    }

    override fun visitNumberTypeDivide(type: NumberType) {
        delegate.visitNumberTypeDivide(type)
    }

    override fun visitNumberTypeRemainder(type: NumberType) {
        delegate.visitNumberTypeRemainder(type)
    }

    override fun visitNumberTypeNegate(type: NumberType) {
        delegate.visitNumberTypeNegate(type)
    }

    override fun visitIincLocal(index: Int, value: Int) {
        delegate.visitIincLocal(index, value)
    }

    override fun visitNumberTypeCompare(type: NumberType) {
        delegate.visitNumberTypeCompare(type)
    }

    override fun visitJumpTarget(target: Int) {
        delegate.visitJumpTarget(target)
    }

    override fun visitNumberTypeIf(type: NumberType) {
        delegate.visitNumberTypeIf(type)
    }

    override fun visitTableSwitch(target: Int) {
        delegate.visitTableSwitch(target)
    }

    override fun visitLookupSwitch(index: Int) {
        delegate.visitLookupSwitch(index)
    }

    override fun visitNumberTypeReturnValue(type: NumberType) {
        delegate.visitNumberTypeReturnValue(type)
    }

    override fun visitANewArrayClass(clz: String) {
        delegate.visitANewArrayClass(clz)
    }

    override fun visitNewArray(clz: String, dimension: Int) {
        delegate.visitNewArray(clz, dimension)
    }

    override fun visitMultiANewArray(operand: String, desc: String) {
        delegate.visitMultiANewArray(operand, desc)
    }

    override fun visitGetField(clz: String, name: String, type: String, isStatic: Boolean) {
        delegate.visitGetField(clz, name, type, isStatic)
    }

    override fun visitPutField(clz: String, name: String, type: String, isStatic: Boolean) {
        delegate.visitPutField(clz, name, type, isStatic)
    }

    /**
     * Still forwarded unchanged, so callers that emit it keep the delegate's behaviour.
     */
    @Deprecated("现在直接pop掉上一个dup的值再把对象主动压栈")
    override fun visitDupX(clz: String, dupCount: Int) {
        delegate.visitDupX(clz, dupCount)
    }

    // Casts the popped value to the named class and pushes it back; a null value is pushed back as null
    override fun visitNewObject(clz: String) {
        // The value is popped from the delegate's stack. Class.cast throws ClassCastException when
        // the value is not an instance of the resolved class.
        val o = pop().data ?: return visitConstantValue(StackValue(null))
        // The result goes back through visitConstantValue, so it lands on the same delegate stack
        // that pop read from.
        visitConstantValue(StackValue(TypeDescriptors.classForName(clz).cast(o)))
    }

    // Pushes whether the popped value is an instance of the named class; a null value yields false
    override fun visitInstanceOf(clz: String) {
        val o = pop().data ?: return visitConstantValue(StackValue(false))
        // Class.isInstance is false for any non-matching type. The result is pushed as a Boolean
        // and is not converted to an int here.
        visitConstantValue(StackValue(TypeDescriptors.classForName(clz).isInstance(o)))
    }

    override fun visitAthrow() {
        delegate.visitAthrow()
    }

    override fun visitMonitorEnter() {
        delegate.visitMonitorEnter()
    }

    override fun visitDup() {
        delegate.visitDup()
    }

    override fun visitInvokeStaticMethod(
        clz: String,
        function: String,
        desc: String,
        dummy: Int
    ) {
        delegate.visitInvokeStaticMethod(clz, function, desc, dummy)
    }

    override fun visitInvokeVirtualMethod(
        clz: String,
        function: String,
        desc: String,
        dummy: Int
    ) {
        delegate.visitInvokeVirtualMethod(clz, function, desc, dummy)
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

    override fun normalizeToBoolean(value: Any?): Any? {
        return delegate.normalizeToBoolean(value)
    }

    override fun normalizeToInt(value: Any?): Any? {
        return delegate.normalizeToInt(value)
    }

    override fun shouldSkipInstruction(index: Int): Boolean {
        return delegate.shouldSkipInstruction(index)
    }

    override fun visitNumberTypeNegateValue(type: NumberType) {
        delegate.visitNumberTypeNegateValue(type)
    }

    override fun visitNumberTypeConvert(type: NumberType, conversionType: Boolean) {
        delegate.visitNumberTypeConvert(type, conversionType)
    }

    override fun visitNumberTypeCast(type: NumberType, conversionType: Boolean) {
        delegate.visitNumberTypeCast(type, conversionType)
    }


    /**
     * RETURN is inferred at each call site. Whether the value fits that type is left to the
     * delegate.
     */
    override fun <RETURN> loadArgument(index: Int): RETURN {
        return delegate.loadArgument<RETURN>(index) as RETURN
    }

    override fun peek(): StackValue {
        return delegate.peek()
    }

    /**
     * Both visitNewObject and visitInstanceOf rely on this reading the delegate's stack, so
     * overriding it would split the stack between two objects.
     */
    override fun pop(): StackValue {
        return delegate.pop()
    }



}
