/*
 * Decides from access flags and name whether a method may be instrumented. It rejects bridge and
 * native methods, those for which D_2.b is true, constructors and static initializers; all else
 * passes.
 */
package app.hotfix

import y9.D_2

fun isInstrumentable(access: Int, methodName: String): Boolean {
    val isBridge = access and 0x40 != 0
    if (isBridge) {
        return false
    }
    val isNative = access and 0x100 != 0
    if (isNative) {
        return false
    }
    val isAbstract = D_2.b(access)
    if (isAbstract) {
        return false
    }
    val isConstructor = methodName == "<init>"
    if (isConstructor) {
        return false
    }
    val isStaticInitializer = methodName == "<clinit>"
    if (isStaticInitializer) {
        return false
    }
    return true
}
