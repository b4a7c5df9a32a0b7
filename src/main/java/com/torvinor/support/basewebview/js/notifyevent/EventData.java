package com.torvinor.support.basewebview.js.notifyevent;

import org.json.JSONObject;

/** The payload of an event published to the page: what goes under "data". */
public interface EventData {
    JSONObject toJSON();
}
