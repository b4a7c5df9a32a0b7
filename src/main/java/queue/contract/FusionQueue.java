package queue.contract;

import io.reactivex.disposables.Disposable;

/**
 * A fusion queue that can also be disposed.
 *
 * @param <T> the value type
 */
public interface FusionQueue<T> extends FusionSupport<T>, Disposable {

}
