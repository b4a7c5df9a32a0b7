/*
 * Narrows BaseQueue's poll so callers need not handle a checked exception.
 */
package queue.contract;

import io.reactivex.annotations.Nullable;

public interface PollQueue<T> extends BaseQueue<T>{

    @Override
    @Nullable
    T poll();
}
