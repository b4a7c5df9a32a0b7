/*
 * App-layer exception built on BaseException; each of its four constructors passes message and
 * cause unchanged to the superclass.
 */
package app.exception

/**
 * 在app层自己定义的异常
 * */
class AppException : BaseException {

    companion object {
        private const val serialVersionUID = 1L
    }

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)

}
