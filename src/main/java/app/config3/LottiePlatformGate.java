/*
 * Reports whether the platform list stored under ConfigKeys.useLottiePlatforms names Android. It
 * reads that list from Box as a string and parses it as a JSON list of strings on every call, with
 * no caching.
 */
package app.config3;

import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.log.SoraLog;
import app.util2.JsonParser2;
import Shared.EmptyArgs;

public final class LottiePlatformGate {

    public static RuntimeDirector m__m;

    @NotNull
    public static final LottiePlatformGate INSTANCE = new LottiePlatformGate();

    public final boolean isLottieAndroidEnabled() {
        RuntimeDirector m__m = LottiePlatformGate.m__m;
        if (m__m != null && m__m.isRedirect("-66be8de3", 0)) {
            return ((Boolean) m__m.invocationDispatch("-66be8de3", 0, this, EmptyArgs.EMPTY));
        }
        try {
            // An absent value defaults to the empty string. Any Exception from parsing, or from
            // calling contains on a null list, ends in false.
            String raw = Box.INSTANCE.getString(ConfigKeys.useLottiePlatforms, "");
            List<String> useLottiePlatforms = JsonParser2.parseList(raw, String.class);
            SoraLog.INSTANCE.d("useLottiePlatforms: " + useLottiePlatforms);
            // The match is exact and case-sensitive: a list parsed to [Android, iOS] gives true,
            // while [android] gives false.
            return useLottiePlatforms.contains("Android");
        } catch (Exception e) {
            return false;
        }
    }

}
