/*
 * Two fixed string values, one for email registration and one for third-party binding, plus a
 * shared instance.
 */
package account.sdk;

import org.jetbrains.annotations.NotNull;

public final class LoginTypes {
    @NotNull
    public static final String REGIST_BY_EMAIL = "regist_by_email" ;
    @NotNull
    public static final String BIND_THIRDPARTY = "bind_thirdparty";
    @NotNull
    public static final LoginTypes INSTANCE = new LoginTypes();
}
