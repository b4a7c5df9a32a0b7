package core.deprecation

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationLevelValue

/**
 * Orders deprecations by their level.
 */
abstract class DeprecationOrder : Comparable<DeprecationOrder> {

    abstract fun level() : DeprecationLevelValue

    abstract fun isHidden() : Boolean

    // On equal levels, a non-hidden entry ranks above a hidden one.
    override fun compareTo(other: DeprecationOrder): Int {
        // Level decides first; the hidden flag only matters when both levels compare equal.
        var each = level().compareTo(other.level())
        if (each == 0 && !isHidden() && other.isHidden()) each = 1
        if (each == 0 && isHidden() && !other.isHidden()) each = -1
        return each
    }
}
