/*
 * Defines the string keys used to look up remote configuration values, as String constants on the
 * interface. The nested ConfigKeysHolder repeats those keys as static fields that point back to
 * the interface constants and adds two super-resolution area keys. Its getSuperResolutionAreaKey
 * picks one of those two from CloudConfig's feature-disabled flag at call time. The singleton
 * holder is reachable through ConfigKeys.holder. A RuntimeDirector stored in the holder's static
 * m__m can supply that method's result before the method's own choice runs.
 */
package app.config3;

import com.landaren.zennorio.commonlib.config.CloudConfig;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;


/**
 * Interface fields are implicitly public static final. Each String field here is set from a
 * literal, which makes it a compile-time constant that javac copies into the classes using it, so
 * a changed key text only reaches callers after they are recompiled.
 */
public interface ConfigKeys {
    /**
     * Not a constant, so reading ConfigKeys.holder initializes ConfigKeys and, through this
     * initializer, ConfigKeysHolder; it is the same object as ConfigKeysHolder.instance.
     */
    @NotNull
    ConfigKeysHolder holder = ConfigKeysHolder.instance;

    /**
     * The quoted text, not the field name, is the key that gets looked up: renaming a field
     * changes nothing stored, while editing the text points readers at a different entry.
     */
    @NotNull
    String enqueueEstimatedTimeFallbackDuration = "enqueue_estimated_time_fallback_duration";

    /**
     * Distinct from keepAliveConfig further down; the two texts differ by the game_event_ prefix,
     * so a value stored under one is not seen under the other.
     */
    @NotNull
    String gameEventKeepAliveConfig = "game_event_keep_alive_config";

    @NotNull
    String enableFloatViewGamingTime = "enable_float_view_gaming_time";

    @NotNull
    String cgReportCodeSet = "cg_report_code_set";

    @NotNull
    String crashsdkPercentageRatio = "crashsdk_percentage_ratio";

    /**
     * Spelling out public static final in an interface means exactly the same as the bare
     * declarations around it, so both styles give identical constants.
     */
    @NotNull
    public static final String popupDialogAfterPayItemType = "popup_dialog_after_pay_item_type";

    @NotNull
    public static final String forbidEnqueueLogout = "forbid_enqueue_logout";

    @NotNull
    public static final String enqueueRetestConfig = "enqueue_retest_config";

    //网络差出提示-每小时展示的提示上限
    @NotNull
    public static final String badNetworkTipLimitPerHour = "bad_network_tip_limit_per_hour";

    /**
     * The text starts with enabled_, unlike the enable_ prefix of keys such as enableHttpRetry; a
     * lookup needs the text to match exactly.
     */
    @NotNull
    String enabledUserAgreementCompliance = "enabled_user_agreement_compliance";

    //网络差出提示-每场游戏展示的提示上限
    @NotNull
    public static final String badNetworkTipLimitPerGame = "bad_network_tip_limit_per_game";

    //是否展示排队页预估排队人数
    @NotNull
    public static final String enqueueEstimatedPositionTipsVisible = "enqueue_estimated_position_tips_visible";

    /**
     * cloudPatchUpdateAlert and miCloudPatchUpdateAlert are separate strings, as are openSensor
     * and miCloudOpenSensor further down, so each one of a pair is stored and read under its own
     * key.
     */
    @NotNull
    String cloudPatchUpdateAlert = "cloud_patch_update_alert";
    @NotNull
    String unstableZipCodeAsnConfig = "unstable_zip_code_asn_config";

    @NotNull
    String miCloudPatchUpdateAlert = "mi_cloud_patch_update_alert";
    /**
     * Despite the get prefix this is a constant, not an accessor method; the prefix is part of the
     * key text too.
     */
    @NotNull
    String getClipboardDataTimeout = "get_clipboard_data_timeout";

    @NotNull
    String enableHttpRetry = "enable_http_retry";

    @NotNull
    String creditAlertDisplayDuration = "credit_alert_display_duration";

    /**
     * A separate key from startGameLoadingTips further down; neither text is built from the other.
     */
    @NotNull
    String startGameLoadingTipsMultiLanguage = "start_game_loading_tips_multi_language";

