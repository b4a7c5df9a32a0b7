/*
 * Names a call as a module and a method joined by an underscore, plus its argument string and an
 * index. fromPath splits at the first underscore, so "a_b_c" gives module "a" and method "b_c",
 * and path() rebuilds the same string.
 */
package com.landaren.combo.base

class InvokePath(
    val moduleName: String,
    val methodName: String,
    val params: String,
    val index: Int,
) {

    /**
     * dispatch的方法名称
     */
    fun path() = "${moduleName}_${methodName}"

    companion object {

        fun fromPath(invokePath: String, args: String?, index: Int = -1): InvokePath {
            if (invokePath == "") {
                throw RuntimeException("invokeFuncName must not be empty.")
            }
            if (!invokePath.contains('_')) {
                throw RuntimeException("cannot parse invokeFuncName: $invokePath to method call.")
            }
            val moduleName = invokePath.substring(0, invokePath.indexOf("_"))
            val methodName = invokePath.substring(invokePath.indexOf("_") + 1, invokePath.length)

            // Null args become an empty params string.
            return InvokePath(moduleName, methodName, args ?: "", index)
        }
    }
}
