/*
 * Supplies the payload for events that carry no data; toJSON builds a new empty JSONObject on each
 * call, so the event's data field serializes as an empty object.
 */
package com.torvinor.support.basewebview.js.notifyevent;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import Shared.EmptyArgs;

public final class EmptyEventData implements EventData {
    public static RuntimeDirector m__m;

    @Override
    @NotNull
    public JSONObject toJSON() {
        RuntimeDirector m__m = EmptyEventData.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (JSONObject) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return new JSONObject();
    }
}
