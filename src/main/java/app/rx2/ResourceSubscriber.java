/*
 * Flowable subscriber that can own extra Disposable resources and release them together with its
 * upstream. Requests made before a subscription arrives are counted in requested, and onSubscribe
 * passes that total on once the upstream is known.
 */
package app.rx2;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.FlowableSubscriber;

import io.reactivex.internal.util.EndConsumerHelper;

import org.reactivestreams.Subscription;

public abstract class ResourceSubscriber<T> implements FlowableSubscriber<T>, Disposable {
    public final AtomicReference<Subscription> subscription = new AtomicReference<>();
    public final ListCompositeDisposable resources = new ListCompositeDisposable();
    /**
     * Holds the amount requested before any subscription exists; onSubscribe resets it to zero.
     */
    public final AtomicLong requested = new AtomicLong();

    public final void add(Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        this.resources.add(resource);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        if (EndConsumerHelper.setOnce(this.subscription, s, this.getClass())) {
            // getAndSet both reads the pending total and clears it, so items asked for early are
            // requested exactly once, before onStart adds its own request.
            long r = this.requested.getAndSet(0L);
            if (r != 0L) {
                s.request(r);
            }

            this.onStart();
        }

    }

    public void onStart() {
        this.request(Long.MAX_VALUE);
    }

    public final void request(long n) {
        // deferredRequest forwards n to the stored subscription if one exists; otherwise it adds n
        // to requested for onSubscribe to pass on later.
        SubscriptionHelper.deferredRequest(this.subscription, this.requested, n);
    }

    @Override
    public final void dispose() {
        // cancel returns true only for the call that actually swapped in CANCELLED, so the
        // resources are disposed at most once even under repeated dispose calls.
        if (SubscriptionHelper.cancel(subscription)) {
            this.resources.dispose();
        }

    }

    @Override
    public final boolean isDisposed() {
        return this.subscription.get() == SubscriptionHelper.CANCELLED;
    }
}
