package bytecode.model

import com.landador.hoyofix.base.models.NumberType

/** The operand kind of a JVM arithmetic, logic, conversion or compare opcode. */
object NumberTypes {
    private val ORDER = arrayOf(NumberType.INT, NumberType.LONG, NumberType.FLOAT, NumberType.DOUBLE)

    fun of(opcode: Int): NumberType = when (opcode) {
        // add, sub, mul, div, rem and neg: i, l, f, d in turn
        in 96..119 -> ORDER[(opcode - 96) % 4]
        // shifts, and, or, xor: i and l in turn
        in 120..131 -> ORDER[(opcode - 120) % 2]
        // conversions name their source: i2l i2f i2d, l2i l2f l2d, f2i f2l f2d, d2i d2l d2f
        in 133..144 -> ORDER[(opcode - 133) / 3]
        148 -> NumberType.LONG
        149, 150 -> NumberType.FLOAT
        151, 152 -> NumberType.DOUBLE
        else -> throw IllegalArgumentException("no number type for opcode $opcode")
    }
}
