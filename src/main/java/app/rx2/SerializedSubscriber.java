/*
 * Wraps a Subscriber so that onNext, onError and onComplete reach it one at a time even when
 * called from several threads. The first caller sets emitting and delivers directly. Callers that
 * arrive while delivery is under way put their signal in queue as a notification object, and the
 * emitting thread empties that queue in drainLoop before it clears emitting. The done flag stops
 * anything from being delivered after a terminal event, and delayError decides whether a queued
 * error waits behind earlier values.
 */
package app.rx2;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.NotificationLite;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.FlowableSubscriber;

import io.reactivex.internal.util.AppendOnlyLinkedArrayList;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class SerializedSubscriber<T> implements FlowableSubscriber<T>, Subscription {
    /**
     * Initial queue capacity.
     */
    public static final int QUEUE_LINK_SIZE = 4;
    public final Subscriber<? super T> downstream;
    public final boolean delayError;
    public Subscription upstream;
    /**
     * True while some thread is delivering to downstream; it is read and written only inside
     * synchronized(this), which keeps deliveries one at a time.
     */
    public boolean emitting;
    /**
     * Created lazily by the first signal that arrives during a delivery, and set back to null each
     * time drainLoop takes it.
     */
    public AppendOnlyLinkedArrayList<Object> queue;
    /**
     * Volatile, so the unsynchronized first check in each callback sees a terminal event from
     * another thread; each callback checks it again under the lock.
     */
    public volatile boolean done;

    public SerializedSubscriber(Subscriber<? super T> downstream) {
        this(downstream, false);
    }

    public SerializedSubscriber(Subscriber<? super T> downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }

    @Override
    public void cancel() {
        this.upstream.cancel();
    }

    @Override
    public void request(long n) {
        this.upstream.request(n);
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Accepts only the first upstream and hands this wrapper downstream, so downstream
        // requests and cancels pass through request and cancel here.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            this.downstream.onSubscribe(this);
        }

    }

    @Override
    public void onNext(T t) {
        if (!this.done) {
            // A null item cancels the upstream and is turned into an onError with a
            // NullPointerException rather than being delivered.
            if (t == null) {
                this.upstream.cancel();
                Throwable error = new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
                this.onError(error);
            } else {
                synchronized(this) {
                    // Checked again under the lock because another thread may have ended the
                    // stream after the first check outside it.
                    if (this.done) {
                        return;
                    }

                    // Another thread is delivering, so the item is queued as a notification for
                    // that thread to deliver in order.
                    if (this.emitting) {
                        AppendOnlyLinkedArrayList<Object> pending = this.queue;
                        if (pending == null) {
                            pending = new AppendOnlyLinkedArrayList<>(QUEUE_LINK_SIZE);
                            this.queue = pending;
                        }

                        pending.add(NotificationLite.next(t));
                        return;
                    }

                    this.emitting = true;
                }

                // Delivered outside the lock so that downstream code never runs while this lock is
                // held; drainLoop then delivers whatever was queued meanwhile.
                this.downstream.onNext(t);
                this.drainLoop();
            }

        }
    }

    @Override
    public void onError(Throwable t) {
        // A second terminal event cannot be delivered, so it goes to the global RxJava error
        // handler.
        if (this.done) {
            RxJavaPlugins.onError(t);
        } else {
            boolean reportDelayError;
            synchronized(this) {
                if (this.done) {
                    reportDelayError = true;
                } else if (this.emitting) {
                    this.done = true;
                    AppendOnlyLinkedArrayList<Object> pending = this.queue;
                    if (pending == null) {
                        pending = new AppendOnlyLinkedArrayList<>(QUEUE_LINK_SIZE);
                        this.queue = pending;
                    }

                    Object errorNotification = NotificationLite.error(t);
                    Object notification = errorNotification;
                    // With delayError the error goes after the values already queued; otherwise
                    // setFirst puts it in the first slot, and since the drain stops at a terminal
                    // notification, the values still queued are dropped.
                    if (this.delayError) {
                        pending.add(notification);
                    } else {
                        pending.setFirst(notification);
                    }

                    return;
                } else {
                    // Nothing is being delivered, so this thread marks the stream finished and
                    // delivers the error itself; emitting stays true, so later onNext calls queue
                    // their items and are never drained.
                    reportDelayError = false;
                    this.done = true;
                    this.emitting = true;
                }
            }

            if (reportDelayError) {
                RxJavaPlugins.onError(t);
            } else {
                this.downstream.onError(t);
            }

        }
    }

    @Override
    public void onComplete() {
        if (!this.done) {
            synchronized(this) {
                if (this.done) {
                    return;
                }

                // While another thread delivers, completion is queued behind the pending items so
                // that it arrives after them.
                if (this.emitting) {
                    AppendOnlyLinkedArrayList<Object> pending = this.queue;
                    if (pending == null) {
                        pending = new AppendOnlyLinkedArrayList<>(QUEUE_LINK_SIZE);
                        this.queue = pending;
                    }

                    pending.add(NotificationLite.complete());
                    return;
                }

                this.done = true;
                this.emitting = true;
            }

            this.downstream.onComplete();
        }
    }

    /**
     * Runs only on the thread that set emitting, and keeps going until it finds the queue empty or
     * delivers a terminal notification.
     */
    public void drainLoop() {
        while(true) {
            AppendOnlyLinkedArrayList<Object> queue;
            // The queue is taken and cleared under the lock, then delivered outside it, so new
            // signals go into a fresh queue that the next pass picks up.
            synchronized(this) {
                queue = this.queue;
                if (queue == null) {
                    this.emitting = false;
                    return;
                }

                this.queue = null;
            }

            // Stop once the drained batch delivered a terminal event.
            if (queue.accept(this.downstream)) {
                return;
            }
        }
    }
}
