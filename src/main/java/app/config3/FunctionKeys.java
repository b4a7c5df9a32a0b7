/*
 * Defines feature-switch key strings, each carrying the cg. prefix, as constants on the interface,
 * plus a nested singleton FunctionKeysHolder that republishes them under camelCase names. The
 * holder also declares super-resolution keys, keyFunctionDividingArea and keyFunctionCdkey as its
 * own literals. Its two getters choose at call time between a default key and a welink-named key,
 * based on CloudConfig's feature-disabled flag. A RuntimeDirector placed in the holder's static
 * m__m can supply either getter's result before that choice is made.
 */
package app.config3;

import com.landaren.zennorio.commonlib.config.CloudConfig;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;


/**
 * The holder class comes before the constants it references; because those constants are literals,
 * the textual order has no effect on their values.
 */
public interface FunctionKeys {

    /**
     * Reading this non-constant field initializes FunctionKeys and, through its initializer,
     * FunctionKeysHolder; it refers to FunctionKeysHolder.instance.
     */
    @NotNull
    FunctionKeysHolder holder = FunctionKeysHolder.instance;

    /**
     * Implicitly public and static as a member of an interface. keyFunctionDividingArea has the
     * same name here and in the interface, so inside this class an unqualified use of that name
     * means the holder's own field; the FunctionKeys. qualifiers make the source of each mirror
     * explicit.
     */
    final class FunctionKeysHolder {

        /**
         * Null unless assigned from outside; while it is null, both getters run their own choice.
         */
        public static RuntimeDirector m__m;

        public static final FunctionKeysHolder instance = new FunctionKeysHolder();

        @NotNull
        public static final String keyFunctionHomeNews = FunctionKeys.KEY_FUNCTION_HOME_NEWS;

        @NotNull
        public static final String keyFunctionController = FunctionKeys.KEY_FUNCTION_CONTROLLER;

        @NotNull
        public static final String keyFunctionDownloadNativeGameEntrance = FunctionKeys.KEY_FUNCTION_DOWNLOAD_NATIVE_GAME_ENTRANCE;

        @NotNull
        public static final String keyFunctionAgeGateLrsag = FunctionKeys.KEY_FUNCTION_AGE_GATE_LRSAG;

        @NotNull
        public static final String keyFunctionAllPlatformAvailableGuide = FunctionKeys.KEY_FUNCTION_ALL_PLATFORM_AVAILABLE_GUIDE;

        @NotNull
        public static final String keyFunctionWallet = FunctionKeys.KEY_FUNCTION_WALLET;

        @NotNull
        public static final String keyFunctionCreditAlert = FunctionKeys.KEY_FUNCTION_CREDIT_ALERT;

        @NotNull
        public static final String keyFunctionRichtap = FunctionKeys.KEY_FUNCTION_RICHTAP;

        @NotNull
        public static final String keyFunctionFreetime = FunctionKeys.KEY_FUNCTION_FREETIME;

        @NotNull
        public static final String keyFunctionUnderstandUs = FunctionKeys.KEY_FUNCTION_UNDERSTAND_US;

        @NotNull
        public static final String functionGameGraphicsMode = FunctionKeys.FUNCTION_GAME_GRAPHICS_MODE;

        @NotNull
        public static final String keyFunctionCharge = FunctionKeys.KEY_FUNCTION_CHARGE;

        @NotNull
        public static final String keyFunctionAnnouncement = FunctionKeys.KEY_FUNCTION_ANNOUNCEMENT;

        @NotNull
        public static final String keyFunctionFeedback = FunctionKeys.KEY_FUNCTION_FEEDBACK;

        @NotNull
        public static final String keyFunctionShare = FunctionKeys.KEY_FUNCTION_SHARE;

        @NotNull
        public static final String keyFunctionConsumeRecord = FunctionKeys.KEY_FUNCTION_CONSUME_RECORD;

        @NotNull
        public static final String keyFunctionAccountSetting = FunctionKeys.KEY_FUNCTION_ACCOUNT_SETTING;

        @NotNull
        public static final String keyFunctionSignIn = FunctionKeys.KEY_FUNCTION_SIGN_IN;

        /**
         * The mirrored text spells free_time with an underscore, while keyFunctionFreetime's text
         * uses freetime, so the two keys do not share one stem.
         */
        @NotNull
        public static final String keyFunctionFreeTimeConsumeRecord = FunctionKeys.KEY_FUNCTION_FREETIME_CONSUME_RECORD;

