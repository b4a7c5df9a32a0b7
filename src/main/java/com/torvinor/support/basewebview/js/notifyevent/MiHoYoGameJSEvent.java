/*
 * Base class for events that are turned into a JSON string, holding a creation time in
 * milliseconds, a type string and a data payload. toJSONString writes these under the keys type,
 * time and data.
 */
package com.torvinor.support.basewebview.js.notifyevent;


import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.json.JSONException;
import org.json.JSONObject;
import Shared.EmptyArgs;

public abstract class MiHoYoGameJSEvent<T extends EventData> {
    public static RuntimeDirector m__m;

    //key
    public final String EVENT_TYPE = "type";
    public final String EVENT_TIME = "time";
    public final String EVENT_DATA = "data";

    public long time;
    public String type;
    public T data;


    public MiHoYoGameJSEvent() {
        time = System.currentTimeMillis();
        // getType runs before any subclass constructor body, so an override must not read subclass
        // fields. The overrides shown return constants.
        type = getType();
    }

    public String toJSONString() {
        RuntimeDirector m__m = MiHoYoGameJSEvent.m__m;
        // When the static m__m hook is set and isRedirect(0) is true, the dispatched value
        // replaces this whole method.
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        JSONObject json = new JSONObject();
        try {
            json.put(EVENT_TYPE, type);
            json.put(EVENT_TIME, this.time);
            // A null data throws NullPointerException here, which the JSONException catch does not
            // handle.
            json.put(EVENT_DATA, data.toJSON());
        } catch (JSONException e) {
            ComboLog.d("toJSONString", e);
            // On a JSON error the caller gets an empty string, never partial JSON.
            return "";
        }
        return json.toString();
    }

    public abstract String getType();
}
