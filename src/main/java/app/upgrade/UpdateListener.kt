package app.upgrade

/** Hears how an app upgrade check ends. */
interface UpdateListener {
    /** An optional upgrade was offered and the user went on without it. */
    fun onReady()

    /** The user chose to upgrade; isForce tells that the version is no longer allowed. */
    fun onNeedUpgrade(isForce: Boolean)

    fun onNoUpgrade()

    fun onCancel()

    fun onFailed()
}
