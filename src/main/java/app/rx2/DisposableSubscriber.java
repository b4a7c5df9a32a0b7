/*
 * Flowable subscriber that is also a Disposable: its upstream lives in an AtomicReference, and
 * cancel, dispose and isDisposed all act on that one reference.
 */
package app.rx2;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.FlowableSubscriber;

import io.reactivex.internal.util.EndConsumerHelper;

import org.reactivestreams.Subscription;

public abstract class DisposableSubscriber<T> implements FlowableSubscriber<T>, Disposable {
    public final AtomicReference<Subscription> subscription = new AtomicReference<>();

    @Override
    public final void onSubscribe(Subscription s) {
        // setOnce stores the subscription atomically only if none is set yet, so onStart runs only
        // on the first accepted subscription.
        if (EndConsumerHelper.setOnce(this.subscription, s, this.getClass())) {
            this.onStart();
        }

    }

    public void onStart() {
        Subscription current = this.subscription.get();
        current.request(Long.MAX_VALUE);
    }

    public final void request(long n) {
        this.subscription.get().request(n);
    }

    public final void cancel() {
        this.dispose();
    }

    @Override
    public final void dispose() {
        SubscriptionHelper.cancel(subscription);
    }

    @Override
    public final boolean isDisposed() {
        // Disposal swaps in the shared CANCELLED marker, so comparing the reference to that marker
        // is enough to tell that it has been disposed.
        return this.subscription.get() == SubscriptionHelper.CANCELLED;
    }
}
