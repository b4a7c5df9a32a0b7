package app.env

/**
 * The account SDK's host-filled environment: the web container that shows the VN real-name page
 * inside a sign-in flow. The host's web helper registers itself here at start.
 */
class Environment2 private constructor() {
    var fingerprintHandler: RealnameVerifyWeb? = null

    companion object {
        @JvmStatic
        val instance = Environment2()
    }
}
