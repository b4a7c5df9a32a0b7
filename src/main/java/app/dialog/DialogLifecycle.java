package app.dialog;

/**
 * A popup that PopupManager queues by priority and shows one at a time. showSafely and
 * dismissSafely are called by the manager when the popup's turn comes and ends.
 */
public interface DialogLifecycle {

    /** Popups with the same non-blank tag are shown once at a time. */
    default String getTag() {
        return "";
    }

    int priority();

    void showSafely();

    void dismissSafely();

    /** A popup that is dropped, not queued, while popups are switched off. */
    default boolean isExemptFromDisable() {
        return false;
    }
}
