/*
 * Drives a native renderer from its own HandlerThread. start runs nativeStart there and chains
 * Choreographer frame callbacks, each of which calls nativeDoFrame and then invalidates the shared
 * sfTrigger view. triggerJobs schedules one nativeInvokeJobs call for the next time that thread's
 * queue is idle. stop raises the stopping flag, which the next frame uses to call nativeStop and
 * end the chain, then quits the thread.
 */
package com.landaren.prinevia;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Choreographer;
import android.view.View;

public class RenderLooper implements Choreographer.FrameCallback, MessageQueue.IdleHandler {

    /**
     * Opaque handle passed to every native call; stop sets it to 0.
     */
    long ctx;
    HandlerThread thread;
    /**
     * Written by the caller of stop and cleared on the render thread, hence volatile; it tells
     * both sides whether nativeStop is still pending.
     */
    volatile boolean stopping = false;

    /**
     * Static settings shared by every instance; of these, only vsyncOffset is read here, and it is
     * passed on each frame.
     */
    static int dropMode;
    static int superResolutionVariant = 2;
    static long vsyncOffset;

    public static int getDropMode() {
        return dropMode;
    }

    public static int getSuperResolutionVariant() {
        return superResolutionVariant;
    }

    public static void setDropMode(int mode) {
        dropMode = mode;
    }

    public static void setSuperResolutionVariant(int variant) {
        superResolutionVariant = variant;
    }

    public static void setVsyncOffset(long offset) {
        vsyncOffset = offset;
    }

    public native void nativeDoFrame(long ctx, long frameTimeNanos, long vsyncOffset);

    public native void nativeInvokeJobs(long ctx);

    public native void nativeStart(long ctx);

    public native void nativeStop(long ctx);

    public RenderLooper(long ctx) {
        this.ctx = ctx;
    }

    public void start() {
        this.thread = new HandlerThread("th-render", -1);
        this.thread.start();
        Handler handler = new Handler(this.thread.getLooper());
        this.stopping = false;
        // Choreographer.getInstance returns the instance for the calling thread's looper, so
        // posting from inside this runnable ties the frames to the render thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                RenderLooper renderLooper = RenderLooper.this;
                renderLooper.nativeStart(renderLooper.ctx);
                Choreographer.getInstance().postFrameCallback(RenderLooper.this);
            }
        });
    }

    public void stop() {
        this.stopping = true;
        // Wait up to about 500 ms for the render thread to finish stopping
        for (int i = 0; this.stopping && i < 500; i++) {
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        final HandlerThread handlerThread = this.thread;
        // Runs on the render thread before the looper quits, so no frame or job sees a zero ctx.
        new Handler(handlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                RenderLooper renderLooper = RenderLooper.this;
                // Still true means no frame cleared the flag during the wait, so the callback is
                // removed and nativeStop runs here instead.
                if (renderLooper.stopping) {
                    Choreographer.getInstance().removeFrameCallback(renderLooper);
                    renderLooper.nativeStop(renderLooper.ctx);
                    renderLooper.stopping = false;
                }
                Looper.myQueue().removeIdleHandler(renderLooper);
                renderLooper.ctx = 0L;
            }
        });
        // quitSafely lets the runnable above and any other messages already due run before the
        // looper stops.
        handlerThread.quitSafely();
        this.thread = null;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        nativeDoFrame(this.ctx, frameTimeNanos, vsyncOffset);
        // When stop has been requested, the frame still renders, then nativeStop runs and the
        // callback is not reposted, which ends the chain.
        if (this.stopping) {
            nativeStop(this.ctx);
            this.stopping = false;
            return;
        }
        Choreographer.getInstance().postFrameCallback(this);
        View view = sfTrigger;
        if (view == null) {
            return;
        }
        try {
            // postInvalidate may be called from this non-UI thread; any exception from it is
            // dropped so it cannot break the frame loop.
            view.postInvalidate();
        } catch (Exception ignored) {
        }
    }

    public void triggerJobs() {
        HandlerThread handlerThread = this.thread;
        if (handlerThread == null) {
            return;
        }
        Looper looper = handlerThread.getLooper();
        if (looper != null) {
            MessageQueue queue = looper.getQueue();
            if (queue == null) {
                return;
            }
            // Removing first keeps a single registration, so several calls before the queue goes
            // idle still give one nativeInvokeJobs.
            queue.removeIdleHandler(this);
            queue.addIdleHandler(this);
        }
    }

    @Override
    public boolean queueIdle() {
        nativeInvokeJobs(this.ctx);
        // Returning false unregisters this handler after one run, so triggerJobs must be called
        // again for the next batch.
        return false;
    }

    public static void setSfTrigger(View view) {
        sfTrigger = view;
    }

    static View sfTrigger = null;
}