    @NotNull
    String languageList = "language_list";

    @NotNull
    String languageSystemCode = "language_system_code";

    @NotNull
    String enableH5logReportImmediately = "enable_h5log_report_immediately";

    @NotNull
    String enableSdkOpenNotice = "enable_sdk_open_notice";

    @NotNull
    String enableMiCoinSpeedUpPrivilege = "enable_mi_coin_speed_up_privilege";

    // 按分钟收费金额
    @NotNull
    public static final String creditConsumeAmountPerMinute = "credit_consume_amount_per_minute";

    // 帧率差的队列采样点个数的百分比
    @NotNull
    public static final String badFpsPercentage = "bad_fps_percentage";

    //反馈地址
    @NotNull
    String feedbackUrl = "feedback_url";

    //考试版反馈地址
    @NotNull
    String feedbackUrlExam = "feedback_url_exam";

    //帧率列表
    @NotNull
    String fpsList = "fps_list";

    //keepAliveConfig
    @NotNull
    String keepAliveConfig = "keep_alive_config";

    //keepAliveDuration
    @NotNull
    String keepAliveDuration = "keep_alive_duration";

    //下载原生游戏配置
    @NotNull
    public static final String downloadNativeGameConfig = "download_native_game_config";

    //android调度版本
    @NotNull
    String androidDispatchVersions = "android_dispatch_versions";

    //列表页V2价格设置开关
    @NotNull
    String listPriceTierv2Enable = "list_price_tierv2_enable";

    //hotfixOpen
    @NotNull
    String hotfixOpen = "hotfix_open";

    //图形模式配置
    @NotNull
    String aidGraphicsModeMap = "aid_graphics_mode_map";

    //openSensor
    @NotNull
    String openSensor = "open_sensor";

    //启动游戏失败时触发重试的错误码
    @NotNull
    String startGameFailedRetryErrorCodes = "start_game_failed_retry_error_codes";

    @NotNull
    String showBetaTip = "show_beta_tip";

    /**
     * The text reads search_cloud_game_record_number_url while the field name says ZennoRio, so
     * searching for the key text will not turn up this field by its name.
     */
    @NotNull
    String searchZennoRioRecordNumberUrl = "search_cloud_game_record_number_url";

    @NotNull
    String teenagerPayTip = "teenager_pay_tip";

    @NotNull
    String miCloudOpenSensor = "mi_cloud_open_sensor";

    @NotNull
    String androidSensorLevels = "android_sensor_levels";

    @NotNull
    String downloadCgPatchOvertime = "download_cg_patch_overtime";

    @NotNull
    String netStateConfig = "net_state_config";

    @NotNull 
    String safeModeConfig = "safe_mode_config";

    @NotNull
    String timeOfNoOperationTip = "time_of_no_operation_tip";

    //failRetryTimeOfGetTicket
    @NotNull
    String getDispatchTicketInfoRetryTimes = "get_dispatch_ticket_info_retry_times";

    // 制作分享图 loading 展示时长
    @NotNull
    String saveImageLoading = "save_image_loading";

    @NotNull
    public static final String enableBadFpsTip = "enable_bad_fps_tip";

    // 制作分享图超时时长
    @NotNull
    String saveImageLoadingTimeout = "save_image_loading_timeout";

    // 分享文案最大长度
    @NotNull
    String shareTextMaxLength = "share_text_max_length";

    //分享超时时长
    @NotNull
    String shareTimeOut = "share_time_out";

    // 队列采样点个数
    @NotNull
    public static final String lengthPointQueue = "length_point_queue";

    //帧率队列采样点个数
    @NotNull
    public static final String fpsLengthPointQueue = "fps_length_point_queue";

    /**
     * ratioShowBadNetworkTip and ratioShowBadFpsTip are separate keys from the enableBadNetworkTip
     * and enableBadFpsTip switches; how a ratio and its switch combine is left to the code that
     * reads them.
     */
    @NotNull
    String ratioShowBadNetworkTip = "ratio_show_bad_network_tip";

