/*
 * A LiveData that delivers each value at most once per caller observer, keyed by that observer's
 * identity hash. setValue clears a flag per key, and each registered observer is wrapped so that
 * the wrapper forwards only while its flag is cleared and sets it on delivery. Lifecycle-bound
 * wrappers are tracked by the wrapper's own identity hash and found again through ObserverFinder,
 * while observeForever wrappers are held directly in a map. removeObserver maps the caller's
 * observer back to its wrapper and drops the flag.
 */
package lifecycle.sticky;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StickyLiveData<T> extends LiveData<T> {

    /**
     * 记录当前每个observer是否已经派发过事件
     * key 目标 observer 的hashCode
     * value 是否已经派发过事件
     */
    public final ConcurrentHashMap<Integer, Boolean> dispatchedFlags = new ConcurrentHashMap<>();

    /**
     * Maps the caller observer's identity hash to the identity hash of its lifecycle-bound
     * wrapper, which ObserverFinder uses to locate the wrapper in LiveData's internal map.
     */
    public final ConcurrentHashMap<Integer, Integer> observerHashes = new ConcurrentHashMap<>();
    /**
     * Maps the caller observer's identity hash to its observeForever wrapper.
     */
    public final ConcurrentHashMap<Integer, Observer> wrappedObservers = new ConcurrentHashMap<>();

    /**
     * When false, setValue ignores null and wrappers do not forward null to observers.
     */
    public boolean allowNullValue;

    /**
     * Calls LiveData's setValue directly, so the flags stay unchanged and null is stored even when
     * allowNullValue is false.
     */
    public void clearValue() {
        super.setValue(null);
    }

    public final Observer<T> wrapObserver(@NonNull Observer observer, @NonNull Integer hashCode) {
        return new Observer<T>() {
            @Override
            public void onChanged(@Nullable T value) {
                dispatchIfPending(hashCode, observer, value);
            }
        };
    }

    /**
     * Example: after setValue("a"), the flag for key 5 is false; the first onChanged delivers "a"
     * and sets the flag to true, so a replay of "a" to the same wrapper (such as on a lifecycle
     * restart) is dropped. The flag is set even when a null value is suppressed.
     */
    public final void dispatchIfPending(Integer hashCode, Observer observer, Object value) {
        if (!dispatchedFlags.get(hashCode)) {
            dispatchedFlags.put(hashCode, true);
            if (value != null || allowNullValue) {
                observer.onChanged(value);
            }
        }
    }

    public final void observeWithHash(@NonNull Integer hashCode,
                                      @NonNull LifecycleOwner owner,
                                      @NonNull Observer<? super T> observer) {
        // A key seen for the first time starts as already dispatched, so the value held before
        // observing is not delivered; only a later setValue clears it. Keys that are already known
        // keep their current flag.
        if (dispatchedFlags.get(hashCode) == null) {
            dispatchedFlags.put(hashCode, true);
        }
        Observer<T> wrappedObserver = null;
        if (null == observerHashes.get(hashCode)) {
            wrappedObserver = wrapObserver(observer, hashCode);
            observerHashes.put(hashCode, System.identityHashCode(wrappedObserver));
        } else {
            // Reusing the earlier wrapper while it is still registered keeps one wrapper per
            // caller observer. If the wrapper was removed, a new one is created and its hash is
            // recorded.
            wrappedObserver = ObserverFinder.findObserver(this, observerHashes.get(hashCode));
            if (null == wrappedObserver) {
                wrappedObserver = wrapObserver(observer, hashCode);
                observerHashes.put(hashCode, System.identityHashCode(wrappedObserver));
            }
        }
        //调用父类LiveData的observe方法
        super.observe(owner, wrappedObserver);
    }

    public final void observeForeverWithHash(@NonNull Integer hashCode,
                                             @NonNull Observer<? super T> observer) {
        if (dispatchedFlags.get(hashCode) == null) {
            dispatchedFlags.put(hashCode, true);
        }
        Observer<T> wrappedObserver = wrappedObservers.get(hashCode);
        if (null == wrappedObserver) {
            wrappedObserver = wrapObserver(observer, hashCode);
            wrappedObservers.put(hashCode, wrappedObserver);
        }
        super.observeForever(wrappedObserver);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        if (owner instanceof Fragment) {
            Fragment fragment = (Fragment) owner;
            try {
                // Binding to the view lifecycle ties the observation to the fragment's view
                // instead of to the fragment itself.
                owner = fragment.getViewLifecycleOwner();
            } catch (IllegalStateException e) {
                // No view lifecycle yet (before onCreateView): the fragment itself is the owner.
            }
        }
        observeWithHash(System.identityHashCode(observer), owner, observer);
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        observeForeverWithHash(System.identityHashCode(observer), observer);
    }

    @Override
    public void removeObserver(@NonNull final Observer<? super T> observer) {
        Integer hashCode = System.identityHashCode(observer);
        // Removal checks the forever map first and then resolves the lifecycle wrapper through its
        // stored hash. When neither yields a wrapper, the caller's observer itself is passed to
        // LiveData and its flag is kept.
        Observer target = wrappedObservers.remove(hashCode);
        if (null == target && observerHashes.containsKey(hashCode)) {
            target = ObserverFinder.findObserver(this, observerHashes.remove(hashCode));
        }
        if (null != target) {
            dispatchedFlags.remove(hashCode);
        }
        super.removeObserver(null == target ? observer : target);
    }

    @Override
    public void setValue(T t) {
        if (t != null || allowNullValue) {
            // Clearing every flag before super.setValue marks the new value as pending for all
            // known keys; each wrapper then delivers it once.
            for (Map.Entry<Integer, Boolean> flag : dispatchedFlags.entrySet()) {
                flag.setValue(false);
            }
            super.setValue(t);
        }
    }


}
