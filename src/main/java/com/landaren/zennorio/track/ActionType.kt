/*
 * Defines the fixed set of tracking actions, each constant pairing a numeric actionId with the
 * actionName string that goes with it. The enum holds no state and no methods beyond its two
 * constructor values; a caller picks a constant and reads both fields. Ids fall in 1xx, 3xx, 4xx,
 * 5xx and 6xx bands, but the constants are not declared in id order.
 */
package com.landaren.zennorio.track

/**
 * Both fields are vals fixed per constant. Kotlin's valueOf and entries work on the constant
 * identifier, such as NET_STATE, not on actionId or actionName, so turning an incoming id or name
 * back into a constant means scanning entries. Nothing here checks that ids or names are unique,
 * so each new constant has to be compared by hand against every existing value.
 */
enum class ActionType(val actionId: Int, val actionName: String) {

    REGISTER(101, "playerRegister"),

    LOGIN(102, "playerAppLogin"),

    LOGOUT(103, "playerAppLogout"),

    FOREGROUND(104, "playerAppOpen"),

    BACKGROUND(105, "playerAppClose"),

    START_GAME(106, "playerStartGame"),

    ENTER_GAME(107, "playerEnterGame"),

    QUIT_GAME(108, "playerQuitGame"),

    NET_STATE(109, "playerNetState"),


    /**
     * From here on, declaration order and id order drift apart: 122 comes before 301, and 302
     * comes after 308. For that reason ordinal and actionId cannot stand in for each other.
     */
    PLAYER_START_GAME_FAILED(110, "playerStartGameFailed"),

    /**
     * Names are kept exactly as written. This one starts with an uppercase P, unlike most, and so
     * do PlayerGamepadState, CaSDKErrorCode and GamePadTips. A case-sensitive match against
     * "playerOnLine" would therefore miss it.
     */
    PLAYER_ON_LINE(111, "PlayerOnLine"),

    PLAYER_ABTEST_INFO(122, "playerABtestInfo"),

    GAME_BALL_SETTING(301, "playerGameSetting"),

    PLAYER_SETTING_START(304, "playerSettingStart"),

    PLAYER_SETTING_CLICK(308, "playerSettingClick"),

    PLAYER_GET_REWARD(302, "playerGetReward"),
    PLAYER_SPEED_TEST(401, "playerSpeedTest"),
    PLAYER_IN_LINE(402, "playerInLine"),
    PLAYER_LEFT_LINE(403, "playerLeftLine"),

    RE_SPEED_TEST(404, "playerReSpeedTest"),
    IS_CONTINUE_GAME(405, "playerIsContinueGame"),
    TIME_OUT_CHOICE(406, "playerTimeOutChoice"),
    NET_OUT_CHOICE(407, "playerNetOutChoice"),
    UPDATE_SHOW(408, "playerUpdateShow"),
    UPDATE_FAILED(409, "playerUpdateFailed"),
    PLAYER_RECHARGE(412, "playerRecharge"),


    /**
     * This group fills the 11x band between 111 and 122: 112 to 114 here, 116 just below and 118
     * to 121 for the patch events. That leaves 115 and 117 unused.
     */
    DOWNLOAD_START(112, "playerDownloadStart"),
    DOWNLOAD_FINISH(113, "playerDownloadFinish"),
    INSTALL_FINISH(114, "playerInstallFinish"),

    MOBILE_SETTING_INFO_CHANGE(116, "playerMobileSettingInfoChange"),


    NODE_CHOICE_START(410, "playerNodeChoiceStart"),
    NODE_CHOICE_END(411, "playerNodeChoiceEnd"),
    IN_GAME_BANNER(501, "playerIngameBanner"),

    COST_NOTICE_START(413, "playerCostNoticeStart"),
    COST_NOTICE_END(414, "playerCostNoticeEnd"),
    NETWORK_NOTICE_START(415, "playerNetworkNoticeStart"),
    NETWORK_NOTICE_END(416, "playerNetworkNoticeEnd"),

    BLACK_PAGE_START(418, "playerBlackPageStart"),
    BLACK_PAGE_END(419, "playerBlackPageEnd"),

    PICTURE_DOWNLOAD_END(305, "pictureDownloadEnd"),
    PICTURE_DOWNLOAD_START(306, "pictureDownloadStart"),