    @NotNull
    String ratioShowBadFpsTip = "ratio_show_bad_fps_tip";

    @NotNull
    String fpsBadPointThreshold = "fps_bad_point_threshold";

    //等待首帧的 loading 超时间隔
    @NotNull
    String gameWaitingFirstFrameLoadingTimeoutInterval = "game_waiting_first_frame_loading_timeout_interval";

    @NotNull
    public static final String enableUnlimitedPlayTimeIcon = "enable_unlimited_play_time_icon";
    @NotNull
    public static final String enableFastChannelIcon = "enable_fast_channel_icon";

    @NotNull
    public static final String enableBadNetworkTip = "enable_bad_network_tip";

    @NotNull
    String gamepadSupportDeviceModel = "gamepad_support_device_model";

    @NotNull
    public static final String switchWelinkHotfixPlatform = "switch_welink_hotfix_platform";

    //使用lottie组件的手机平台
    @NotNull
    public static final String useLottiePlatforms = "use_lottie_platforms";

    @NotNull
    public static final String enableFirstDayFree = "enable_first_day_free";

    /**
     * homeBgBlurry and homeBgBlurryColor below are two literals; the second is written out in full
     * rather than derived from the first.
     */
    @NotNull
    public static final String homeBgBlurry = "home_bg_blurry";

    @NotNull
    public static final String homeBgBlurryColor = "home_bg_blurry_color";

    // 启动游戏时loading展示的提示语
    @NotNull
    String startGameLoadingTips = "start_game_loading_tips";

    // 启动游戏loading耗时阈值
    @NotNull
    public static final String durationLaunchGameLoadingThresholdV2 = "duration_launch_game_loading_threshold_v2";

    /**
     * This unversioned key and durationLaunchGameLoadingThresholdV2 above are distinct strings, so
     * a value stored under one is invisible under the other.
     */
    @NotNull
    public static final String durationLaunchGameLoadingThreshold = "duration_launch_game_loading_threshold";

    @NotNull
    public static final String ratioAndroidPhoneOrPad = "ratio_android_phone_or_pad";

    //商品页每小时云币价格是否可见
    @NotNull
    public static final String goodsPageCloudCoinPerHourPriceVisible = "goods_page_cloud_coin_per_hour_price_visible";

    //新手引导开关
    @NotNull
    public static final String switchFresherWizard = "switch_fresher_wizard";

    //预估排队时间
    @NotNull
    public static final String enqueueEstimatedTimeMap = "enqueue_estimated_time_map";

    //低内存阈值
    @NotNull
    public static final String lowRamDeviceThreshold = "low_ram_device_threshold";

    //新手引导时长
    @NotNull
    public static final String durationFresherWizard = "duration_fresher_wizard";

    //ping结果有效时长
    @NotNull
    public static final String pingResultValidDuration = "ping_result_valid_duration";

    @NotNull
    public static final String enableLongTimeLight = "enable_long_time_light";

    @NotNull
    public static final String enableQueueSuccessShockTip = "enable_queue_success_shock_tip";

    /**
     * This key and cloudpassRetryToDispatchValidDuration below share a prefix but are independent
     * literals.
     */
    @NotNull
    public static final String cloudpassRetryToDispatchErrorCodes = "cloudpass_retry_to_dispatch_error_codes";

    @NotNull
    public static final String cloudpassRetryToDispatchValidDuration = "cloudpass_retry_to_dispatch_valid_duration";

    //预估排队时间兜底上边界
    @NotNull
    public static final String enqueueEstimatedTimeBoundTop = "enqueue_estimated_time_bound_top";

    //预估排队时间兜底下边界
    @NotNull
    public static final String enqueueEstimatedTimeBoundBottom = "enqueue_estimated_time_bound_bottom";

    /**
     * As a member of an interface this class is implicitly public and static. Its static fields
     * mirror the interface keys by reference; welinkSuperResolutionArea and superResolutionArea
     * have no interface counterpart and exist only here.
     */
    final class ConfigKeysHolder {
        /**
         * Null unless assigned from outside; while it is null, getSuperResolutionAreaKey always
         * runs its own choice.
         */
        public static RuntimeDirector m__m;

