/*
 * Runs patched method bodies that are stored as text records of numbered opcodes.
 * invocationDispatch gets the records for a class id and hash, from the cache or by decoding a
 * patch stream. It strips three header lines (catch table, function spec and parameter types),
 * wraps a BaseExecutor in four executor layers and passes the rest to execute. execute maps each
 * opcode number, following JVM instruction numbering, to a visitor call. It handles jumps,
 * subroutines, switches, monitors and catch routing by restarting or recursing from a target
 * record number. The cache is the only state kept between calls, and reset empties it.
 */
package fix.interpreter

import android.util.Base64
import app.error.CrashReportException
import app.reflect3.StringListCache
import app.reflect3.TypeDescriptors
import bytecode.model.NumberTypes
import bytecode.model.StackValue
import bytecode.model.TryCatchMapping
import bytecode.model.parseFunctionSpec
import bytecode.model.parseOpData
import bytecode.model.parseSwitchTable
import bytecode.model.parseTryCatchBlocks
import com.landador.hoyofix.base.models.ComputationalType
import selronex.Selronex
import hotfix.interpreter.BytecodeVisitor
import hotfix.interpreter.InvocationDispatcher
import interpreter.executors.BaseExecutor
import interpreter.executors.DelegatingExecutor
import interpreter.executors.ForwardingExecutor
import interpreter.executors.TypeCheckExecutor
import interpreter.executors.ReflectExecutor
import java.io.ByteArrayInputStream

class RealInterpreter : InvocationDispatcher {

    /**
     * Keyed by "classId__opHash", holding every non-blank decoded line including the three header
     * lines; filled by invocationDispatch and emptied by reset.
     */
    private val cache = StringListCache()

    /**
     * After this the next dispatch for any key reads and decodes its patch stream again.
     */
    override fun reset() {
        cache.clear()
    }

    /**
     * Builds a string from popped stack values and decoded constant args, then pushes it as one
     * constant; used for invokedynamic records marked "SCF".
     */
    private fun applyTemplate(executor: BytecodeVisitor, template: String, args: List<String>) {
        // The first class parsed from the template is dropped; only the count of the remaining
        // ones sets how many stack values are popped.
        val paramTypes: MutableList<Class<*>> = TypeDescriptors.methodTypes(template).toMutableList().apply{ removeFirst() }
        //get result
        val list = mutableListOf<Any?>().apply{ if(paramTypes.isNotEmpty()) {repeat(paramTypes.size){ add(executor.pop().data) }} }.reversed()
        // Every arg is Base64-decoded; an empty arg stays empty. The first decoded value is the
        // format and the rest are constants.
        val encryptArgs = args.map{ decodeBase64(it) }
        val format = encryptArgs.firstOrNull()
        val params = if(encryptArgs.size > 1) encryptArgs.drop(1) else emptyList()
        val value = if(!format.isNullOrEmpty()) {
            val style = format
            val out = StringBuilder()
            var dataIdx = 0
            var paramIdx = 0
            for(index in style.indices) {
                val type = style[index]
                when(type) {
                    '\u0001' -> {
                        out.append(stringify(list.getOrNull(dataIdx)))
                        dataIdx++
                    }
                    '\u0002' -> {
                        // A missing constant adds nothing, while a missing stack value adds "null"
                        // through stringify.
                        out.append(params.getOrNull(paramIdx) ?: "")
                        paramIdx++
                    }
                    else -> {
                        out.append(type)
                    }
                }
            }
            out.toString()
        } else list.joinToString(separator = "") { stringify(it) }
        executor.visitConstantValue(StackValue(value))
    }

