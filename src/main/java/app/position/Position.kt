/*
 * An immutable, serializable line and column pair compared by value. The shared invalid instance
 * (-1, -1) marks no position.
 */
package app.position

import java.io.Serializable

class Position(val line: Int, val column: Int) : Serializable {
    companion object {
        val invalid = Position(-1, -1)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Position) return false

        if (line != other.line) return false
        if (column != other.column) return false

        return true
    }

    /**
     * For example, (2, 3) hashes to 31*2+3 = 65.
     */
    override fun hashCode(): Int {
        var result = line
        result = 31 * result + column
        return result
    }

    override fun toString(): String {
        return "Position(line=$line, column=$column)"
    }
}
