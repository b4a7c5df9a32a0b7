package sdk

/** Receives the result code of a cloud-game SDK patch install or roll-back: 0 is success. */
interface UpdatePluginCallback {
    fun onResult(code: Int)
}