    /**
     * Runs records whose lineNo is at least pc, in list order. It returns visitReturn's value on a
     * return opcode, or null if the records run out. Exceptions thrown inside a recursive run are
     * caught by the try of the record that recursed and routed by that record's lineNo.
     */
    private fun <RETURN>execute(executor: BytecodeVisitor, start: Int,
                                code: List<String>, catches: List<TryCatchMapping>, selector: String): RETURN? {
        var pc = start
        var jumped: Boolean
        do {
        jumped = false
        // A goto or taken branch breaks out of this loop; the do/while then rescans from the first
        // record, skipping everything below the new pc.
        for(str in code) {
            val opData = str.parseOpData()
            if(opData.lineNo < pc) continue
            var tempException: Exception? = null
            try {
                when(opData.opcode.toInt()) {
                    // Opcodes 2..8 push opcode - 3, so 2 gives -1 and 8 gives 5.
                    1 -> executor.visitConstantValue(StackValue(null))
                    // 9 gives 0L and 10 gives 1L, marked with the double slot width.
                    9, 10 -> executor.visitConstantValue(
                        StackValue(
                            opData.opcode.toLong() - 9,
                            ComputationalType.DOUBLE.slot
                        )
                    )
                    in 2..8 -> executor.visitConstantValue(StackValue(opData.opcode.toInt() - 3))
                    // 11..13 give 0f, 1f and 2f; 14 and 15 give 0.0 and 1.0, also double width.
                    11, 12, 13 -> executor.visitConstantValue(StackValue(opData.opcode.toFloat() - 11))
                    14, 15 -> executor.visitConstantValue(
                        StackValue(
                            opData.opcode.toDouble() - 14,
                            ComputationalType.DOUBLE.slot
                        )
                    )
                    16 -> executor.visitConstantValue(StackValue(opData.operand1.toByte()))
                    17 -> executor.visitConstantValue(StackValue(opData.operand1.toShort()))
                    18 -> executor.visitLdc(opData.operand1, opData.operand2)
                    in 21..25 -> executor.visitLoad(opData.operand1.toInt())
                    // The offset passed is 0, 1 or 2, counted from the first opcode of each dup
                    // group.
                    89, 90, 91 -> executor.visitDup(opData.opcode.toInt() - 89)
                    92, 93, 94 -> executor.visitDup2(opData.opcode.toInt() - 92)
                    132 -> executor.visitIincLocal(opData.operand1.toInt(), opData.operand2.toInt())
                    // NumberTypes.of takes the opcode itself, so the source type comes from which
                    // conversion opcode was used.
                    133, 140, 143 -> executor.visitNumberTypeToLong(NumberTypes.of(opData.opcode.toInt()))
                    134, 137, 144 -> executor.visitNumberTypeToFloat(NumberTypes.of(opData.opcode.toInt()))
                    135, 138, 141 -> executor.visitNumberTypeToDouble(NumberTypes.of(opData.opcode.toInt()))
                    136, 139, 142 -> executor.visitNumberTypeToInt(NumberTypes.of(opData.opcode.toInt()))
                    in 96..99 -> executor.visitNumberTypeAdd(NumberTypes.of(opData.opcode.toInt()))
                    in 104..107 -> executor.visitNumberTypeMultiply(NumberTypes.of(opData.opcode.toInt()))
                    in 108..111 -> executor.visitNumberTypeDivide(NumberTypes.of(opData.opcode.toInt()))
                    in 112..115 -> executor.visitNumberTypeRemainder(NumberTypes.of(opData.opcode.toInt()))
                    in 116..119 -> executor.visitNumberTypeNegate(NumberTypes.of(opData.opcode.toInt()))
                    // These branches do not overlap, so the order of the when arms does not change
                    // which visitor runs. Shift-right gets true only for 124 and 125, and compare
                    // gets true only for 149 and 151.
                    120, 121 -> executor.visitNumberTypeShiftLeft(NumberTypes.of(opData.opcode.toInt()))
                    128, 129 -> executor.visitNumberTypeOr(NumberTypes.of(opData.opcode.toInt()))
                    in 126..127 -> executor.visitNumberTypeAnd(NumberTypes.of(opData.opcode.toInt()))
                    in 122..125 -> executor.visitNumberTypeShiftRight(NumberTypes.of(opData.opcode.toInt()), opData.opcode.toInt() == 124 || opData.opcode.toInt() == 125)
                    in 149..152 -> executor.visitNumberTypeCompare(NumberTypes.of(opData.opcode.toInt()), opData.opcode.toInt() == 149 || opData.opcode.toInt() == 151)
                    in 100..103 -> executor.visitNumberTypeSubtract(NumberTypes.of(opData.opcode.toInt()))
                    in 54..58 -> executor.visitStore(opData.operand1.toInt())
                    in 79..86 -> executor.visitArrayStore()
                    in 87..88 -> executor.pop()
                    // 195 only drops the lock, because the locking for 194 is held by the
                    // synchronized block around its recursive run.
                    195 -> executor.pop()
                    95 -> executor.visitSwap()
                    in 46..53 -> executor.visitArrayLoad()
                    in 130..131 -> executor.visitNumberTypeXor(NumberTypes.of(opData.opcode.toInt()))
                    // Sets the new start and breaks out, so the outer loop rescans from that
                    // record.
                    167 -> { pc = opData.operand1.toInt(); jumped = true; break }
                    168 -> {
                        // Pushes the record text plus "1" and continues at the target in a
                        // recursive run whose result becomes this call's result.
                        executor.visitConstantValue(StackValue(str + "1"))
                        return execute(executor, opData.operand1.toInt(), code, catches, selector)
                    }
                    169 -> {
                        executor.visitLoad(opData.operand1.toInt())
                        // The local is pushed and then popped again to read its value as the
                        // record number to continue from.
                        return execute(executor, executor.pop().data.toString().toInt(), code, catches, selector)
                    }
                    in 170..171 -> {
                        // The key is looked up in the parsed table, with operand2 as the default.
                        // For example, with table {3→40}, key 3 runs from 40 and key 7 runs from
                        // operand2.
                        val key = executor.pop().data.toString().toInt()
                        val table = opData.operand1.parseSwitchTable().table[key]
                        return execute(executor, if(table != null) table else opData.operand2.toInt(), code, catches, selector)
                    }
                    in 172..177 -> return executor.visitReturn(opData.opcode.toInt())
                    192 -> executor.visitCheckCast(opData.operand1)
                    189 -> executor.visitANewArrayClass(opData.operand1)
                    188 -> executor.visitNewArray(opData.operand1)
                    197 -> executor.visitMultiANewArray(opData.operand1, opData.operand2.toInt())
                    190 -> executor.visitArrayLength()
                    191 -> executor.visitAthrow()
                    186 -> {
                        // Operand2 is split on "|". The handle form needs at least four parts: an
                        // int and three strings.
                        val args = opData.operand2.split("|")
                        if(args.firstOrNull() == "SCF") {
                            applyTemplate(executor, opData.operand1, args.drop(1))
                        } else {
                            if(args.size < 4) {
                                // This exception is caught below and routed through the catch
                                // table like any other.
                                throw CrashReportException("invokedynamic handle info invalid: " + opData.operand2)
                            }
                            executor.visitInvokeDynamicHandle(opData.operand1, args[0].toInt(), args[1], args[2], args[3])
                        }
                    }
                    148 -> {
                        executor.visitLongCompare()
                    }
                    145, 146, 147 -> {
                        executor.visitIntNarrow(opData.opcode.toInt())
                    }
                    in 153..166, 198, 199 -> if(executor.shouldSkipInstruction(opData.opcode.toInt())) { pc = opData.operand1.toInt(); jumped = true; break }
                    // The boolean is true only for 179 here and only for 178 on the next line.
                    179, 181 -> executor.visitPutField(opData.operand1, opData.operand2, opData.operand3, opData.opcode.toInt() == 179)
                    178, 180 -> executor.visitGetField(opData.operand1, opData.operand2, opData.operand3, opData.opcode.toInt() == 178)
                    193 -> executor.visitInstanceOf(opData.operand1)
                    in 182..185 -> {
                        //init
                        if(opData.opcode.toInt() == 183 && opData.operand2.endsWith("init>")) executor.visitInvokeConstructor(opData.operand1, opData.operand2, opData.operand3, 0) else executor.visitInvokeMethod(opData.operand1, opData.operand2, opData.operand3, opData.opcode.toInt())
                    }
                    194 -> {
                        // A null lock makes !! throw, which is then routed through the catch
                        // table. The rest of the body, from the next record, runs while the lock
                        // is held.
                        val lock = executor.pop().data
                        return synchronized(lock!!) {
                            execute(executor, opData.lineNo + 1, code, catches, selector)
                        }
                    }
                    // 999 is not a JVM opcode; its three operands are passed straight to
                    // visitInvokeDispatch.
                    999 -> executor.visitInvokeDispatch(opData.operand1.toInt(), opData.operand2, opData.operand3)
                    else -> continue
                }
                // Skips catch routing after a record runs without error; unknown opcodes are
                // skipped too.
                continue
            } catch (e: Exception) {
                tempException = e
            }
            // The first entry whose [start, to) range covers the failing record wins, so list
            // order matters. A "EXCEPTION_FINALLY" entry matches any exception, while others match
            // by isInstance. The exception is pushed before the handler runs.
            for(catch in catches) {
                if(catch.start <= opData.lineNo && opData.lineNo < catch.to) {
                    if(catch.exceptionType == "EXCEPTION_FINALLY") {
                        //jump to finally solution
                        executor.visitConstantValue(StackValue(tempException))
                        return execute(executor, catch.handler, code, catches, selector)
                    } else if(TypeDescriptors.classForName(catch.exceptionType).isInstance(tempException)) {
                        //jump to catch handler
                        executor.visitConstantValue(StackValue(tempException))
                        return execute(executor, catch.handler, code, catches, selector)
                    }
                }
            }
            // No entry matched, so the exception is wrapped with the record number and the cache
            // key and rethrown.
            throw CrashReportException("execute fix code error at No." + opData.lineNo + " in " + selector, tempException!!)
        }
        } while(jumped)
        // Reached only when a pass ends without a jump or return.
        return null
    }

