/*
 * String action keys for third-party register, login and bind. As static final Strings they are
 * inlined at each use.
 */
package app.env;

import org.jetbrains.annotations.NotNull;

public final class ThirdPartyActions {
    @NotNull
    public static final String registByThirdParty = "regist_by_third_party";
    @NotNull
    public static final String loginByThirdParty = "login_by_third_party";
    @NotNull
    public static final String bindThirdParty = "bind_thirdparty";
    @NotNull
    public static final ThirdPartyActions INSTANCE = new ThirdPartyActions();
}
