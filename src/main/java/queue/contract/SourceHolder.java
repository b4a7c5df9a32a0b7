package queue.contract;

import io.reactivex.CompletableSource;

/**
 * Holds a basic source and exposes it.
 */
public interface SourceHolder {

    /**
     * @return the originating source of notifications.
     */
    CompletableSource source();

}
