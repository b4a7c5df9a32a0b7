package queue.contract;

import io.reactivex.Maybe;

/**
 * Exposes a {@link Maybe} view.
 *
 * @param <T> the value type
 */
public interface QueueOpener<T> {

    /**
     * @return the values as a {@link Maybe}.
     */
    Maybe<T> openQueue();
}
