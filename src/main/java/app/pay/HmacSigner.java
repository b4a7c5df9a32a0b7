/*
 * Builds a signing input from a parameter map by joining its values in sorted key order, then
 * passes that text and the key to HMACUtils.sha256HMAC. Both static methods first ask the hotfix
 * director m__m, and if it reports a redirect they return its dispatch result instead.
 * toObjectArray supports signParams by turning any array, primitive or not, into an Object[] that
 * Arrays.asList can wrap.
 */
package app.pay;

import com.landaRen.support.utils.HMACUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HmacSigner {
    // Hotfix hook; when set, calls may be redirected through it.
    public static RuntimeDirector m__m;

    /**
     * Needs a non-null array. A null argument fails at getClass, and a non-array fails because
     * getComponentType returns null for it.
     */
    public static Object[] toObjectArray(Object array) {
        RuntimeDirector director = HmacSigner.m__m;
        if (director != null && director.isRedirect("60eaeac9", 1)) {
            // Index 1 under the same key as signParams. The target is null because the method is
            // static.
            return (Object[])director.invocationDispatch("60eaeac9", 1, (Object)null, array);
        } else if (array.getClass().getComponentType().isPrimitive()) {
            // Primitive arrays are boxed element by element
            List<Object> list = new ArrayList<>();
            // Array.get boxes each element, so int[]{1, 2} becomes an Object[] holding Integer 1
            // and Integer 2.
            for(int index = 0; index < Array.getLength(array); ++index) {
                list.add(Array.get(array, index));
            }
            return list.toArray();
        } else {
            // Reference arrays such as String[] are already Object[], so they are returned as the
            // same array.
            return (Object[])array;
        }
    }

    /** Joins the values in key order, arrays and lists comma-separated, and signs the result. */
    public static String signParams(Map<String, Object> params, String key) {
        RuntimeDirector director = HmacSigner.m__m;
        if (director != null && director.isRedirect("60eaeac9", 0)) {
            return (String)director.invocationDispatch("60eaeac9", 0, (Object)null, params, key);
        } else {
            // Sorting the keys in natural String order makes the output independent of the map's
            // iteration order. A null key would throw during sort.
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            StringBuilder builder = new StringBuilder();
            Iterator<String> keyIterator = keys.iterator();
            while(keyIterator.hasNext()) {
                // Only values are appended. Keys decide the order, and nothing separates one key's
                // value from the next. For example, {b: "2", a: [1, 3], c: null} gives "1,3" then
                // "2", which makes "1,32".
                Object value = params.get(keyIterator.next());
                // && binds tighter than ||, so arrays and Lists take the joined branch. A null
                // value takes neither branch and adds nothing.
                if (value != null && value.getClass().isArray() || value instanceof List) {
                    List values;
                    if (value != null && value.getClass().isArray()) {
                        values = Arrays.asList(toObjectArray(value));
                    } else {
                        values = (List)value;
                    }

                    Iterator valueIterator = values.iterator();

                    while(valueIterator.hasNext()) {
                        builder.append(valueIterator.next());
                        builder.append(',');
                    }

                    // Removes the separator after the last element: [1, 3] gives "1,3," and then
                    // "1,3". The check reads the builder's last character, so after an empty array
                    // or list it applies to whatever text came before.
                    int last = builder.length() - 1;
                    if (last >= 0 && builder.charAt(last) == ',') {
                        builder.deleteCharAt(last);
                    }
                } else if (value != null) {
                    // append(Object) uses String.valueOf, so Integer 5 adds "5".
                    builder.append(value);
                }
            }
            // The joined value text is what gets signed with the given key; the keys themselves
            // are never included.
            return HMACUtils.sha256HMAC(builder.toString(), key);
        }
    }
}