    private fun decodeBase64(src: String): String {
        if(src.isNotEmpty()) return String(Base64.decode(src, Base64.NO_WRAP))
        return ""
    }

    private fun stringify(data: Any?): String {
        return data?.toString() ?: "null"
    }

    override fun invocationDispatch(classId: String, opHash: Int, receiver: Any?, vararg args: Any?): Any? {
        val cacheKey = classId + "__" + opHash
        // The cached list is copied, so the removeFirst calls below leave the cached header lines
        // in place.
        val instructionList: MutableList<String> = cache.getOrCreate(cacheKey).toMutableList()
        //序列已经被存，则直接使用，否则，执行读取本地patch流程
        if(instructionList.isEmpty()) Selronex.openPatchStream(classId, opHash.toString()).use {
            val list = Base64.decode(
                it.readBytes(),
                Base64.DEFAULT
            ).map { byte -> (byte.toInt() xor 107).toByte() }.toByteArray()
            ByteArrayInputStream(list).reader(Charsets.UTF_8).buffered().lineSequence().forEach { str ->
                //读取修复逻辑行
                if(str.isNotBlank()) instructionList += str
            }
            //缓存序列
            cache.put(cacheKey, instructionList.toList())
        }
        //前三行依次为异常表、函数信息、参数类型，取出后剩余为指令
        val catches = instructionList.removeFirst().parseTryCatchBlocks()
        val functionSpec = instructionList.removeFirst().parseFunctionSpec()
        //参数类型列表，以@HYF@分隔
        val paramTypeArray = instructionList.removeFirst().split("@HYF@")
        // Each argument's type comes from the entry with the same index, so there must be at least
        // as many type entries as args. The outermost layer, ForwardingExecutor, receives the
        // visitor calls.
        val executor = BaseExecutor(receiver, args.mapIndexed { i, a ->
            StackValue(a, paramTypeArray[i].toInt())
        }.toTypedArray(), functionSpec.maxStack, functionSpec.maxLocals, functionSpec.returnType).let(::TypeCheckExecutor).let(::ReflectExecutor).let(::DelegatingExecutor).let(::ForwardingExecutor)
        // The report is made before the body runs, so it happens even if execution later throws.
        Selronex.reportApply(classId, opHash)
        // Starting at 1 skips any record numbered below 1. The cache key also serves as the
        // selector in error messages.
        return execute(executor, 1, instructionList, catches, cacheKey)
    }

    /** 检查该函数是否已被修复 */
    override fun isRedirect(classId: String, opHash: Int): Boolean {
        // The answer comes from Selronex alone, with the hash passed as a string; it does not read
        // the cache.
        return Selronex.hasPatchedMethod(classId, opHash.toString())
    }

}
