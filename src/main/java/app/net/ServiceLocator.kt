package app.net

/**
 * The app's HTTP API services: each interface is made once by RetrofitClient and shared.
 */
object ServiceLocator {

    fun <T> create(service: Class<T>): T = RetrofitClient.getCachedService(service)

    fun <T> get(service: Class<T>): T = create(service)

    fun <T> getService(service: Class<T>): T = create(service)
}
