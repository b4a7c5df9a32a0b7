package validation

/** Checks the arguments the patch controller is built with. */
object Validator {
    @JvmStatic
    fun validate(store: String?) {
        require(!store.isNullOrBlank()) { "patch store must be named" }
    }
}
