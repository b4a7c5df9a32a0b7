/*
 * Creates URL objects by reflection: createInstance calls the no-arg constructor, and
 * createWithArgs finds the declared constructor that matches the argument classes.
 */
package app.webview

internal class WebUrlManager {
  companion object {
    fun <T : Any> createInstance(webUrl: Class<out T>): T {
      return webUrl.newInstance()
    }

    fun <T : Any> createWithArgs(webUrlClass: Class<out T>, vararg args: Any): T {
      // Lists map to List and Booleans to primitive boolean, so a constructor such as
      // LoginPlatformUrl's (Boolean, List, Boolean, Boolean) matches; every other parameter type
      // must equal the argument's runtime class.
      val parameterTypes = args.map { arg ->
        // 获取声明的类型而不是运行时类型
        when (arg) {
          is List<*> -> List::class.java
          is Boolean -> Boolean::class.java
          else -> arg.javaClass
        }
      }.toTypedArray()
      val constructor = webUrlClass.getDeclaredConstructor(*parameterTypes)
      return constructor.newInstance(*args)
    }
  }
}
