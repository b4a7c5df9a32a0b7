package hotfix.interpreter

import bytecode.model.StackValue
import com.landador.hoyofix.base.models.NumberType

/**
 * Does nothing: every visit method is empty, stack reads return a null-wrapped value, and no state
 * is kept, so one instance can be shared.
 */
class NoOpBytecodeVisitor : BytecodeVisitor {
    /**
     * Never fails on an empty stack. Each call returns a new StackValue holding null, and nothing
     * is removed, so pop behaves the same as peek.
     */
    override fun pop(): StackValue = StackValue(null)

    override fun peek(): StackValue = StackValue(null)

    /**
     * Null for every index, whatever RETURN the caller asks for. It never throws
     * ClassNotFoundException, although the interface declares it.
     */
    override fun <RETURN> loadArgument(index: Int): RETURN? = null

    override fun visitJumpTarget(index: Int) {
    }

    override fun visitConstantValue(value: StackValue) {
    }

    override fun visitStringLdc(value: String) {
    }

    override fun visitNumberPush(type: NumberType) {
    }

    override fun visitNumberTypeStore(type: NumberType) {
    }

    override fun visitNumberTypeLoad(type: NumberType) {
    }

    override fun visitLocalIndex(index: Int) {
    }

    override fun visitDup() {
    }

    override fun visitDupX(obj: String, type: Int) {
    }

    override fun visitMultiANewArray(obj: String, multi: String) {
    }

    override fun visitNumberTypeArrayLoad(type: NumberType) {
    }

    override fun visitNumberTypeCompare(type: NumberType) {
    }

    override fun visitInvokeDynamicHandle(
        display: String,
        type: Int,
        owner: String,
        name: String,
        desc: String,
    ) {
    }

    override fun visitInvokeVirtualMethod(
        name: String,
        display: String,
        desc: String,
        type: Int,
    ) {
    }

    override fun visitInvokeStaticMethod(
        name: String,
        display: String,
        desc: String,
        type: Int,
    ) {
    }

    override fun visitMonitorEnter() {
    }

    override fun visitNumberTypeReturn(type: NumberType) {
    }

    override fun visitNumberTypeAdd(type: NumberType) {
    }

    override fun visitNumberTypeMultiply(type: NumberType) {
    }

    override fun visitNumberTypeDivide(type: NumberType) {
    }

    override fun visitNumberTypeRemainder(type: NumberType) {
    }

    override fun visitNumberTypeReturnValue(type: NumberType) {
    }

    override fun visitNumberTypeCast(type: NumberType, isIf: Boolean) {
    }

    override fun visitNumberTypeConvert(type: NumberType, isIf: Boolean) {
    }

    override fun visitNumberTypeIf(type: NumberType) {
    }

    override fun visitNumberTypeNegate(type: NumberType) {
    }

    /**
     * Nothing is skipped; every instruction still reaches its empty visit method.
     */
    override fun shouldSkipInstruction(instruction: Int): Boolean {
        return false
    }

    override fun visitLocalVariable(index: Int, name: String, desc: String) {
    }

    override fun visitIincLocal(index: Int, value: Int) {
    }

    override fun visitNumberTypeNegateValue(type: NumberType) {
    }

    override fun visitNewObject(type: String) {
    }

    override fun visitANewArrayClass(type: String) {
    }

    override fun visitNewArray(type: String, typeValue: Int) {
    }

    override fun visitAthrow() {
    }

    override fun visitInstanceOf(type: String) {
    }

    override fun visitTableSwitch(instruction: Int) {
    }

    override fun visitLookupSwitch(instruction: Int) {
    }

    override fun visitNullPush() {
    }

    override fun visitNop() {
    }

    override fun visitArrayLength() {
    }

    override fun visitGetField(name: String, display: String, type: String, isStatic: Boolean) {
    }

    override fun visitPutField(name: String, display: String, type: String, isStatic: Boolean) {
    }

    override fun visitPushInt(value: Int) {
    }
}
