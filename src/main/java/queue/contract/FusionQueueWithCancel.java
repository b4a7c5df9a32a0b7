package queue.contract;

import org.reactivestreams.Subscription;

/**
 * A fusion queue that is also a {@link Subscription}.
 *
 * @param <T> the value type
 */
public interface FusionQueueWithCancel<T> extends FusionSupport<T>, Subscription {

}
