package app.overlay

/** What the back-link overlay tells FloatingLinkManager. */
interface LinkOverlayListener {
    /** The overlay went on screen in an activity. */
    fun onShown()
    /** The close mark was tapped. */
    fun onClosed()
    /** The back button was tapped: go back to the app that sent the link. */
    fun onJump()
    /** The user touched the overlay: it stays until closed. */
    fun onCancel()
}
