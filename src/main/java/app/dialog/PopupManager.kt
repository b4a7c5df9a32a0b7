/*
 * Serializes popup display through a main-thread Handler: show, dismiss and switchEnable only post
 * messages, and the callback updates the showing popup, the pending priority queue, the active
 * tags and the disable counter. At most one popup is tracked as showing. Others wait in the queue
 * until the current one is dismissed or the counter returns to zero.
 */
package app.dialog

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.log.SoraLog
import java.util.PriorityQueue
import kotlin.math.sign

object PopupManager {
    /**
     * Popups at or above this value still show while disabled; lower ones go to the pending queue.
     */
    const val PRIORITY_CRITICAL = 40000
    const val PRIORITY_HIGH = 30000
    const val PRIORITY_NORMAL = 20000
    const val PRIORITY_LOW = 10000
    const val MSG_SHOW = 0
    const val MSG_DISMISS = 1
    const val MSG_SWITCH_ENABLE = 2

    // Higher priority first; equal priorities keep their enqueue order
    private val pendingQueue = PriorityQueue<EnqueuePopData>(1) { lhs, rhs ->
        if (rhs.popup.priority() != lhs.popup.priority()) {
            // For priorities 30000 and 20000 this gives 20000 - 30000 = -10000, so the 30000 popup
            // is polled first.
            rhs.popup.priority() - lhs.popup.priority()
        } else {
            (lhs.enqueueTime - rhs.enqueueTime).sign
        }
    }

    // All popup operations are serialized on the main thread
    private val handler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                MSG_SHOW -> {
                    val popupItem = msg.obj as DialogLifecycle
                    // While the counter is nonzero, a popup whose isExemptFromDisable() is true is
                    // dropped, neither shown nor queued.
                    if (popupItem.isExemptFromDisable() && enableCount != 0) {
                        return@Handler false
                    }
                    val tag = popupItem.tag
                    if (tag.isNullOrBlank()) { // 对于未设置tag的, 不能防重复弹出, 需要自行处理
                        showPopup(popupItem)
                    } else {
                        // The tag is recorded before showPopup, so it blocks duplicates while the
                        // popup is queued as well as shown. The tag is removed by dismissPopup or
                        // onPopupDetached.
                        if (tag !in shownTags) {
                            shownTags.add(tag)
                            showPopup(popupItem)
                        }
                    }
                }

                MSG_DISMISS -> {
                    this.dismissPopup((msg.obj as DialogLifecycle))
                }

                MSG_SWITCH_ENABLE -> {
                    // A non-Boolean payload counts as enable. Disables nest: two disables then one
                    // enable leave 1, still disabled; the second enable reaches 0 and starts the
                    // next pending popup.
                    val enable: Boolean = msg.obj as? Boolean ?: true
                    if (enable) {
                        this.enableCount--
                    } else {
                        this.enableCount++
                    }
                    if (this.enableCount == 0) {
                        showNextPending()
                    }
                    SoraLog.debug("popup", "PopupManager switch enable : $enable, mEnableCount: $enableCount")
                }
            }
            false
        }
    }
    private val shownTags = mutableSetOf<String>()
    var showingPopup: DialogLifecycle? = null
        private set
    private var enableCount = 0

    @JvmStatic
    fun show(popup: DialogLifecycle) {
        val message = handler.obtainMessage(MSG_SHOW)
        message.obj = popup
        handler.sendMessage(message)
    }

    @JvmStatic
    fun dismiss(popup: DialogLifecycle) {
        val message = handler.obtainMessage(MSG_DISMISS, popup)
        handler.sendMessage(message)
    }

    @JvmStatic
    fun switchEnable(enable: Boolean) {
        val message = handler.obtainMessage(MSG_SWITCH_ENABLE, enable)
        handler.sendMessage(message)
    }

    /**
     * Clears tracking for a popup whose window went away without a dismiss; the pending queue is
     * left untouched and nothing new is shown.
     */
    fun onPopupDetached(popup: DialogLifecycle) {
        if (this.showingPopup == popup) {
            SoraLog.debug("cleanInfo when window detach $popup")
            shownTags.remove(popup.tag)
            this.showingPopup = null
        }
    }

    /**
     * dismissSafely runs while showingPopup still points at the popup, so a PopupDialog performs
     * its real dismiss instead of posting another message.
     */
    fun clearAll() {
        this.showingPopup?.dismissSafely()
        this.showingPopup = null
        pendingQueue.clear()
        shownTags.clear()
    }

    private fun showNextPending() {
        if (showingPopup != null) {
            SoraLog.debug("There are exist showing popup")
            return
        }
        SoraLog.debug("show pending popup ")

        if (pendingQueue.isEmpty()) {
            SoraLog.debug("pending list is empty")
            return
        }

        pendingQueue.poll()?.let {
            SoraLog.debug(
                "Show the max priority ONE in the pending list, priority : ${it.popup.priority()}" +
                    " ${it.enqueueTime}, $it",
            )
            // Set before showSafely so a PopupDialog sees itself as showing and performs the real
            // show.
            showingPopup = it.popup
            it.popup.showSafely()
        }
    }

    private fun showPopup(popup: DialogLifecycle) {
        SoraLog.debug("showPopupInternal priority : ${popup.priority()}")
        if (enableCount != 0 && popup.priority() < PRIORITY_CRITICAL) {
            SoraLog.debug("PopupManager is disable! add popup to pending list")
            // disable
            pendingQueue.add(EnqueuePopData(popup, SystemClock.elapsedRealtimeNanos()))
        } else {
            if (this.showingPopup == null) {
                SoraLog.debug("There is no popup displaying, show the popup $popup")
                // not showing
                this.showingPopup = popup
                popup.showSafely()
            } else {
                // Another popup is showing, so this one waits; the enqueue time orders equal
                // priorities.
                pendingQueue.add(EnqueuePopData(popup, SystemClock.elapsedRealtimeNanos()))
            }
        }
    }

    private fun dismissPopup(popup: DialogLifecycle) {
        SoraLog.debug("dismiss popup $popup")
        shownTags.remove(popup.tag)
        // A popup that is not the current one is only removed from the pending queue.
        if (showingPopup != popup) {
            pendingQueue.removeAll { it.popup == popup }
            return
        }
        popup.dismissSafely()
        showingPopup = null
        showNextPending()
    }

    fun isShowing(popup: DialogLifecycle): Boolean {
        return showingPopup == popup
    }

    data class EnqueuePopData(
        val popup: DialogLifecycle,
        val enqueueTime: Long,
    )
}
