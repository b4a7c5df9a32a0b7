/*
 * Builds string keys of the form owner#member, with slashes in the owner name turned into dots;
 * method keys append two further fields of the method after its name.
 */
package app.hotfix

import Uc.c_2
import Uc.e
import Uc.u_2
import y9.q_2

internal object MemberKeys {
    /**
     * Converts slash-separated names to dotted form, e.g. app/hotfix/Foo becomes app.hotfix.Foo.
     */
    fun dotClassName(classNode: c_2): String {
        return classNode.e.replace('/', '.')
    }

    fun normalizeClassName(className: String): String {
        return className
    }

    fun fieldKey(classNode: c_2, fieldNode: e): String {
        return dotClassName(classNode) + "#" + fieldNode.d
    }

    fun methodKey(classNode: c_2, methodNode: u_2): String {
        return dotClassName(classNode) + "#" + methodNode.I3 + methodNode.J3
    }

    fun methodRefKey(method: q_2): String {
        return normalizeClassName(method.f().X()) + "#" + method.i() + method.j()
    }
}
