/*
 * Exposes a Flowable view of its values through openSource.
 */
package queue.contract;

import io.reactivex.Flowable;

public interface SourceOpener<T> {

    Flowable<T> openSource();
}
