/*
 * Passes an InvokePath along an ordered list of IInvokeInterceptor, where index marks the
 * interceptor currently handling it. process forwards a possibly rewritten path to the next
 * interceptor, and directProcess jumps straight to the last one. newInvokePath builds that
 * rewritten path from the current one.
 */
package com.landaren.combo.base

class Invocation(
    val invokePath: InvokePath,
    private val interceptors: List<IInvokeInterceptor>,
    private val index: Int,
) {

    fun directProcess(
        newInvokePath: InvokePath,
    ) {
        interceptors.last().intercept(
            Invocation(newInvokePath, interceptors, 0)
        )
    }

    fun process(
        newInvokePath: InvokePath,
    ) {
        // With three interceptors, index 2 fails this check, so process from the final one ends
        // the chain without calling anything.
        if (index + 1 < interceptors.size) {
            interceptors[index + 1].intercept(
                Invocation(newInvokePath, interceptors, index + 1)
            )
        }
    }

    /**
     * 基于当前的 invokePath 生成一个新的 InvokePath，
     * 未传入的参数沿用当前 invokePath 的值
     */
    fun newInvokePath(
        moduleName: String? = null,
        methodName: String? = null,
        params: String? = null,
        index: Int? = null,
    ): InvokePath {
        return InvokePath(
            moduleName ?: this.invokePath.moduleName,
            methodName ?: this.invokePath.methodName,
            params ?: this.invokePath.params,
            index ?: this.invokePath.index,
        )
    }
}
