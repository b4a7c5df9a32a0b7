/*
 * Implements BytecodeVisitor with no behavior. Every visit callback returns at once, the stack
 * accessors return a fresh StackValue(null), visitReturn yields null and no instruction is
 * skipped. It keeps no state, so calls can come in any order and any number of times.
 */
package hotfix.interpreter

import bytecode.model.StackValue
import com.landador.hoyofix.base.models.NumberType

class NoOpBytecodeVisitor : BytecodeVisitor {
    /**
     * Each call builds a new StackValue(null), so pop on an empty stack never fails, and pop and
     * peek cannot be told apart.
     */
    override fun pop(): StackValue = StackValue(null)

    override fun peek(): StackValue = StackValue(null)

    /**
     * Null for every opcode, whatever RETURN the caller asks for. It never throws
     * ClassNotFoundException, although the interface declares it.
     */
    override fun <RETURN> visitReturn(opcode: Int): RETURN? = null

    override fun visitStore(index: Int) {
    }

    override fun visitConstantValue(value: StackValue) {
    }

    /**
     * Several overrides rename parameters; here type becomes value. Named arguments therefore
     * depend on the static type. For example, visitNewArray(type = ...) compiles only through
     * BytecodeVisitor, and visitNewArray(value = ...) compiles only through NoOpBytecodeVisitor.
     */
    override fun visitNewArray(value: String) {
    }

    override fun visitNumberTypeRemainder(type: NumberType) {
    }

    override fun visitNumberTypeToFloat(type: NumberType) {
    }

    override fun visitNumberTypeDivide(type: NumberType) {
    }

    override fun visitDup(index: Int) {
    }

    override fun visitArrayLength() {
    }

    override fun visitDupX(obj: String, type: Int) {
    }

    override fun visitLdc(obj: String, multi: String) {
    }

    override fun visitNumberTypeAnd(type: NumberType) {
    }

    override fun visitNumberTypeAdd(type: NumberType) {
    }

    override fun visitInvokeDynamicHandle(
        display: String,
        type: Int,
        owner: String,
        name: String,
        desc: String,
    ) {
    }

    /**
     * Positions, not names, match the interface: name, display, desc and type receive clz,
     * function, desc and opcode.
     */
    override fun visitInvokeConstructor(
        name: String,
        display: String,
        desc: String,
        type: Int,
    ) {
    }

    override fun visitInvokeMethod(
        name: String,
        display: String,
        desc: String,
        type: Int,
    ) {
    }

    override fun visitArrayStore() {
    }

    override fun visitNumberTypeToInt(type: NumberType) {
    }

    override fun visitNumberTypeOr(type: NumberType) {
    }

    override fun visitNumberTypeMultiply(type: NumberType) {
    }

    override fun visitNumberTypeToLong(type: NumberType) {
    }

    override fun visitNumberTypeShiftLeft(type: NumberType) {
    }

    override fun visitNumberTypeSubtract(type: NumberType) {
    }

    /**
     * isIf sits in the position of unsigned here and of nanLess in visitNumberTypeCompare; both
     * flags are ignored.
     */
    override fun visitNumberTypeShiftRight(type: NumberType, isIf: Boolean) {
    }

    override fun visitNumberTypeCompare(type: NumberType, isIf: Boolean) {
    }

    override fun visitNumberTypeToDouble(type: NumberType) {
    }

    override fun visitNumberTypeNegate(type: NumberType) {
    }

    /**
     * Returning false skips nothing, so a caller that checks this goes on to the matching visit
     * method, which does nothing.
     */
    override fun shouldSkipInstruction(instruction: Int): Boolean {
        return false
    }

    override fun visitInvokeDispatch(index: Int, name: String, desc: String) {
    }

    override fun visitIincLocal(index: Int, value: Int) {
    }

    override fun visitNumberTypeXor(type: NumberType) {
    }

    override fun visitCheckCast(type: String) {
    }

    override fun visitANewArrayClass(type: String) {
    }

    override fun visitMultiANewArray(type: String, typeValue: Int) {
    }

    override fun visitLongCompare() {
    }

    override fun visitInstanceOf(type: String) {
    }

    override fun visitLoad(instruction: Int) {
    }

    override fun visitIntNarrow(instruction: Int) {
    }

    override fun visitAthrow() {
    }

    override fun visitSwap() {
    }

    override fun visitArrayLoad() {
    }

    override fun visitGetField(name: String, display: String, type: String, isStatic: Boolean) {
    }

    override fun visitPutField(name: String, display: String, type: String, isStatic: Boolean) {
    }

    override fun visitDup2(value: Int) {
    }
}
