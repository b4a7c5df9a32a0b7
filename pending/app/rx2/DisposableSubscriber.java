package app.rx2;

import disposables.Disposable;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

import rx.FlowSubscriber;

import rxutil.SubscriberChecks;

import streams.StreamSubscription;

public abstract class DisposableSubscriber<T> implements FlowSubscriber<T>, Disposable {
    public final AtomicReference<StreamSubscription> subscription = new AtomicReference<>();

    @Override
    public final void onSubscribe(StreamSubscription s) {
        // onStart runs only when setOnce accepts s.
        if (SubscriberChecks.setOnce(this.subscription, s, this.getClass())) {
            this.onStart();
        }

    }

    public void onStart() {
        // get() is not null-checked, so onStart and request require a prior onSubscribe.
        StreamSubscription current = this.subscription.get();
        current.request(Long.MAX_VALUE);
    }

    public final void request(long n) {
        this.subscription.get().request(n);
    }

    public final void cancel() {
        this.dispose();
    }

    /**
     * cancel and dispose are the same. Afterwards the reference holds CANCELLED, which is what
     * isDisposed tests.
     */
    @Override
    public final void dispose() {
        SubscriptionHelper.cancel(subscription);
    }

    @Override
    public final boolean isDisposed() {
        return this.subscription.get() == SubscriptionHelper.CANCELLED;
    }
}
