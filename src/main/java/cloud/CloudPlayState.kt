package cloud

/** The cloud game's play state as the SDK holder last set it ("0" when no game runs). */
object CloudPlayState {
    var playState: String = "0"
}
