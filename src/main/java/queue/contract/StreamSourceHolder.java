package queue.contract;

import io.reactivex.MaybeSource;

/**
 * Holds a basic stream and exposes it.
 *
 * @param <T> the value type
 */
public interface StreamSourceHolder<T> {

    /**
     * @return the originating source of values.
     */
    MaybeSource<T> source();
}
