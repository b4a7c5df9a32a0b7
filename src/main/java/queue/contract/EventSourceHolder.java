package queue.contract;

import io.reactivex.ObservableSource;

/**
 * Holds a basic event source and exposes it.
 *
 * @param <T> the value type
 */
public interface EventSourceHolder<T> {

    /**
     * @return the originating source of values.
     */
    ObservableSource<T> source();
}
