package sdk

/** The result code of a streaming core update or rollback (0 succeeded). */
fun interface UpdatePluginCallback {
    fun onResult(code: Int)
}
