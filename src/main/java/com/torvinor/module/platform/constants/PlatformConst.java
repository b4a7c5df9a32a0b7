/*
 * Groups platform string keys and integer codes into nested holder classes by topic: payment and
 * product fields, role fields with enter-game codes, function names, logout and exit codes, and
 * HTTP result codes. Each holder is a final class with a private constructor and a single
 * INSTANCE, and no method reads or writes anything. The outer class carries kotlin.Deprecated,
 * which the Kotlin compiler reports at uses and javac ignores. Every value is a compile-time
 * constant, so callers hold copies and must be recompiled after a change.
 */
package com.torvinor.module.platform.constants;

import kotlin.Deprecated;

import org.jetbrains.annotations.NotNull;

@Deprecated(message = "分散整理到不同的模块当中去, 预计1.33版本以前处理完成")
public final class PlatformConst {

    /**
     * Sole instance of the outer class. Each nested holder keeps its own INSTANCE and is
     * initialized separately, only when first actively used.
     */
    @NotNull
    public static final PlatformConst INSTANCE = new PlatformConst();

    private PlatformConst() {
    }

    /**
     * Key names for payment fields in snake_case. PRODUCT_ID and CURRENCY have the same values as
     * their ProductInfo namesakes, and ProductInfo.PRICE_TIER equals PRICE_TIER here, so either
     * constant yields the same key.
     */
    public static final class PayInfo {

        @NotNull
        public static final String ORDER_ID = "order_id";
        @NotNull
        public static final String AMOUNT = "amount";
        @NotNull
        public static final String PRICE_TIER = "price_tier";
        @NotNull
        public static final String EXPEND = "expend";
        @NotNull
        public static final String NOTIFY_URL = "notify_url";
        @NotNull
        public static final String PRODUCT_NAME = "product_name";
        @NotNull
        public static final String CURRENCY = "currency";
        @NotNull
        public static final String PRODUCT_ID = "product_id";
        @NotNull
        public static final String PRODUCT_DESC = "product_desc";
        @NotNull
        public static final String BIZ_META = "biz_meta";
        @NotNull
        public static final String GOODS_PLAT = "goods_plat";

        /**
         * Reading a String constant from PayInfo does not initialize this class, since javac
         * inlines it; only touching INSTANCE does.
         */
        @NotNull
        public static final PayInfo INSTANCE = new PayInfo();

        private PayInfo() {
        }
    }

    /**
     * Mixes two kinds of values: five snake_case field keys and four negative codes tied to the
     * will-enter-game step.
     */
    public static final class RoleInfo {

        @NotNull
        public static final String SERVER_ID = "server_id";
        @NotNull
        public static final String ROLE_ID = "role_id";
        @NotNull
        public static final String ROLE_NAME = "role_name";
        @NotNull
        public static final String SERVER_NAME = "server_name";
        @NotNull
        public static final String ROLE_LEVEL = "role_level";

        /**
         * The codes run -117, -118, -119 and then jump to -123. They are not a contiguous range,
         * so a bounds check from -123 to -117 would also admit -120 to -122.
         */
        public static final int WILL_ENTER_GAME_NEED_ANTI_INDULGENCE = -117;
        public static final int WILL_ENTER_GAME_NEED_REAL_NAME = -118;
        public static final int WILL_ENTER_GAME_NEED_GUARDIAN = -119;
        public static final int WILL_ENTER_GAME_NEED_VN_REAL_NAME = -123;

        @NotNull
        public static final RoleInfo INSTANCE = new RoleInfo();

        private RoleInfo() {
        }
    }

    /**
     * Holds both snake_case keys (t_price, tier_id, product_id, price_tier) and camelCase keys
     * (countryCode, currencyCode, priceTier). PRICE_TIER and PRICETIER differ only by case and
     * separator, so the two spellings are separate keys.
     */
    public static final class ProductInfo {