        /**
         * Created during class initialization and shared through ConfigKeys.holder;
         * getSuperResolutionAreaKey is an instance method, so callers reach it through this
         * object.
         */
        public static final ConfigKeysHolder instance = new ConfigKeysHolder();

        /**
         * The ConfigKeys. qualifier is required: an unqualified name would resolve to this holder
         * field itself, and the compiler rejects a field initialized from itself. Since the right
         * side is a constant, each mirror is itself a compile-time constant with the same text.
         */
        @NotNull
        public static final String enqueueEstimatedTimeFallbackDuration = ConfigKeys.enqueueEstimatedTimeFallbackDuration;

        /**
         * The mirrors do not follow the interface's order; fields are read by name, so their order
         * has no effect.
         */
        @NotNull
        public static final String gameWaitingFirstFrameLoadingTimeoutInterval = ConfigKeys.gameWaitingFirstFrameLoadingTimeoutInterval;

        @NotNull
        public static final String enableFloatViewGamingTime = ConfigKeys.enableFloatViewGamingTime;

        @NotNull
        public static final String homeBgBlurry = ConfigKeys.homeBgBlurry;

        @NotNull
        public static final String crashsdkPercentageRatio = ConfigKeys.crashsdkPercentageRatio;

        @NotNull
        public static final String gameEventKeepAliveConfig = ConfigKeys.gameEventKeepAliveConfig;

        @NotNull
        public static final String forbidEnqueueLogout = ConfigKeys.forbidEnqueueLogout;

        @NotNull
        public static final String cgReportCodeSet = ConfigKeys.cgReportCodeSet;

        @NotNull
        public static final String badNetworkTipLimitPerHour = ConfigKeys.badNetworkTipLimitPerHour;

        @NotNull
        public static final String popupDialogAfterPayItemType = ConfigKeys.popupDialogAfterPayItemType;

        @NotNull
        public static final String badNetworkTipLimitPerGame = ConfigKeys.badNetworkTipLimitPerGame;

        @NotNull
        public static final String enqueueRetestConfig = ConfigKeys.enqueueRetestConfig;

        @NotNull
        public static final String cloudPatchUpdateAlert = ConfigKeys.cloudPatchUpdateAlert;

        @NotNull
        public static final String enabledUserAgreementCompliance = ConfigKeys.enabledUserAgreementCompliance;

        @NotNull
        public static final String miCloudPatchUpdateAlert = ConfigKeys.miCloudPatchUpdateAlert;

        @NotNull
        public static final String enqueueEstimatedPositionTipsVisible = ConfigKeys.enqueueEstimatedPositionTipsVisible;

        @NotNull
        public static final String getClipboardDataTimeout = ConfigKeys.getClipboardDataTimeout;

        @NotNull
        public static final String unstableZipCodeAsnConfig = ConfigKeys.unstableZipCodeAsnConfig;

        @NotNull
        public static final String enableHttpRetry = ConfigKeys.enableHttpRetry;

        @NotNull
        public static final String creditAlertDisplayDuration = ConfigKeys.creditAlertDisplayDuration;

        @NotNull
        public static final String startGameLoadingTipsMultiLanguage = ConfigKeys.startGameLoadingTipsMultiLanguage;

        @NotNull
        public static final String languageList = ConfigKeys.languageList;

        @NotNull
        public static final String languageSystemCode = ConfigKeys.languageSystemCode;

        @NotNull
        public static final String enableH5logReportImmediately = ConfigKeys.enableH5logReportImmediately;

        @NotNull
        public static final String enableSdkOpenNotice = ConfigKeys.enableSdkOpenNotice;

        @NotNull
        public static final String enableMiCoinSpeedUpPrivilege = ConfigKeys.enableMiCoinSpeedUpPrivilege;

        @NotNull
        public static final String creditConsumeAmountPerMinute = ConfigKeys.creditConsumeAmountPerMinute;

        @NotNull
        public static final String badFpsPercentage = ConfigKeys.badFpsPercentage;

