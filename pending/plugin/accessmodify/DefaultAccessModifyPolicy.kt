/*
 * Decides per class whether access widening applies: a class is modified unless its name matches
 * an entry of classWhiteList, so an empty list modifies every class.
 */
package plugin.accessmodify

import util.Constants

/**
 * 默认访问修饰策略。只处理不在白名单里的类。
 */
class DefaultAccessModifyPolicy(@JvmField val classWhiteList: List<String> = emptyList()) : AccessModifyPolicy {
    override fun shouldModify(className: String): Boolean {
        return !matchesWhiteList(className, classWhiteList)
    }

    fun matchesWhiteList(className: String, whiteList: List<String>): Boolean {
        for (whiteClass in whiteList) {
            // Slashes become dots first, so a name given as a/b/C is compared as a.b.C.
            if (Constants.matches(className.replace("/", "."), whiteClass)) {
                return true
            }
        }
        return false
    }
}