        @NotNull
        public static final String DATA = "data";
        @NotNull
        public static final String T_PRICE = "t_price";
        @NotNull
        public static final String TIERS = "tiers";
        @NotNull
        public static final String TIER_ID = "tier_id";
        @NotNull
        public static final String PRODUCT_ID = "product_id";
        @NotNull
        public static final String COUNTRY = "country";
        @NotNull
        public static final String COUNTRYCODE = "countryCode";
        @NotNull
        public static final String CURRENCY = "currency";
        @NotNull
        public static final String CURRENCYCODE = "currencyCode";
        @NotNull
        public static final String CURRENCYSYMBOL = "currencySymbol";
        @NotNull
        public static final String PRICE = "price";
        @NotNull
        public static final String PRICETIER = "priceTier";
        @NotNull
        public static final String LOCALIZEDDESCRIPTION = "localizedDescription";
        @NotNull
        public static final String PRODUCTIDENTIFIER = "productIdentifier";
        @NotNull
        public static final String LOCALIZEDTITLE = "localizedTitle";
        @NotNull
        public static final String SHOW_PRICE = "showPrice";
        @NotNull
        public static final String SYMBOL = "symbol";
        @NotNull
        public static final String PRICE_TIER = "price_tier";

        @NotNull
        public static final ProductInfo INSTANCE = new ProductInfo();

        private ProductInfo() {
        }
    }


    /**
     * Most names are MODULE_NAME plus a suffix. Both parts are constants, so the sum is folded at
     * compile time: INIT is exactly login_init and can serve as a switch case label.
     */
    public static final class FuncName {

        /**
         * Changing this prefix renames every prefixed constant below at once, but callers see it
         * only after recompiling, since they hold the folded strings.
         */
        @NotNull
        public static final String MODULE_NAME = "login_";

        @NotNull
        public static final String INIT = MODULE_NAME + "init";
        @NotNull
        public static final String LOGIN = MODULE_NAME + "login";
        @NotNull
        public static final String EXIT = MODULE_NAME + "exit";
        @NotNull
        public static final String PAY = MODULE_NAME + "pay";
        @NotNull
        public static final String ENTER_GAME = MODULE_NAME + "enter_game";
        @NotNull
        public static final String WILL_ENTER_GAME = MODULE_NAME + "will_enter_game";
        @NotNull
        public static final String SWITCH_ROLE = MODULE_NAME + "switch_role";
        @NotNull
        public static final String CREATE_ROLE = MODULE_NAME + "create_role";
        @NotNull
        public static final String LEVEL_UP = MODULE_NAME + "level_up";
        @NotNull
        public static final String LOGOUT = MODULE_NAME + "logout";
        @NotNull
        public static final String EXIT_GAME = MODULE_NAME + "exit_game";
        @NotNull
        public static final String OPEN_USER_CENTER = MODULE_NAME + "open_user_center";
        @NotNull
        public static final String HAS_USER_CENTER = MODULE_NAME + "has_user_center";
        @NotNull
        public static final String GET_PRODUCT_LIST = MODULE_NAME + "get_product_list";
        @NotNull
        public static final String SCAN_CODE = MODULE_NAME + "scan_code";
        @NotNull
        public static final String HAS_SCAN_FUNC = MODULE_NAME + "has_scan_func";
        @NotNull
        public static final String SHOW_PROMOTIONAL_MESSAGE = MODULE_NAME + "show_promotional_message";
        @NotNull
        public static final String OPEN_FORUM = MODULE_NAME + "open_forum";
        @NotNull
        public static final String SET_ENV = MODULE_NAME + "set_env";
        @NotNull
        public static final String SET_LANGUAGE = MODULE_NAME + "set_language";
        @NotNull
        public static final String HAS_FORUM = MODULE_NAME + "has_forum";
        @NotNull
        public static final String BIND = MODULE_NAME + "bind";
        @NotNull
        public static final String GET_ACCOUNT_NAME = MODULE_NAME + "get_account_name";
        @NotNull
        public static final String GET_ASTERISK_NAME = MODULE_NAME + "get_asterisk_name";
        @NotNull
        public static final String HAS_CUSTOMER_SERVICE = MODULE_NAME + "has_customer_service";
        @NotNull
        public static final String OPEN_CUSTOMER_SERVICE = MODULE_NAME + "open_customer_service";
        @NotNull
        public static final String SET_DEVICE_ID = MODULE_NAME + "set_device_id";
        @NotNull
        public static final String SET_SERVER_ID = MODULE_NAME + "set_server_id";
        @NotNull
        public static final String GET_PRICE_TIER = MODULE_NAME + "get_price_tier";
        @NotNull
        public static final String NOTIFY_LOGIN = MODULE_NAME + "notify_login";
        @NotNull
        public static final String NOTIFY_LOGOUT = MODULE_NAME + "notify_logout";
        @NotNull
        public static final String LOGOUT_WITHOUT_CONFIRM = MODULE_NAME + "logout_without_confirm";
        /**
         * The suffix keeps camelCase, giving login_realName, unlike the snake_case suffixes around
         * it.
         */
        @NotNull
        public static final String REALNAME = MODULE_NAME + "realName";
        @NotNull
        public static final String IS_ACCOUNT_BIND_MOBILE = MODULE_NAME + "is_account_bind_mobile";
        @NotNull
        public static final String IS_ACCOUNT_REAL_NAME = MODULE_NAME + "is_account_real_name";
        @NotNull
        public static final String GUARDIAN = MODULE_NAME + "guardian";
        /**
         * These last four skip MODULE_NAME, so NOTIFY_BIND_ACCOUNT is just notify_bind_account,
         * and a check for the login_ prefix will not match them.
         */
        @NotNull
        public static final String NOTIFY_REAL_NAME_ACCOUNT = "notify_real_name_account";
        @NotNull
        public static final String NOTIFY_BIND_ACCOUNT = "notify_bind_account";
        @NotNull
        public static final String NOTIFY_BIND_MOBILE_ACCOUNT = "notify_bind_mobile_account";
        @NotNull
        public static final String NOTIFY_GUEST_BIND_UID = "notify_guest_bind_uid";