    PLAYER_IN_LINE_INFO_PAGE_START(420, "playerInLineInfoPageStart"),
    PLAYER_IN_LINE_INFO_PAGE_END(421, "playerInLineInfoPageEnd"),
    PLAYER_IN_LINE_FLOAT_VIEW_PAGE_START(422, "playerInLineFloatViewPageStart"),
    PLAYER_IN_LINE_FLOAT_VIEW_PAGE_END(423, "playerInLineFloatViewPageEnd"),

    PLAYER_IN_LINE_INFO_CLICK(424, "playerInLineInfoClick"),

    PLAYER_PC_SCAN_LOGIN_CLICK(427, "playerPCScanLoginClick"),

    PLAYER_SETTING_INFO_SUMMARY(428, " playerSettingInfoSummary"),

    PICTURE_SAVE_END(307, "pictureSaveEnd"),

    PLAYER_NO_ACTION_START(429, "playerNoActionStart"),
    PLAYER_NO_ACTION_END(430, "playerNoActionEnd"),
    PLAYER_NO_ACTION_OUT_KNOCK_WINDOW(431, "playerNoActionOutKnockWindow"),

    PLAYER_MI_COIN_LINE_CHOOSE(434, "playerMiCoinLineChoose"),
    PLAYER_NET_TYPE_CUSTOMIZE(435, "playerNetTypeCustomize"),

    PLAYER_PIC_QUALITY_STRENGTHEN_FIRST_SHOW(436, "playerPicQualityStrengthenFirstShow"),

    PLAYER_ACCELERATE_QUEUE_CONFIRM(439, "playerAccelerateQueueConfirm"),
    PLAYER_NO_GAME_ACTION_START(440, "playerNoGameActionStart"),
    PLAYER_NO_GAME_ACTION_END(441, "playerNoGameActionEnd"),
    PLAYER_RECHARGE_CLICK(442, "playerRechargeClick"),

    PLAYER_PATCH_DOWNLOAD_START(118, "playerPatchDownloadStart"),
    PLAYER_PATCH_DOWNLOAD_END(119, "playerPatchDownloadEnd"),
    PLAYER_PATCH_INSTALL_START(120, "playerPatchInstallStart"),
    PLAYER_PATCH_INSTALL_END(121, "playerPatchInstallEnd"),

    PLAYER_FRONT_PAGE_BUTTON_CLICK(437, "playerFrontPageButtonClick"),

    PLAYER_QUEUE_ACTION(444, "playerQueueAction"),
    CA_SDK_ERROR_CODE(445, "CaSDKErrorCode"),


    PLAYER_REGION_CHOICE_END(446, "playerRegionChoiceEnd"),


    PLAYER_AREA_INIT(447, "playerAreaInit"),

    PLAYER_GAMEPAD_STATE(450, "PlayerGamepadState"),

    PLAYER_COIN_REDEEM(452, "playerCoinRedeem"),


    PLAYER_LINE_CHANGE(453, "playerLineChange"),

    GAME_PAD_TIPS(456, "GamePadTips"),


    /**
     * The 6xx band opens here at 648; no lower 6xx id appears in this enum.
     */
    API_SLOW_LOADING(648, "apiSlowLoading"),

    NETWORK_SELECTION_EXPOSURE(649, "networkSelectionExposure"),

    NETWORK_SELECTION_CLICK(650, "networkSelectionClick"),

    WINDOW_NEWS_EXPOSURE(652, "windowNewsExposure"),

    WINDOW_NEWS_CLICK(653, "windowNewsClick"),

    NETWORK_STATUS_SWITCH(654, "networkStatusSwitch"),

    IMAGE_QUALITY_SWITCH(655, "imageQualitySwitch"),


    GIFT_WINDOW_EXPOSURE(661, "giftWindowExposure"),
    GIFT_WINDOW_CLICK(662, "giftWindowClick"),

    PLAYER_SPEED_RESULT(502, "playerSpeedResult"),

    RICH_TAP_ALERT_CLOSE(667, "richTapAlertClose"),

    RICH_TAP_SETTING_GAME_BUTTON(668, "richTapSettingGameButton"),

    RICH_TAP_SETTING_CLOSE(669, "richTapSettingClose"),

    CREDIT_NOT_ENOUGH_ALERT(670, "creditNotEnoughAlert")
}
