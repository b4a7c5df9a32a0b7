package app.net

/**
 * The app's HTTP API services: each interface is made once by RetrofitClient and shared.
 */
object ServiceLocator {

    fun <T> create(service: Class<T>): T = RetrofitClient.getCachedService(service)

    /** For the order requests that carry their own sign in the body: the shared client serves them too. */
    fun <T> createWithSign(service: Class<T>): T = create(service)

    fun <T> get(service: Class<T>): T = create(service)

    fun <T> getService(service: Class<T>): T = create(service)
}
