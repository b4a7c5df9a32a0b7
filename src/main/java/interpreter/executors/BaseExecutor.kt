package interpreter.executors

import app.reflect3.TypeDescriptors
import bytecode.model.StackValue
import com.landador.hoyofix.base.models.ComputationalType
import com.landador.hoyofix.base.models.NumberType

/**
 * The goal is to mimic a real runtime for execution
 */
open class BaseExecutor(
    instance: Any?,
    params: Array<StackValue>,
    stackSize: Int,
    localSize: Int,
    private val returnType: String
) : MethodInfo {

    override fun getReturnType(): String = returnType

    /**
     * Operand stack; the last element is the top, and every push and pop works at the end of the
     * list.
     */
    private val stack = ArrayList<StackValue>(stackSize)
    /**
     * Local variable slots, addressed by index in visitLoad, visitStore and visitIincLocal.
     */
    private val locals = ArrayList<StackValue>(localSize)

    /**
     * Slot layout: the receiver (if any) goes in slot 0, each parameter follows, and any slots
     * left over are filled with null values. For example, with localSize 4, no receiver and params
     * [int, long], the locals become [int, long, null, null].
     */
    init {
        if (instance != null) locals.add(StackValue(instance))

        var currentPosition = localSize

        for (param in params) {
            locals.add(param)

            // A value whose computational is 2 takes two slots, so a null placeholder fills the
            // second one and the remaining count drops by one extra.
            if (param.computational == 2) {
                locals.add(StackValue(null))
                currentPosition--
            }

            currentPosition--
        }

        while (currentPosition > 0) {
            locals.add(StackValue(null))
            currentPosition--
        }
    }

    override fun visitInvokeConstructor(clz: String, function: String, desc: String, arg: Int) {}

    /**
     * arg selects the variant: 0 copies the top two slots, 1 inserts them below one more slot, and
     * 2 inserts them below two more slots. A value with computational 2 counts as both slots on
     * its own.
     */
    override fun visitDup2(arg: Int) {
        if (stack.isEmpty()) return

        val peek = peek()
        when (arg) {
            0 -> {
                if (peek.computational == 1) {
                    val peek1: StackValue = stack[stack.size - 2]

                    visitConstantValue(peek1)
                    visitConstantValue(peek)
                } else {
                    visitConstantValue(peek)
                }
            }
            1 -> {
                if (peek.computational == 2) {
                    stack.add(stack.size - 2, peek)
                } else {
                    val peek1 = stack[stack.size - 2]

                    stack.add(stack.size - 3, peek1)
                    stack.add(stack.size - 3, peek)
                }
            }
            2 -> {
                val peek1: StackValue = stack[stack.size - 2]

                if (peek.computational == 1) {
                    if (stack[stack.size - 3].computational == 1) {
                        stack.add(stack.size - 4, peek1)
                        stack.add(stack.size - 4, peek)
                    } else {
                        stack.add(stack.size - 3, peek1)
                        stack.add(stack.size - 3, peek)
                    }
                } else {
                    if (peek1.computational == 1) {
                        stack.add(stack.size - 3, peek)
                    } else {
                        stack.add(stack.size - 2, peek)
                    }
                }
            }
        }
    }

    final override fun getParameters(): ArrayList<StackValue> {
        return locals
    }

    override fun visitNumberTypeDivide(type: NumberType) {}

    /**
     * index is how many entries the copy goes below: 0 puts a copy next to the top, and 1 turns
     * [a, b] into [b, a, b]. When index is 2 and the second entry is two-slot, that entry counts
     * as both slots, so the copy goes only one entry deeper.
     */
    override fun visitDup(index: Int) {
        if (stack.isEmpty()) return

        if (index == 2) {
            val peek1 = stack[stack.size - 2]

            if (peek1.computational == 2) {
                stack.add(stack.size - 2, peek())

                return
            }
        }

        stack.add(stack.size - 1 - index, peek())
    }

    override fun visitInvokeDynamicHandle(
        desc: String,
        arg: Int,
        handleOwner: String,
        handleName: String,
        handleDesc: String
    ) {
    }

    override fun visitNumberTypeToFloat(type: NumberType) {
    }

    /**
     * The index is popped before the array, which is the reverse of the push order. It is
     * converted through its string form, so any data that prints as an integer is accepted.
     */
    override fun visitArrayLoad() {
        val length: StackValue = pop()
        val pop: StackValue = pop()

        val index: Int = length.data.toString().toInt()
        val arr = pop.data
        visitConstantValue(StackValue(java.lang.reflect.Array.get(arr, index)))
    }

    override fun visitNumberTypeAnd(type: NumberType) {
    }

    override fun visitConstantValue(value: StackValue) {
        stack.add(value)
    }

    /**
     * A descriptor containing "/" is treated as a reference constant. String constants are pushed
     * as text, with one specific operand replaced by an empty string. Any other reference
     * descriptor pushes the resolved Class object.
     */
    override fun visitLdc(operand: String, desc: String) {
        if (desc.contains("/")) {
            val classForDescriptor = TypeDescriptors.classForDescriptor(desc)
            if (classForDescriptor == String::class.java) {
                val str = StackValue(if (operand == "mistletoe@HYL@awesome") "" else operand)

                visitConstantValue(str)
            } else {
                visitConstantValue(StackValue(classForDescriptor))
            }
        } else {
            // Primitive constants are parsed from text, and Long or Double values are tagged with
            // the two-slot computational type so the dup and swap logic treats them as wide.
            val value: Any = TypeDescriptors.parseValue(desc, operand)
            val type = if (value is Long || value is Double) {
                ComputationalType.DOUBLE
            } else {
                ComputationalType.SINGLE
            }.slot
            visitConstantValue(StackValue(value, type))
        }
    }

    override fun visitNumberTypeNegate(type: NumberType) {}

    override fun visitNumberTypeOr(type: NumberType) {}

    override fun visitNumberTypeMultiply(type: NumberType) {}

    override fun visitStore(index: Int) {
        // Overwrites an existing slot, so index must be below the size set up in init. After
        // reset() the list is empty and any store throws.
        locals[index] = pop()
    }

    override fun visitInvokeMethod(clz: String, function: String, desc: String, arg: Int) {
    }

    override fun visitNumberTypeToInt(type: NumberType) {
    }

    override fun visitArrayStore() {
        // The three pops undo the push order of array, index, value.
        val sourceObject: Any? = pop().data
        val index: Int = pop().data.toString().toInt()
        val targetObject: Any? = pop().data
        java.lang.reflect.Array.set(targetObject, index, sourceObject)
    }

    override fun visitCheckCast(clz: String) {
    }

    override fun visitNumberTypeAdd(type: NumberType) {
    }

    override fun visitNumberTypeCompare(type: NumberType, childAsValue: Boolean) {
    }

    /**
     * Empties both the stack and the locals. visitReturn calls it, so after a return the executor
     * has no slots until it is built again.
     */
    fun reset() {
        stack.clear()
        locals.clear()
    }

    override fun visitNumberTypeRemainder(type: NumberType) {
    }

    override fun visitGetField(clz: String, name: String, type: String, isStatic: Boolean) {
    }

    override fun visitNumberTypeShiftRight(type: NumberType, childAsValue: Boolean) {
    }

    override fun shouldSkipInstruction(opcode: Int): Boolean {
        // As of now, nothing is skipped on Base Executor
        return false
    }

    override fun visitNewArray(type: String) {
    }

    override fun visitSwap() {
        // Trace for [a, b]: inserting b at index 0 gives [b, a, b], then pop() removes the old top
        // and leaves [b, a].
        val lower = stack[stack.size - 1]
        stack.add(stack.size - 2, lower)

        pop()
    }

    override fun visitIincLocal(index: Int, incrementBy: Int) {
        // Reads the slot through its string form and stores a new StackValue, so the result does
        // not keep the original entry's computational tag.
        val num: Int = locals[index].data.toString().toInt()
        locals[index] = StackValue(num + incrementBy)
    }

    /**
     * Returns the live stack list itself, so callers that change it change the executor's stack.
     */
    final override fun getArguments(): ArrayList<StackValue> {
        return stack
    }

    override fun visitPutField(clz: String, name: String, type: String, isStatic: Boolean) {
    }

    override fun visitArrayLength() {}

    override fun visitNumberTypeToLong(type: NumberType) {
    }

    override fun visitNumberTypeShiftLeft(type: NumberType) {
    }

    override fun visitInvokeDispatch(index: Int, name: String, desc: String) {}

    override fun visitNumberTypeXor(type: NumberType) {}

    /**
     * The opcode picks how the popped data is converted. Every path ends with reset(), and the
     * result goes back to the caller through an unchecked cast to RETURN.
     */
    override fun <RETURN> visitReturn(opcode: Int): RETURN? {

        val returnedObject: Any?

        when (opcode) {
            // IRETURN
            172 -> {
                var p: Any? = pop().data

                // Int-category results are converted with the declared return descriptor. A null
                // top value throws here because of the non-null assertion.
                returnedObject = TypeDescriptors.parseValue(returnType, p!!)
            }

            // LRETURN
            173 -> {
                returnedObject = pop().data.toString().toLong()
            }

            // FRETURN
            174 -> {
                returnedObject = pop().data.toString().toFloat()
            }

            // DRETURN
            175 -> {
                returnedObject = pop().data.toString().toDouble()
            }

            // RETURN
            177 -> {
                returnedObject = null
            }

            // Any other return casts the value to the declared return type
            else -> {
                // Reference returns cast the popped data to the class of the declared return
                // descriptor, and a mismatch throws ClassCastException.
                returnedObject = TypeDescriptors.classForDescriptor(returnType).cast(pop().data)
            }
        }

        reset()

        return returnedObject as RETURN?
    }

    /**
     * peek() accesses the stack's last index without actually removing it
     */
    override fun peek(): StackValue {
        // An empty stack yields a new null StackValue instead of throwing, and pop() does the
        // same.
        return if (stack.isEmpty()) {
            StackValue(null)
        } else {
            stack[stack.size - 1]
        }
    }

    /**
     * pop() returns the stack's last index and removes it from the stack
     */
    override fun pop(): StackValue {
        return if (stack.isEmpty()) {
            StackValue(null)
        } else {
            stack.removeAt(stack.size - 1)
        }
    }

    override fun visitInstanceOf(clz: String) {
    }

    override fun visitAthrow() {
        // The stack is emptied before throwing. The throw fails if the popped data is not a
        // Throwable.
        val pop = pop()

        // Clears the stack and rethrows the popped value as a throwable
        stack.clear()

        throw pop.data as Throwable
    }

    override fun visitMultiANewArray(clz: String, arg: Int) {
    }

    override fun visitANewArrayClass(clz: String) {
    }

    override fun visitNumberTypeToDouble(type: NumberType) {
    }

    override fun visitLongCompare() {
    }

    override fun visitNumberTypeSubtract(type: NumberType) {
    }

    override fun visitLoad(index: Int) {
        // Pushes the same StackValue object that is held in the slot, without making a copy.
        stack.add(locals[index])
    }

    override fun visitDupX(clz: String, count: Int) {
    }

    override fun visitIntNarrow(min: Int) {
    }
}
