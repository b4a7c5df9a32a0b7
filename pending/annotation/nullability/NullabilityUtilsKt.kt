/*
 * Holds standalone helpers for Java nullability handling. They share no state, and each one
 * delegates to lookups on its arguments.
 */
package annotation.nullability

import Ia.g0_2
import Ja.c_2
import Ra.p_2
import Ra.r_2
import Ra.t_2
import Ua.d_2
import Ua.g_2
import Ya.C_2
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel

internal fun findWildcardNullability(c: g_2, wildcardType: C_2): c_2? {
    // A null w() makes require throw IllegalArgumentException with this message.
    require(wildcardType.w() != null) { "Nullability annotations on unbounded wildcards aren't supported" }

    // Returns the first annotation whose e() equals an entry of r_2.f(), or null when none
    // matches.
    return d_2(c, wildcardType).firstNotNullOfOrNull { annotation ->
        r_2.f().firstOrNull { it == annotation.e() }?.let { annotation }
    }
}

internal fun isNullabilityDefinedOnMember(memberDescriptor: CallableMemberDescriptor): Boolean {
    // A descriptor that isn't an e gives false, as does a q0 result of false or null.
    return memberDescriptor is kotlin.reflect.jvm.internal.impl.descriptors.e && memberDescriptor.q0(Ta.e.k0) == true
}

internal fun isStrictReportLevel(javaTypeEnhancementState: t_2): Boolean =
    javaTypeEnhancementState.c()(r_2.e()) == ReportLevel.STRICT

internal fun g0_2.toDescriptorVisibility(): Ia.p_2 {
    return p_2.g(this)
}
