/*
 * Looks up an observer already registered on a LiveData by its identity hash code, so callers can
 * reuse the same wrapper instance instead of adding another. It reads LiveData's private observer
 * map through reflection and scans its keys. A null argument, a missing map, no match or a
 * reflection failure all end in a null return.
 */
package lifecycle.sticky;

import androidx.annotation.NonNull;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

public class ObserverFinder {
    public static Observer findObserver(@NonNull LiveData liveData, @NonNull Integer hashCode) {
        Field observersField = null;
        Observer existingObserver = null;
        if (liveData == null || hashCode == null) {
            return null;
        }
        try {
            // The field is looked up on LiveData.class because getDeclaredField only sees fields
            // declared by that exact class, and subclasses such as StickyLiveData do not declare
            // it.
            observersField = LiveData.class.getDeclaredField("mObservers");
            observersField.setAccessible(true);
            SafeIterableMap observerMap = (SafeIterableMap) observersField.get(liveData);
            if (null != observerMap) {
                //遍历map中的所有Observer
                Iterator<Map.Entry<Observer, Object>> iterator = observerMap.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Observer, Object> observerEntry = iterator.next();
                    Observer tmpObserver = observerEntry.getKey();
                    //按 identityHashCode 找到对应的 Observer
                    if (System.identityHashCode(tmpObserver) == hashCode) {
                        existingObserver = tmpObserver;
                        break;
                    }
                }
            }
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        } catch (NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.printStackTrace();
        }
        return existingObserver;
    }
}
