package app.rx2;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import rx.FlowSubscriber;

import rxutil.SubscriberChecks;

import streams.StreamSubscription;

public abstract class BaseSubscriber<T> implements FlowSubscriber<T> {
    public StreamSubscription subscription;

    @Override
    public final void onSubscribe(StreamSubscription s) {
        // onStart runs only when validate accepts s.
        if (SubscriberChecks.validate(this.subscription, s, this.getClass())) {
            this.subscription = s;
            this.onStart();
        }

    }

    public void onStart() {
        // The default is unbounded demand. Override onStart to request less.
        this.request(Long.MAX_VALUE);
    }

    public final void request(long n) {
        StreamSubscription current = this.subscription;
        // Requests made before onSubscribe are dropped, not deferred.
        if (current != null) {
            current.request(n);
        }

    }

    /**
     * Call only after onSubscribe, because the stored subscription is cancelled without a null
     * check.
     */
    public final void cancel() {
        StreamSubscription s = this.subscription;
        this.subscription = SubscriptionHelper.CANCELLED;
        s.cancel();
    }
}
