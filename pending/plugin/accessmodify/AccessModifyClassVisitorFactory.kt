/*
 * Plugs access widening into the build's instrumentation: shouldInstrument lets the policy from
 * the factory parameters pick classes, and createAccessModifyVisitor wraps the next visitor in an
 * AccessModifyClassVisitor.
 */
package plugin.accessmodify

import Rc.g_2

import app.hotfix.AsmVersion
import app.hotfix.HotfixPaths

import com.android.build.api.instrumentation.AsmClassVisitorFactory
import com.android.build.api.instrumentation.ClassContext
import com.android.build.api.instrumentation.ClassData

abstract class AccessModifyClassVisitorFactory @S9.a_2 constructor() : AsmClassVisitorFactory<AccountRepositoryRegistry> {
    fun createAccessModifyVisitor(classContext: ClassContext, nextClassVisitor: g_2): g_2 {
        // 【版本检测】ASM 版本不一致时输出警告，便于定位问题
        if (instrumentationContext.apiVersion.get() != AsmVersion.asmVersion) {
            // A mismatch is only logged, and the visitor is still built at the AsmVersion level.
            HotfixPaths.logger.warn("Inconsistent ASM version, selronex using ${AsmVersion.asmVersion}, but instrumentation using ${instrumentationContext.apiVersion.get()}")
        }
        // A new visitor per call, and the visitor holds no fields, so nothing carries over between
        // classes.
        return AccessModifyClassVisitor(nextClassVisitor)
    }

    fun shouldInstrument(classData: ClassData): Boolean {
        val options = parameters.get()
        val policy = options.policy.get()
        return policy.shouldModify(classData.className)
    }
}
