package queue.contract;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * Represents a simple non-blocking queue interface.
 *
 * @param <T> the queue element type
 */
public interface BaseQueue<T> {
    /**
     * Adds the given 2 elements to the queue.
     * @param t1 the first value
     * @param t2 the second value
     * @return true if the operation was successful
     */
    boolean offer(@NonNull T t1, @NonNull T t2);

    /**
     * Adds the given element.
     * @param value the element to offer
     * @return true if the element has been successfully added
     */
    boolean offer(@NonNull T value);

    /**
     * Tries to dequeue 1 element.
     * @return the next element or null if the queue is empty
     * @throws Exception on failure
     */
    @Nullable
    T poll() throws Exception;


    /**
     * Returns true if the queue is empty.
     * @return true if the queue is empty
     */
    boolean isEmpty();

    /**
     * Removes all enqueued items from this queue.
     */
    void clear();
}
