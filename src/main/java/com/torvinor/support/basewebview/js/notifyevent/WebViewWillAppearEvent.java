/*
 * Event of type onWebViewWillAppear with no payload. The constructor sets data to an
 * EmptyEventData, so toJSONString emits "data":{}.
 */
package com.torvinor.support.basewebview.js.notifyevent;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class WebViewWillAppearEvent extends MiHoYoGameJSEvent<EmptyEventData> {
    public static RuntimeDirector m__m;

    public WebViewWillAppearEvent() {
        super();
        this.data = new EmptyEventData();
    }

    @Override
    @NotNull
    public String getType() {
        RuntimeDirector m__m = WebViewWillAppearEvent.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return "onWebViewWillAppear";
    }

}
