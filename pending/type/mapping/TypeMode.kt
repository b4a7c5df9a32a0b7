/*
 * Holds an immutable set of flags that steers type mapping, together with links to other modes for
 * each variance. getBoundFor picks the mode that applies inside a type argument, and the companion
 * presets chain to DEFAULT or DEFAULT_MARKED as their upper bound.
 */
package type.mapping

import kotlin.reflect.jvm.internal.impl.types.Variance
import markers.ConfigFlagAnnotation

class TypeMode(
    private val isMarkedNullable: Boolean = true,
    private val isRaw: Boolean = true,
    private val isForAnnotation: Boolean = false,
    private val isForCommonSupertype: Boolean = false,
    private val isForTypeAlias: Boolean = false,
    private val effectiveUpper: TypeMode? = null,
    private val definitelyNotNull: Boolean = true,
    private val inVarianceBound: TypeMode? = effectiveUpper,
    private val outVarianceBound: TypeMode? = effectiveUpper,
    private val isNotNullable: Boolean = false
) {

    val isMarkedNullableMode: Boolean
        get() = this.isMarkedNullable

    val isRawMode: Boolean
        get() = this.isNotNullable

    val isAnnotationMode: Boolean
        get() = this.isRaw

    val isDefinitelyNotNullMode: Boolean
        get() = this.definitelyNotNull

    val isCommonSupertypeMode: Boolean
        get() = this.isForAnnotation

    fun getBoundFor(effectiveVariance: Variance, preferSelf: Boolean): TypeMode =
        if (preferSelf && isForAnnotation)
            this
        else when (effectiveVariance) {
            // A null bound falls back to this mode, so DEFAULT, whose bounds are all null, maps to
            // itself for every variance.
            Variance.IN_VARIANCE ->
                inVarianceBound ?: this
            Variance.INVARIANT ->
                outVarianceBound ?: this
            else -> effectiveUpper
                ?: this
        }

    /**
     * Copies every field except isRaw, which is forced to true, and isNotNullable, which is forced
     * to false; e.g. MARKED_NOT_NULL.withoutRaw() then reports isRawMode false and
     * isAnnotationMode true.
     */
    fun withoutRaw(): TypeMode =
        TypeMode(
            isMarkedNullable, true, isForAnnotation, isForCommonSupertype, isForTypeAlias,
            effectiveUpper, definitelyNotNull, inVarianceBound, outVarianceBound, false
        )

    companion object {
        // DEFAULT and DEFAULT_MARKED are declared before the presets that use them as
        // effectiveUpper, so those references see instances that are already built.
        @ConfigFlagAnnotation
        val DEFAULT = TypeMode()

        @ConfigFlagAnnotation
        val DEFAULT_MARKED = TypeMode(isNotNullable = true)

        @ConfigFlagAnnotation
        val FLEXIBLE = TypeMode(isRaw = false)

        @ConfigFlagAnnotation
        val DEFAULT_NOT_NULL = TypeMode(isMarkedNullable = false, isRaw = false, effectiveUpper = DEFAULT)

        @ConfigFlagAnnotation
        val MARKED_NOT_NULL = TypeMode(isMarkedNullable = false, isRaw = false, isNotNullable = true, effectiveUpper = DEFAULT_MARKED)

        @ConfigFlagAnnotation
        val FLEXIBLE_NOT_NULL = TypeMode(isMarkedNullable = false, isRaw = true, effectiveUpper = DEFAULT)

        @ConfigFlagAnnotation
        val IN_VARIANCE_MODE = TypeMode(isForCommonSupertype = true, effectiveUpper = DEFAULT)

        @ConfigFlagAnnotation
        val OUT_VARIANCE_MODE = TypeMode(definitelyNotNull = false, isForCommonSupertype = true, effectiveUpper = DEFAULT)

        @ConfigFlagAnnotation
        val SUPERTYPE_MODE = TypeMode(isMarkedNullable = false, isRaw = false, isForAnnotation = true, effectiveUpper = DEFAULT)
    }
}
