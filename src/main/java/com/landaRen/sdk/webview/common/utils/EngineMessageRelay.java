/*
 * Buffers messages bound for the engine while it is marked unreachable, and replays them once it
 * becomes reachable again. onEngineUnreachable and onEngineReachable move a shared atomic counter
 * of nested unreachable periods up and down. deferIfUnreachable checks that counter and the config
 * switch, then appends to the shared pending list under that list's lock. When the counter returns
 * to zero, flush takes a snapshot of the list and sends each entry through the transfer bridge. In
 * each method, when m__m is set and reports a redirect for that method's index, the call goes to
 * invocationDispatch instead of the body.
 */
package com.landaRen.sdk.webview.common.utils;

import android.text.TextUtils;

import com.landaren.combo.bridge.ITransferBridge;
import com.landaren.combo.bridge.TransferBridgeFactory;
import com.landaren.combo.config.ConfigCenter;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 引擎不可达期间发往引擎的消息先缓存，等引擎可达后再统一补发。
 */
public final class EngineMessageRelay {

    /**
     * Cap on the pending list; once it holds 32 entries, the oldest is removed before a new one is
     * added.
     */
    public static final int MAX_PENDING = 32;

    public static RuntimeDirector m__m;

    /**
     * Counts unreachable calls not yet matched by reachable calls; messages are deferred only
     * while it is above zero.
     */
    public static final AtomicInteger unreachableDepth = new AtomicInteger();
    /**
     * Guarded by synchronizing on the list itself; filled by deferIfUnreachable and emptied by
     * flush.
     */
    public static final List<PendingMessage> pending = new ArrayList<>();

    private EngineMessageRelay() {
    }

    /**
     * 引擎可达时调用，depth 归零后补发已缓存的消息。
     */
    public static void onEngineReachable() {
        RuntimeDirector m__m = EngineMessageRelay.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, null, new Object[]{});
        } else {
            int depth = unreachableDepth.decrementAndGet();
            // An unmatched reachable call would otherwise leave the counter negative, e.g. 0
            // becomes -1, is reset to 0, and flush still runs.
            if (depth < 0) {
                unreachableDepth.set(0);
                depth = 0;
            }
            LogUtils.i("engine reachable, depth:" + depth);
            // Flushes only when every unreachable call has been matched; from depth 2, the first
            // reachable call gives 1 and buffering continues.
            if (depth == 0) {
                flush();
            }
        }
    }

    /**
     * 引擎不可达时调用，depth 加一。
     */
    public static void onEngineUnreachable() {
        RuntimeDirector m__m = EngineMessageRelay.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, null, new Object[]{});
        } else {
            int depth = unreachableDepth.incrementAndGet();
            LogUtils.i("engine unreachable, depth:" + depth);
        }
    }

    /**
     * 消息无法直接进入引擎时返回 true，调用方需要放弃原本的发送。
     * 缓存有上限，超限丢最早的一条。
     */
    public static boolean deferIfUnreachable(String gameObjectName, String method, String message) {
        RuntimeDirector m__m = EngineMessageRelay.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (boolean) m__m.invocationDispatch(2, null, new Object[]{gameObjectName, method, message});
        }
        // Fast path without the lock: nothing is deferred while the engine is reachable or when
        // the switch turns take-over off, so the caller sends directly.
        if (unreachableDepth.get() <= 0 || !isTakeOverEnabled()) {
            return false;
        }
        synchronized (pending) {
            // Checked again under the lock so a flush cannot run between this check and the add.
            if (unreachableDepth.get() <= 0) {
                return false;
            }
            // Runs before the size check, so replacing a stale bgm message can free room and spare
            // an older entry from being dropped.
            dropStaleBgmState(gameObjectName, message);
            // With 32 queued, index 0 (the oldest) is removed, leaving 31, and the new message
            // brings it back to 32.
            if (pending.size() >= MAX_PENDING) {
                PendingMessage dropped = pending.remove(0);
                LogUtils.w("pending queue is full, drop:" + dropped.func + "," + dropped.message);
            }
            pending.add(new PendingMessage(gameObjectName, method, message));
        }
        LogUtils.i("defer engine message:" + gameObjectName + ",func:" + method + ",message:" + message);
        return true;
    }

    /**
     * 新的 bgm 状态消息入队前，移除缓存中同 gameObject 的旧 bgm 状态消息，只保留最新一条。
     */
    private static void dropStaleBgmState(String gameObjectName, String message) {
        RuntimeDirector m__m = EngineMessageRelay.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, null, new Object[]{gameObjectName, message});
            return;
        }
        if (!isBgmState(message)) {
            return;
        }
        // Runs with the pending lock already held by deferIfUnreachable, so no other thread
        // changes the list during iteration.
        Iterator<PendingMessage> it = pending.iterator();
        while (it.hasNext()) {
            PendingMessage item = it.next();
            // Mute and unmute both count as bgm state, so a queued mute is replaced by a later
            // unmute for the same gameObject; TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(item.gameObject, gameObjectName) && isBgmState(item.message)) {
                it.remove();
            }
        }
    }

    /**
     * 引擎确认可达后一次性补发缓存的消息，单条发送失败只记录日志。
     */
    private static void flush() {
        RuntimeDirector m__m = EngineMessageRelay.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, null, new Object[]{});
            return;
        }
        List<PendingMessage> needFlush;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock, then sending outside it, keeps new deferrals
            // from waiting on bridge calls.
            needFlush = new ArrayList<>(pending);
            pending.clear();
        }
        ITransferBridge loadITransferBridge = TransferBridgeFactory.INSTANCE.loadITransferBridge();
        for (PendingMessage item : needFlush) {
            LogUtils.i("flush engine message:" + item.gameObject + ",func:" + item.func + ",message:" + item.message);
            // A failed send is logged and skipped; the remaining messages still go out, and the
            // failed one is not queued again.
            try {
                loadITransferBridge.sendMessage(item.gameObject, item.func, item.message);
            } catch (Throwable e) {
                LogUtils.e("flush engine message failed:" + item.message, e);
            }
        }
    }

    /**
     * True only for the exact mute or unmute bgm strings; null gives false.
     */
    private static boolean isBgmState(String message) {
        RuntimeDirector m__m = EngineMessageRelay.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (boolean) m__m.invocationDispatch(6, null, new Object[]{message});
        }
        return TextUtils.equals(message, "uniwebview://mutebgm") || TextUtils.equals(message, "uniwebview://unmutebgm");
    }

    public static boolean isTakeOverEnabled() {
        RuntimeDirector m__m = EngineMessageRelay.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (boolean) m__m.invocationDispatch(3, null, new Object[]{});
        }
        try {
            Object value = ConfigCenter.INSTANCE.prodConfig().getConfig()
                    .get("enable_webview_uni_command_take_over");
            // Defaults to enabled: a missing key, or any value whose string form is not exactly
            // "false", leaves take-over on.
            return value == null || !"false".equals(value.toString());
        } catch (Throwable e) {
            LogUtils.e("read uni command take over switch failed", e);
            // A failed config read also leaves take-over on.
            return true;
        }
    }

    /**
     * Immutable record of one deferred send, replayed later with the same three arguments.
     */
    public static final class PendingMessage {
        public final String gameObject;
        public final String func;
        public final String message;

        public PendingMessage(String gameObject, String func, String message) {
            this.gameObject = gameObject;
            this.func = func;
            this.message = message;
        }
    }
}
