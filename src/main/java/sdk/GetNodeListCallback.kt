package sdk

/** Receives the node list that the cloud-game SDK's ping test gives for a set of SDK params. */
interface GetNodeListCallback {
    fun onSuccess(result: String?, detail: String?)

    fun onError(code: Int, msg: String?, detail: String?)
}