        @NotNull
        public static final String keyFunctionPlayCard = FunctionKeys.KEY_FUNCTION_PLAY_CARD;

        @NotNull
        public static final String keyFunctionSelectNode = FunctionKeys.KEY_FUNCTION_SELECT_NODE;

        /**
         * Mirrors KEY_FUNCTION_INGAME_PAYMENT, whose text cg.key_ingame_payment has no function
         * segment; the product-list key below follows the same pattern.
         */
        @NotNull
        public static final String keyIngamePayment = FunctionKeys.KEY_FUNCTION_INGAME_PAYMENT;

        @NotNull
        public static final String keyIngameGetProductList = FunctionKeys.KEY_FUNCTION_INGAME_GET_PRODUCT_LIST;

        @NotNull
        public static final String keyFunctionQueueNews = FunctionKeys.KEY_FUNCTION_QUEUE_NEWS;

        @NotNull
        public static final String keyFunctionQrcode = FunctionKeys.KEY_FUNCTION_QRCODE;

        @NotNull
        public static final String keyFunctionVideoMode = FunctionKeys.KEY_FUNCTION_VIDEO_MODE;

        /**
         * Mirrors KEY_FUNCTION_LANGUAGE, whose text ends in language_setting, matching this holder
         * name rather than the interface name.
         */
        @NotNull
        public static final String keyFunctionLanguageSetting = FunctionKeys.KEY_FUNCTION_LANGUAGE;

        @NotNull
        public static final String netstatDetailConfiguration = FunctionKeys.NETSTAT_DETAIL_CONFIGURATION;

        @NotNull
        public static final String keyFunctionMiCoinsQueueSpeedUp = FunctionKeys.KEY_FUNCTION_MI_COINS_QUEUE_SPEED_UP;

        @NotNull
        public static final String functionSettingCoinQueue = FunctionKeys.FUNCTION_SETTING_COIN_QUEUE;

        /**
         * From here down the holder declares literals of its own. keyFunctionDividingArea and
         * keyFunctionCdkey repeat texts also held by interface constants, but the copies are not
         * linked, so editing one leaves the other as it was.
         */
        @NotNull
        public static final String enableWelinkSuperResolution = "cg.key_function_enable_welink_super_resolution";

        @NotNull
        public static final String superResolutionBetaBadge = "cg.key_function_super_resolution_beta_badge";

        @NotNull
        public static final String keyFunctionDividingArea = "cg.key_function_dividing_area";


        @NotNull
        public static final String superResolution = "cg.key_function_super_resolution";

        @NotNull
        public static final String superResolutionBetaBadgeWelink = "cg.key_function_super_resolution_beta_badge_welink";

        @NotNull
        public static final String keyFunctionCdkey = "cg.key_function_cdkey";

        /**
         * Example: with CloudConfig.INSTANCE.isFeatureDisabled() true this returns
         * cg.key_function_enable_welink_super_resolution, otherwise
         * cg.key_function_super_resolution; the flag is read on every call.
         */
        @NotNull
        public final String getSuperResolutionKey() {
            // A local copy lets the null check and the dispatch use one director even if the
            // static field changes in between.
            RuntimeDirector m__m = FunctionKeysHolder.m__m;
            // Both getters share this identifier string and differ only by index: 0 here, 1 in
            // getSuperResolutionBetaBadgeKey.
            if (m__m != null && m__m.isRedirect("-366157e3", 0)) {
                // A non-String result from the director throws ClassCastException at this cast
                // rather than falling back to the choice below.
                return ((String) m__m.invocationDispatch("-366157e3", 0, this, EmptyArgs.EMPTY));
            }
            return CloudConfig.INSTANCE.isFeatureDisabled() ? enableWelinkSuperResolution : superResolution;
        }

        /**
         * With the feature disabled this returns
         * cg.key_function_super_resolution_beta_badge_welink, otherwise
         * cg.key_function_super_resolution_beta_badge; here welink is a suffix, whereas in the
         * other pair it sits in the middle of the text.
         */
        @NotNull
        public final String getSuperResolutionBetaBadgeKey() {
            RuntimeDirector m__m = FunctionKeysHolder.m__m;
            if (m__m != null && m__m.isRedirect("-366157e3", 1)) {
                return ((String) m__m.invocationDispatch("-366157e3", 1, this, EmptyArgs.EMPTY));
            }
            return CloudConfig.INSTANCE.isFeatureDisabled() ? superResolutionBetaBadgeWelink : superResolutionBetaBadge;
        }
    }

