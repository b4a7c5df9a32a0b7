package app.download2

/** Hears how a file download goes. */
interface DownloadListener {
    fun onStart()

    /** Percent done, 0 to 100. */
    fun onProgress(progress: Int)

    fun onComplete(url: String, path: String)

    fun onError(url: String, errorInfo: String, isSpaceNotEnough: Boolean)
}
