/*
 * Keeps a process-wide last-in-first-out stack of UI events, with push, peek and pop all working
 * on the deque's tail. interruptUI and remove decide when to fire the registered close listener,
 * and both require that no Activity remains. The listener is a no-op until registerCloseListener
 * replaces it.
 */
package com.landaren.combo.plugin.ui

import android.annotation.SuppressLint
import android.content.Intent
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.LogUtils
import java.util.LinkedList

/**
 * 事件堆栈
 */
@SuppressLint("StaticFieldLeak")
object UIStack {

    private var closeListener: () -> Unit = {}
    /**
     * Event ids treated as alerts: a lone alert still counts as empty in interruptUI, and removing
     * one never triggers closing.
     */
    private val alertUIEvents = setOf("Common.Alert", "Common.PopupDialog", "Combo.Protocol")

    fun peek(): IComboUIEvent? {
        return uiStacks.peekLast()
    }

    fun pop(): IComboUIEvent {
        // Unlike peek, this throws NoSuchElementException when the stack is empty.
        return uiStacks.removeLast()
    }

    fun push(event: IComboUIEvent) {
        uiStacks.offerLast(event)
    }

    fun lastEventId(): String {
        // An empty stack gives "", the same id EMPTY_EVENT reports.
        return peek()?.eventId() ?: ""
    }

    /**
     * 堆栈为空或只剩Alert类型的UI，且没有Activity时，通知关闭
     */
    fun interruptUI() {
        // Example: with stack [Common.Alert] and no Activity, the listener fires; with [X,
        // Common.Alert], nothing happens.
        if ((uiStacks.size == 1 && alertUIEvents.contains(lastEventId())) || uiStacks.size == 0) {
            if (ActivityManager.getInstance().hasActivity()) {
                return
            }
            closeListener.invoke()
            LogUtils.w("login_cancel_in: interrupt")
        }
    }

    /**
     * 移除后堆栈为空、被移除的不是Alert类型的UI，且没有Activity时，通知关闭
     */
    fun remove(event: IComboUIEvent) {
        val targetRemoveUI = event.eventId()
        // Removes the first equal entry; if the event is absent, the close check still runs.
        uiStacks.remove(event)
        if (!alertUIEvents.contains(
                targetRemoveUI
            ) && uiStacks.size == 0 && !ActivityManager.getInstance().hasActivity()
        ) {
            closeListener.invoke()
            LogUtils.w("login_cancel_in: ${event.eventId()}")
        }
    }

    fun size(): Int {
        return uiStacks.size
    }

    fun registerCloseListener(closeListener: () -> Unit = {}) {
        this.closeListener = closeListener
    }

    operator fun contains(eventId: String): Boolean {
        // Scans every entry, not just the top.
        return uiStacks.any {
            it.eventId() == eventId
        }
    }

    val uiStacks =
        LinkedList<IComboUIEvent>()

    /**
     * Placeholder event that ignores all calls and has no elements.
     */
    val EMPTY_EVENT =
        object : IComboUIEvent {
            override fun updateUI(elements: List<ComboElement>) {
            }

            override fun showUI() {}

            override fun closeUI() {}

            override fun notifyMessage(msgId: Int, msgParams: String) {
            }

            override fun onActivityResult(
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
            }

            override fun elements(): List<ComboElement> {
                return emptyList()
            }

            override fun eventId(): String {
                return ""
            }

            override fun onBackPressed() {
            }

            override fun onDestroyed() {
            }
        }
}
