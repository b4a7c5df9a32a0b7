/*
 * Static helpers for locale tags, lenient integer parsing, localized strings and request signing.
 * sign orders the map keys, flattens each value to text, and passes the joined string with the
 * secret to HMACUtils.sha256HMAC; it relies on convertToObjectArray so primitive and object arrays
 * flatten the same way. Every method checks the static RuntimeDirector first and returns its
 * dispatched result when that method's index is redirected.
 */
package com.dalvivex.sdk.platform.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.landaRen.support.utils.HMACUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OSTools {
    public static RuntimeDirector m__m;

    public static String getLanguage(Context context) {
        RuntimeDirector m__m = OSTools.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, null, new Object[]{context});
        }
        // Builds a lowercase tag from the configuration locale, e.g. en_US gives "en-us" and a
        // locale with no country gives just "en".
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            language = language.toLowerCase();
        }
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            country = country.toLowerCase();
        }
        if (TextUtils.isEmpty(country)) {
            return language;
        } else {
            return language + "-" + country;
        }
    }

    public static int string2IntSafely(String shouldParse, int defaultInt) {
        RuntimeDirector m__m = OSTools.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (Integer) m__m.invocationDispatch(2, null, new Object[]{shouldParse, defaultInt});
        }
        int ret;
        // Any failure, including a null string, non-digits such as "12a" or a value past
        // Integer.MAX_VALUE, is logged and replaced by defaultInt.
        try {
            ret = Integer.parseInt(shouldParse);
        } catch (Exception e) {
            LogUtils.w(e);
            ret = defaultInt;
        }
        return ret;
    }

    public static String getString(String key) {
        RuntimeDirector m__m = OSTools.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (String) m__m.invocationDispatch(1, null, new Object[]{key});
        }
        return MultiLangManager.INSTANCE.getString(key);
    }

    public static String sign(Map<String, Object> param, String secret) {
        RuntimeDirector m__m = OSTools.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (String) m__m.invocationDispatch(3, null, new Object[]{param, secret});
        }
        StringBuilder builder = new StringBuilder();
        // Keys are sorted in natural String order so the signed text doesn't depend on the map's
        // iteration order; only values are appended, with no keys or separators between entries.
        List<String> keySet = new ArrayList<>(param.keySet());
        Collections.sort(keySet);
        for (String item : keySet) {
            Object val = param.get(item);
            boolean isArray = val != null && val.getClass().isArray();
            boolean isList = val instanceof List;
            // Arrays and lists are joined with commas and the trailing comma dropped, e.g.
            // {b=[1,2], a="x", c=null} signs "x1,2"; null values add nothing.
            if (isArray || isList) {
                List objectList;
                if (isArray) {
                    Object[] objs = convertToObjectArray(val);
                    objectList = Arrays.asList(objs);
                } else {
                    objectList = (List) val;
                }
                for (Object obj : objectList) {
                    builder.append(obj);
                    builder.append(',');
                }
                int tail = builder.length() - 1;
                if (tail >= 0 && builder.charAt(tail) == ',') {
                    builder.deleteCharAt(tail);
                }
            } else if (val != null) {
                builder.append(val);
            }
        }

        return HMACUtils.sha256HMAC(builder.toString(), secret);
    }

    public static Object[] convertToObjectArray(Object array) {
        RuntimeDirector m__m = OSTools.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (Object[]) m__m.invocationDispatch(4, null, new Object[]{array});
        }
        // Input must be an array; a primitive one is boxed element by element through reflection,
        // e.g. int[]{1,2} becomes an Object[] holding two Integers, while an object array is
        // returned as the same instance.
        if (array.getClass().getComponentType().isPrimitive()) {
            List<Object> result = new ArrayList<>();
            int length = Array.getLength(array);
            for (int i = 0; i < length; i++) {
                result.add(Array.get(array, i));
            }
            return result.toArray();
        } else {
            return (Object[]) array;
        }
    }
}
