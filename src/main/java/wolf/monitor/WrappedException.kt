/*
 * Wraps a throwable so CrashHandler reports its cause instead.
 */
package wolf.monitor

/**
 * 这个类用来Runtime抛出了很多包装类异常,不方便上报,而真实异常的context信息却很有用
 */

internal class WrappedException :Throwable{

    constructor(e:Throwable) : super(e)
}
