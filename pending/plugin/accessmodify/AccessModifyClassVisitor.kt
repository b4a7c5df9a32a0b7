/*
 * Widens access flags on the way through a visitor chain: each of the three overrides rewrites its
 * access argument, then calls the same super method with every other argument unchanged. a and e
 * apply makePublic, which clears private and protected and sets public. g applies
 * widenMethodAccess, which leaves anything flagged private as it is.
 */
package plugin.accessmodify

import Rc.g_2
import Rc.n_2
import Rc.u_2

import app.hotfix.AsmVersion
import app.hotfix.HotfixPaths

class AccessModifyClassVisitor(visitor: g_2) : g_2(AsmVersion.asmVersion, visitor) {
    override fun a(version: Int, access: Int, name: String?, signature: String?, superName: String?, interfaces: Array<String>?) {
        val modifiedAccess = widenAccess(access)
        HotfixPaths.logger.info("AccessModifyClassVisitor visit class: $name")
        super.a(version, modifiedAccess, name, signature, superName, interfaces)
    }

    override fun e(access: Int, name: String?, descriptor: String?, signature: String?, value: Any?): n_2 {
        val modifiedAccess = makePublic(access)
        return super.e(modifiedAccess, name, descriptor, signature, value)
    }

    override fun g(access: Int, name: String?, descriptor: String?, signature: String?, exceptions: Array<String>?): u_2 {
        val modifiedAccess = widenMethodAccess(access)
        return super.g(modifiedAccess, name, descriptor, signature, exceptions)
    }

    /**
     * Gives a the same rule as e, e.g. 0x0004 becomes 0x0001.
     */
    fun widenAccess(access: Int): Int = makePublic(access)

    /**
     * 统一把 private / protected 改为 public
     */
    fun makePublic(access: Int): Int {
        // 1. 去掉 private (0x00000002) 和 protected (0x00000004)
        var mod = access
        // The xor only runs when the bit is set, so it clears rather than toggles; e.g. 0x0006
        // loses 0x0002 here and 0x0004 below, and returns 0x0001.
        if (mod and 0x00000002 != 0) {
            mod = mod xor 0x00000002 // 去掉 private
        }
        if (mod and 0x00000004 != 0) {
            mod = mod xor 0x00000004 // 去掉 protected
        }
        // 2. 加上 public (0x00000001)
        return mod or 0x00000001
    }

    /**
     * 方法修饰符处理：private 方法保持不变，其余去掉 protected 并加上 public
     */
    fun widenMethodAccess(access: Int): Int {
        // A private method keeps its flags, e.g. 0x0002 comes back as 0x0002, while 0x0004 becomes
        // 0x0001.
        if (access and 0x00000002 != 0) return access // private 方法不做修改
        var mod = access
        if (mod and 0x00000004 != 0) {
            mod = mod xor 0x00000004 // 去掉 protected
        }
        return mod or 0x00000001
    }
}
