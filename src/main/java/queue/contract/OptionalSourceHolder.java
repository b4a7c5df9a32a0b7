package queue.contract;

import io.reactivex.SingleSource;

/**
 * Holds a basic optional source and exposes it.
 *
 * @param <T> the value type
 */
public interface OptionalSourceHolder<T> {

    /**
     * @return the originating source of values.
     */
    SingleSource<T> source();
}