        /**
         * This key and superResolutionArea below are plain literals with no ConfigKeys
         * counterpart; getSuperResolutionAreaKey returns one of the two.
         */
        @NotNull
        public static final String welinkSuperResolutionArea = "welink_super_resolution_area";

        @NotNull
        public static final String superResolutionArea = "super_resolution_area";


        @NotNull
        public static final String feedbackUrl = ConfigKeys.feedbackUrl;

        @NotNull
        public static final String feedbackUrlExam = ConfigKeys.feedbackUrlExam;

        @NotNull
        public static final String fpsList = ConfigKeys.fpsList;

        @NotNull
        public static final String keepAliveConfig = ConfigKeys.keepAliveConfig;

        @NotNull
        public static final String keepAliveDuration = ConfigKeys.keepAliveDuration;

        @NotNull
        public static final String downloadNativeGameConfig = ConfigKeys.downloadNativeGameConfig;

        @NotNull
        public static final String androidDispatchVersions = ConfigKeys.androidDispatchVersions;

        @NotNull
        public static final String listPriceTierv2Enable = ConfigKeys.listPriceTierv2Enable;

        @NotNull
        public static final String hotfixOpen = ConfigKeys.hotfixOpen;

        @NotNull
        public static final String aidGraphicsModeMap = ConfigKeys.aidGraphicsModeMap;

        @NotNull
        public static final String openSensor = ConfigKeys.openSensor;

        @NotNull
        public static final String startGameFailedRetryErrorCodes = ConfigKeys.startGameFailedRetryErrorCodes;

        @NotNull
        public static final String showBetaTip = ConfigKeys.showBetaTip;

        /**
         * Mirrors the key whose text is search_cloud_game_record_number_url, not a ZennoRio-named
         * string.
         */
        @NotNull
        public static final String searchZennoRioRecordNumberUrl = ConfigKeys.searchZennoRioRecordNumberUrl;

        @NotNull
        public static final String teenagerPayTip = ConfigKeys.teenagerPayTip;

        @NotNull
        public static final String miCloudOpenSensor = ConfigKeys.miCloudOpenSensor;

        @NotNull
        public static final String androidSensorLevels = ConfigKeys.androidSensorLevels;

        @NotNull
        public static final String downloadCgPatchOvertime = ConfigKeys.downloadCgPatchOvertime;

        @NotNull
        public static final String netStateConfig = ConfigKeys.netStateConfig;

        @NotNull 
        public static final String safeModeConfig = ConfigKeys.safeModeConfig;

        @NotNull
        public static final String timeOfNoOperationTip = ConfigKeys.timeOfNoOperationTip;

        @NotNull
        public static final String getDispatchTicketInfoRetryTimes = ConfigKeys.getDispatchTicketInfoRetryTimes;

        @NotNull
        public static final String saveImageLoading = ConfigKeys.saveImageLoading;

        @NotNull
        public static final String saveImageLoadingTimeout = ConfigKeys.saveImageLoadingTimeout;

        @NotNull
        public static final String lengthPointQueue = ConfigKeys.lengthPointQueue;

        @NotNull
        public static final String enableBadFpsTip = ConfigKeys.enableBadFpsTip;

        @NotNull
        public static final String ratioShowBadNetworkTip = ConfigKeys.ratioShowBadNetworkTip;

        @NotNull
        public static final String fpsLengthPointQueue = ConfigKeys.fpsLengthPointQueue;

        @NotNull
        public static final String enableUnlimitedPlayTimeIcon = ConfigKeys.enableUnlimitedPlayTimeIcon;

        @NotNull
        public static final String ratioShowBadFpsTip = ConfigKeys.ratioShowBadFpsTip;

        @NotNull
        public static final String enableFastChannelIcon = ConfigKeys.enableFastChannelIcon;

        @NotNull
        public static final String fpsBadPointThreshold = ConfigKeys.fpsBadPointThreshold;

        @NotNull
        public static final String enableBadNetworkTip = ConfigKeys.enableBadNetworkTip;

        @NotNull
        public static final String shareTextMaxLength = ConfigKeys.shareTextMaxLength;

