package queue.contract;

import io.reactivex.FlowableSubscriber;

/**
 * Subscriber with an additional test method for values.
 *
 * @param <T> the value type
 */
public interface CheckedQueue<T> extends FlowableSubscriber<T> {

    /**
     * Returns true if the value matches some criteria.
     * @param value the value to test
     * @return true if the value matches some criteria
     */
    boolean matches(T value);
}
