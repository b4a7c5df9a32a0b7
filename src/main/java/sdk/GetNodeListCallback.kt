package sdk

/**
 * The answer to SdkHolderService.getNodeList: the nodes that answered the ping, as JSON, with the
 * whole ping result; or an error code with its message and the whole result.
 */
interface GetNodeListCallback {
    fun onSuccess(nodeString: String?, nodeName: String?)

    fun onError(code: Int, msg: String?, detail: String?)
}
