/*
 * Exposes an Observable view of its values through openValues.
 */
package queue.contract;

import io.reactivex.Observable;

public interface ValueOpener<T> {

    Observable<T> openValues();
}
