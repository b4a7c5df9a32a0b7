/*
 * Base for Flowable subscribers that holds one upstream Subscription, requests an unbounded amount
 * as soon as it subscribes unless onStart is overridden, and lets subclasses ask for more items or
 * cancel.
 */
package app.rx2;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.FlowableSubscriber;

import io.reactivex.internal.util.EndConsumerHelper;

import org.reactivestreams.Subscription;

public abstract class BaseSubscriber<T> implements FlowableSubscriber<T> {
    public Subscription subscription;

    @Override
    public final void onSubscribe(Subscription s) {
        // EndConsumerHelper.validate refuses a second Subscription while one is already stored, so
        // the field is set and onStart runs only on the first accepted subscription.
        if (EndConsumerHelper.validate(this.subscription, s, this.getClass())) {
            this.subscription = s;
            this.onStart();
        }

    }

    public void onStart() {
        this.request(Long.MAX_VALUE);
    }

    public final void request(long n) {
        Subscription current = this.subscription;
        if (current != null) {
            current.request(n);
        }

    }

    public final void cancel() {
        Subscription s = this.subscription;
        this.subscription = SubscriptionHelper.CANCELLED;
        s.cancel();
    }
}