        @NotNull
        public static final FuncName INSTANCE = new FuncName();

        private FuncName() {
        }
    }

    /**
     * Logout codes occupy 100 to 104 and exit codes 200 to 202, so integer division by 100 tells
     * the groups apart: 103 / 100 = 1 for logout, 201 / 100 = 2 for exit.
     */
    public static final class LogoutInfo {

        public static final int LOGOUT_NOT_LOGIN = 100;

        public static final int LOGOUT_OPEN_LOGIN = 101;

        public static final int LOGOUT_TYPE_NO_IMPLEMENT = 102;

        public static final int LOGOUT_TYPE_NOT_DIALOG = 103;

        /**
         * The highest logout code; ExitInfo restarts at 200, leaving 105 to 199 unused.
         */
        public static final int LOGOUT_TYPE_OPEN_DIALOG = 104;

        @NotNull
        public static final LogoutInfo INSTANCE = new LogoutInfo();

        private LogoutInfo() {
        }
    }


    public static final class ExitInfo {

        public static final int EXIT_TYPE_NO_IMPLEMENT = 200;

        public static final int EXIT_TYPE_NOT_DIALOG = 201;

        public static final int EXIT_TYPE_OPEN_DIALOG = 202;

        @NotNull
        public static final ExitInfo INSTANCE = new ExitInfo();

        private ExitInfo() {
        }
    }

    /**
     * LOGIN_AI is negative while PAY_RISK and PAY_AI are positive, so these codes share no sign or
     * range and must be compared by exact value.
     */
    public static final class HttpCode {

        public static final int LOGIN_AI = -108;

        // 支付风控错误
        public static final int PAY_RISK = 135;

        public static final int PAY_AI = 122;

        @NotNull
        public static final HttpCode INSTANCE = new HttpCode();

        private HttpCode() {
        }
    }

}
