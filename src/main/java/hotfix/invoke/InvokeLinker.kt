package hotfix.invoke

import app.reflect3.TypeDescriptors
import java.lang.reflect.Proxy

/**
 * Links an invokedynamic of patched code the way LambdaMetafactory would: the result implements
 * [type], and its one abstract method calls the handle with the captured values first.
 */
object InvokeLinker {

    fun bootstrap(kind: Int, owner: String, name: String, desc: String, captured: List<Any?>, type: Class<*>): Any {
        val target = TypeDescriptors.classForName(owner)
        val params = TypeDescriptors.methodTypes(desc).dropLast(1).toTypedArray()
        return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance when (method.name) {
                    "equals" -> proxy === args[0]
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "$owner.$name"
                }
            }
            val all = captured + args.orEmpty()
            when (kind) {
                // newInvokeSpecial: a constructor reference
                8 -> target.getDeclaredConstructor(*params).apply { isAccessible = true }
                    .newInstance(*all.toTypedArray())
                // invokeStatic
                6 -> target.getDeclaredMethod(name, *params).apply { isAccessible = true }
                    .invoke(null, *all.toTypedArray())
                // invokeVirtual, invokeSpecial, invokeInterface: the first value is the receiver
                else -> (runCatching { target.getDeclaredMethod(name, *params) }.getOrNull() ?: target.getMethod(name, *params))
                    .apply { isAccessible = true }
                    .invoke(all.first(), *all.drop(1).toTypedArray())
            }
        }
    }
}