        @NotNull
        public static final String switchWelinkHotfixPlatform = ConfigKeys.switchWelinkHotfixPlatform;

        @NotNull
        public static final String shareTimeOut = ConfigKeys.shareTimeOut;

        @NotNull
        public static final String enableFirstDayFree = ConfigKeys.enableFirstDayFree;

        @NotNull
        public static final String gamepadSupportDeviceModel = ConfigKeys.gamepadSupportDeviceModel;

        @NotNull
        public static final String startGameLoadingTips = ConfigKeys.startGameLoadingTips;

        /**
         * LottiePlatformGate reads the interface constant behind this mirror with Box.getString
         * and parses the result as a JSON list of strings.
         */
        @NotNull
        public static final String useLottiePlatforms = ConfigKeys.useLottiePlatforms;

        @NotNull
        public static final String ratioAndroidPhoneOrPad = ConfigKeys.ratioAndroidPhoneOrPad;

        @NotNull
        public static final String homeBgBlurryColor = ConfigKeys.homeBgBlurryColor;

        @NotNull
        public static final String switchFresherWizard = ConfigKeys.switchFresherWizard;

        /**
         * The V2 key is mirrored here and the unversioned threshold separately further down; the
         * two stay independent.
         */
        @NotNull
        public static final String durationLaunchGameLoadingThresholdV2 = ConfigKeys.durationLaunchGameLoadingThresholdV2;

        @NotNull
        public static final String durationFresherWizard = ConfigKeys.durationFresherWizard;

        @NotNull
        public static final String goodsPageCloudCoinPerHourPriceVisible = ConfigKeys.goodsPageCloudCoinPerHourPriceVisible;

        @NotNull
        public static final String enableLongTimeLight = ConfigKeys.enableLongTimeLight;

        @NotNull
        public static final String enqueueEstimatedTimeMap = ConfigKeys.enqueueEstimatedTimeMap;

        @NotNull
        public static final String enableQueueSuccessShockTip = ConfigKeys.enableQueueSuccessShockTip;

        @NotNull
        public static final String pingResultValidDuration = ConfigKeys.pingResultValidDuration;

        @NotNull
        public static final String durationLaunchGameLoadingThreshold = ConfigKeys.durationLaunchGameLoadingThreshold;

        @NotNull
        public static final String lowRamDeviceThreshold = ConfigKeys.lowRamDeviceThreshold;

        @NotNull
        public static final String enqueueEstimatedTimeBoundTop = ConfigKeys.enqueueEstimatedTimeBoundTop;

        @NotNull
        public static final String cloudpassRetryToDispatchErrorCodes  = ConfigKeys.cloudpassRetryToDispatchErrorCodes;

        @NotNull
        public static final String enqueueEstimatedTimeBoundBottom = ConfigKeys.enqueueEstimatedTimeBoundBottom;

        @NotNull
        public static final String cloudpassRetryToDispatchValidDuration = ConfigKeys.cloudpassRetryToDispatchValidDuration;

        /**
         * The choice is made on every call from CloudConfig.INSTANCE.isFeatureDisabled(), so the
         * answer follows that flag's current value instead of being fixed when the class loads.
         */
        @NotNull
        public final String getSuperResolutionAreaKey() {
            // Reading the static field once into a local means the null check and the dispatch act
            // on the same director even if m__m is reassigned in between.
            RuntimeDirector m__m = ConfigKeysHolder.m__m;
            // The same identifier string and index 0 go to both isRedirect and invocationDispatch,
            // so the check and the call refer to one entry.
            if (m__m != null && m__m.isRedirect("71cceb5e", 0)) {
                // The dispatched result is cast to String; a result of another type throws
                // ClassCastException here instead of falling back to the choice below.
                return ((String) m__m.invocationDispatch("71cceb5e", 0, this, EmptyArgs.EMPTY));
            }
            // Example: with isFeatureDisabled() true the result is welink_super_resolution_area,
            // otherwise super_resolution_area.
            return CloudConfig.INSTANCE.isFeatureDisabled() ? welinkSuperResolutionArea : superResolutionArea;
        }
    }
}
