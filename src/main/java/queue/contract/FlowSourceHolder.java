package queue.contract;

import org.reactivestreams.Publisher;

/**
 * Holds a basic flow source and exposes it.
 *
 * @param <T> the value type
 */
public interface FlowSourceHolder<T> {

    /**
     * @return the originating source of values.
     */
    Publisher<T> source();
}