    @NotNull
    String KEY_FUNCTION_HOME_NEWS = "cg.key_function_home_news";

    @NotNull
    String KEY_FUNCTION_CONTROLLER = "cg.key_function_controller";

    @NotNull
    String KEY_FUNCTION_DOWNLOAD_NATIVE_GAME_ENTRANCE = "cg.key_function_download_native_game_entrance";

    @NotNull
    String KEY_FUNCTION_AGE_GATE_LRSAG = "cg.key_function_age_gate_lrsag";

    @NotNull
    String KEY_FUNCTION_ALL_PLATFORM_AVAILABLE_GUIDE = "cg.key_function_all_platform_available_guide";

    @NotNull
    String KEY_FUNCTION_WALLET = "cg.key_function_wallet";

    @NotNull
    String KEY_FUNCTION_CREDIT_ALERT = "cg.key_function_credit_alert";

    @NotNull
    String KEY_FUNCTION_RICHTAP = "cg.key_function_richtap";

    @NotNull
    String KEY_FUNCTION_FREETIME = "cg.key_function_freetime";

    @NotNull
    String KEY_FUNCTION_UNDERSTAND_US = "cg.key_function_understand_us";

    @NotNull
    String FUNCTION_GAME_GRAPHICS_MODE = "cg.function_game_graphics_mode";

    @NotNull
    String KEY_FUNCTION_CHARGE = "cg.key_function_charge";

    @NotNull
    String KEY_FUNCTION_ANNOUNCEMENT = "cg.key_function_announcement";

    @NotNull
    String KEY_FUNCTION_FEEDBACK = "cg.key_function_feedback";

    @NotNull
    String KEY_FUNCTION_SHARE = "cg.key_function_share";

    @NotNull
    String KEY_FUNCTION_CONSUME_RECORD = "cg.key_function_consume_record";

    @NotNull
    String KEY_FUNCTION_ACCOUNT_SETTING = "cg.key_function_account_setting";

    /**
     * An explicit public static final in an interface is equivalent to the bare declarations
     * around it.
     */
    @NotNull
    public static final String KEY_FUNCTION_SIGN_IN = "cg.key_function_sign_in";

    @NotNull
    public static final String KEY_FUNCTION_FREETIME_CONSUME_RECORD = "cg.key_function_free_time_consume_record";

    @NotNull
    public static final String KEY_FUNCTION_PLAY_CARD = "cg.key_function_play_card";

    @NotNull
    public static final String KEY_FUNCTION_SELECT_NODE = "cg.key_function_select_node";

    @NotNull
    String KEY_FUNCTION_INGAME_PAYMENT = "cg.key_ingame_payment";

    @NotNull
    String KEY_FUNCTION_INGAME_GET_PRODUCT_LIST = "cg.key_ingame_get_product_list";

    @NotNull
    public static final String KEY_FUNCTION_QUEUE_NEWS = "cg.key_function_queue_news";

    @NotNull
    String KEY_FUNCTION_QRCODE = "cg.key_function_qrcode";

    @NotNull
    String KEY_FUNCTION_VIDEO_MODE = "cg.key_function_video_mode";

    @NotNull
    String KEY_FUNCTION_LANGUAGE = "cg.key_function_language_setting";

    @NotNull
    String NETSTAT_DETAIL_CONFIGURATION = "cg.netstat_detail_configuration";

    @NotNull
    public static final String KEY_FUNCTION_MI_COINS_QUEUE_SPEED_UP = "cg.key_function_mi_coins_queue_speed_up";

    @NotNull
    public static final String FUNCTION_SETTING_COIN_QUEUE = "cg.function_setting_coin_queue";

    /**
     * Same name and same text as the holder's keyFunctionDividingArea, and camelCase unlike the
     * other interface constants; the holder does not read it.
     */
    @NotNull
    public static final String keyFunctionDividingArea = "cg.key_function_dividing_area";

    /**
     * Its text equals the holder's keyFunctionCdkey literal, which is written out separately
     * instead of referencing this constant.
     */
    @NotNull
    String KEY_FUNCTION_CDKEY = "cg.key_function_cdkey";

}
