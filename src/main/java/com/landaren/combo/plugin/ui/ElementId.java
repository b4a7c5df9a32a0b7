/*
 * Holds a tree of string constants in which each nested class stands for one screen or dialog and
 * each constant names one element of it. Most values are dot-joined paths made of the enclosing
 * levels' names and a PascalCase element word, so Combo.OverseaProtocol.NOTICE is
 * "Combo.OverseaProtocol.Notice", and each level keeps its own path in a static name field. Every
 * level has the same shape: a private constructor, one INSTANCE built when the class is
 * initialized, and static final fields, so nothing changes at run time and no call order applies.
 * A few helper classes under the login levels hold short unprefixed words or lower-case keys
 * instead of paths.
 */
package com.landaren.combo.plugin.ui;

import org.jetbrains.annotations.NotNull;

/**
 * Groups only nested classes and carries no name or INSTANCE of its own, so no value starts with
 * "ElementId" and the top-level paths begin at "Combo", "Common", "ConsentBanner" and "Login".
 */
public final class ElementId {

    /**
     * Root of the "Combo" paths; its own fields only give the level a name and a singleton, while
     * the element strings sit in OverseaProtocol and Protocol below.
     */
    public static final class Combo {
        /**
         * The field is static, so each nested class declares its own name, which hides this one
         * inside that class's body; Combo.name always means this value. Because it is a
         * compile-time constant, javac copies the literal into every class that reads it, so a
         * changed value only takes effect once those classes are rebuilt.
         */
        @NotNull
        public static final String name = "Combo";
        /**
         * Built once when the class is initialized. Reading a String constant does not start that
         * initialization, since the literal is inlined, so INSTANCE is only created once code
         * touches a non-constant member such as this field.
         */
        @NotNull
        public static final Combo INSTANCE = new Combo();

        /**
         * Private and empty, so code outside ElementId cannot create a second Combo; the class has
         * no instance state, which makes INSTANCE the only object of its type.
         */
        private Combo() {
        }

        /**
         * Element paths for the "Combo.OverseaProtocol" level, each built as its name plus a dot
         * and a PascalCase suffix. It has separate checkboxes and tips for the agreement, the
         * privacy text and an agree-all option, plus a Korean privacy summary element that
         * Protocol does not have.
         */
        public static final class OverseaProtocol {
            /**
             * Must match the prefix of every constant below. Nothing derives one from the other,
             * so a rename has to change this value and every element string by hand.
             */
            @NotNull
            public static final String name = "Combo.OverseaProtocol";
            @NotNull
            public static final OverseaProtocol INSTANCE = new OverseaProtocol();

            private OverseaProtocol() {
            }

            @NotNull
            public static final String NOTICE = "Combo.OverseaProtocol.Notice";

            /**
             * The suffix spells "CheckBox" with a capital B, as every checkbox id in this tree
             * does; String.equals is case-sensitive, so a value spelled "Checkbox" would not equal
             * this one.
             */
            @NotNull
            public static final String AGREE_USER_AGREEMENT_CHECKBOX = "Combo.OverseaProtocol.AgreeUserAgreementCheckBox";

            @NotNull
            public static final String AGREE_USER_PRIVACY_CHECKBOX = "Combo.OverseaProtocol.AgreeUserPrivacyCheckBox";

            /**
             * The only Korean-specific id in the file; Protocol has no counterpart.
             */
            @NotNull
            public static final String KOREAN_PRIVACY_SUMMARY_CONTENT = "Combo.OverseaProtocol.KoreanPrivacySummaryContent";

            @NotNull
            public static final String ACCEPT_BUTTON = "Combo.OverseaProtocol.AcceptButton";

            @NotNull
            public static final String REFUSE_BUTTON = "Combo.OverseaProtocol.RefuseButton";

            /**
             * Same suffix as Protocol.TITLE; only the second segment, "OverseaProtocol" against
             * "Protocol", keeps the two values apart.
             */
            @NotNull
            public static final String TITLE = "Combo.OverseaProtocol.Title";
            /**
             * The optional-tip pair here and the agree-tip pair below are four distinct ids for
             * the same two documents: USER_PRIVACY_OPTIONAL_TIP ends in "UserPrivacyOptionalTip"
             * while AGREE_USER_PRIVACY_TIP ends in "AgreeUserPrivacyTip".
             */
            @NotNull
            public static final String USER_PRIVACY_OPTIONAL_TIP = "Combo.OverseaProtocol.UserPrivacyOptionalTip";
            @NotNull
            public static final String USER_AGREEMENT_OPTIONAL_TIP = "Combo.OverseaProtocol.UserAgreementOptionalTip";
            @NotNull
            public static final String AGREE_USER_PRIVACY_TIP = "Combo.OverseaProtocol.AgreeUserPrivacyTip";
            @NotNull
            public static final String AGREE_USER_AGREEMENT_TIP = "Combo.OverseaProtocol.AgreeUserAgreementTip";
            /**
             * Completes the AGREE_X_TIP pattern for the agree-all option; its checkbox partner is
             * AGREE_ALL_CHECKBOX further down.
             */
            @NotNull
            public static final String AGREE_ALL_TIP = "Combo.OverseaProtocol.AgreeAllTip";


            /**
             * The value spells "HyperLink" with a capital L, as the Protocol and ProtocolReConfirm
             * links do, while field names vary between HYPERLINK and HYPER_LINK; only the string
             * matters to code that compares values.
             */
            @NotNull
            public static final String USER_PRIVACY_HYPERLINK = "Combo.OverseaProtocol.UserPrivacyHyperLink";

            @NotNull
            public static final String USER_AGREEMENT_HYPERLINK = "Combo.OverseaProtocol.UserAgreementHyperLink";
            /**
             * Third checkbox of the level after the agreement and privacy ones, following the
             * AGREE_X_CHECKBOX naming used for the two documents.
             */
            @NotNull
            public static final String AGREE_ALL_CHECKBOX = "Combo.OverseaProtocol.AgreeAllCheckBox";


        }

        /**
         * Counterpart of OverseaProtocol under the same Combo prefix, sharing the AcceptButton,
         * RefuseButton, Notice and Title suffixes but with no checkboxes or tips and four
         * hyperlinks instead of two. Because the suffixes coincide, only the middle segment tells
         * "Combo.Protocol.AcceptButton" from "Combo.OverseaProtocol.AcceptButton".
         */
        public static final class Protocol {
            /**
             * Prefix of the eight element strings below; keep the two in step on any rename.
             */
            @NotNull
            public static final String name = "Combo.Protocol";
            @NotNull
            public static final Protocol INSTANCE = new Protocol();

            private Protocol() {
            }

            @NotNull
            public static final String ACCEPT_BUTTON = "Combo.Protocol.AcceptButton";

            @NotNull
            public static final String REFUSE_BUTTON = "Combo.Protocol.RefuseButton";

            @NotNull
            public static final String NOTICE = "Combo.Protocol.Notice";

            @NotNull
            public static final String TITLE = "Combo.Protocol.Title";

            @NotNull
            public static final String USER_AGREEMENT_HYPERLINK = "Combo.Protocol.UserAgreementHyperLink";

            @NotNull
            public static final String USER_PRIVACY_HYPERLINK = "Combo.Protocol.UserPrivacyHyperLink";

            /**
             * One of the two links this level has beyond the agreement and privacy pair that
             * OverseaProtocol also carries; MINORS_HYPERLINK is the other.
             */
            @NotNull
            public static final String THIRD_PRIVACY_HYPERLINK = "Combo.Protocol.ThirdPrivacyHyperLink";

            @NotNull
            public static final String MINORS_HYPERLINK = "Combo.Protocol.MinorsHyperLink";

        }
    }

    /**
     * Root of the "Common" paths. Several of its levels reuse the same element words, such as
     * Notice, ConfirmButton and CloseButton, so the level segment is what keeps their values
     * apart.
     */
    public static final class Common {
        @NotNull
        public static final String name = "Common";
        @NotNull
        public static final Common INSTANCE = new Common();

        private Common() {
        }

        /**
         * Alert and AlertNative below declare the same four fields with the same suffixes and
         * differ only in the second segment, for example "Common.Alert.Notice" against
         * "Common.AlertNative.Notice", so no value of one equals a value of the other.
         */
        public static final class Alert {
            @NotNull
            public static final String name = "Common.Alert";
            @NotNull
            public static final Alert INSTANCE = new Alert();

            private Alert() {
            }

            @NotNull
            public static final String NOTICE = "Common.Alert.Notice";

            @NotNull
            public static final String CONFIRM_BUTTON = "Common.Alert.ConfirmButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Common.Alert.CloseButton";

            /**
             * The field CHECK_BOX maps to the suffix "CheckBox"; this and AlertNative.CHECK_BOX
             * are the only checkbox ids under Common.
             */
            @NotNull
            public static final String CHECK_BOX = "Common.Alert.CheckBox";
        }

        /**
         * Mirror of Alert; adding a field here does not add one there, so the two sets are kept in
         * step by hand.
         */
        public static final class AlertNative {
            @NotNull
            public static final String name = "Common.AlertNative";
            @NotNull
            public static final AlertNative INSTANCE = new AlertNative();

            private AlertNative() {
            }

            @NotNull
            public static final String NOTICE = "Common.AlertNative.Notice";

            @NotNull
            public static final String CONFIRM_BUTTON = "Common.AlertNative.ConfirmButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Common.AlertNative.CloseButton";

            @NotNull
            public static final String CHECK_BOX = "Common.AlertNative.CheckBox";
        }

        /**
         * Names its two buttons by position, LeftButton and RightButton, rather than by role, the
         * same scheme ScanConfirmLogin uses; these strings do not say which side accepts.
         */
        public static final class Confirm {
            @NotNull
            public static final String name = "Common.Confirm";
            @NotNull
            public static final Confirm INSTANCE = new Confirm();

            private Confirm() {
            }

            @NotNull
            public static final String NOTICE = "Common.Confirm.Notice";

            @NotNull
            public static final String LEFT_BUTTON = "Common.Confirm.LeftButton";

            @NotNull
            public static final String RIGHT_BUTTON = "Common.Confirm.RightButton";

        }

        /**
         * Carries only its name and INSTANCE, so the level path "Common.Loading" is the single id
         * it supplies; LoadingToast is a separate level with its own Notice.
         */
        public static final class Loading {
            @NotNull
            public static final String name = "Common.Loading";
            @NotNull
            public static final Loading INSTANCE = new Loading();

            private Loading() {
            }


        }

        /**
         * A level of its own, not a child of Loading, so its path is "Common.LoadingToast" rather
         * than "Common.Loading.Toast".
         */
        public static final class LoadingToast {
            @NotNull
            public static final String name = "Common.LoadingToast";
            @NotNull
            public static final LoadingToast INSTANCE = new LoadingToast();

            private LoadingToast() {
            }

            @NotNull
            public static final String NOTICE = "Common.LoadingToast.Notice";


        }

        /**
         * Names its action buttons by vertical position, TopButton and BottomButton, besides a
         * CloseButton.
         */
        public static final class PopupDialog {
            @NotNull
            public static final String name = "Common.PopupDialog";
            @NotNull
            public static final PopupDialog INSTANCE = new PopupDialog();

            private PopupDialog() {
            }

            @NotNull
            public static final String CLOSE_BUTTON = "Common.PopupDialog.CloseButton";

            /**
             * The field carries a _TEXT ending that the value lacks: TITLE_TEXT is
             * "Common.PopupDialog.Title" and NOTICE_TEXT is "Common.PopupDialog.Notice", the same
             * suffixes other levels expose through fields named TITLE and NOTICE.
             */
            @NotNull
            public static final String TITLE_TEXT = "Common.PopupDialog.Title";

            @NotNull
            public static final String NOTICE_TEXT = "Common.PopupDialog.Notice";

            @NotNull
            public static final String TOP_BUTTON = "Common.PopupDialog.TopButton";
            @NotNull
            public static final String BOTTOM_BUTTON = "Common.PopupDialog.BottomButton";


        }

        /**
         * Besides the usual Notice it has an Attribute id, the only "Attribute" suffix among the
         * Common levels.
         */
        public static final class Toast {
            @NotNull
            public static final String name = "Common.Toast";
            @NotNull
            public static final Toast INSTANCE = new Toast();

            private Toast() {
            }

            @NotNull
            public static final String ATTRIBUTE = "Common.Toast.Attribute";

            @NotNull
            public static final String NOTICE = "Common.Toast.Notice";

        }
    }

    /**
     * The Java name and the string differ: the class is Consent but its name and every child
     * prefix is "ConsentBanner", so Consent.ManagePreferences.TITLE is
     * "ConsentBanner.ManagePreferences.Title".
     */
    public static final class Consent {
        /**
         * Prefix for both child levels; neither child value contains the class name Consent as a
         * path segment.
         */
        @NotNull
        public static final String name = "ConsentBanner";
        @NotNull
        public static final Consent INSTANCE = new Consent();

        private Consent() {
        }

        /**
         * Lays out three cookie categories, essential, analytical and advertising, each with the
         * same four ids, Title, DetailButton, CheckBox and DetailContent, so one category's id is
         * made by swapping the category word, e.g.
         * "ConsentBanner.ManagePreferences.AnalyticalCookiesCheckBox". A title, a reject button
         * and a save button complete the set.
         */
        public static final class ManagePreferences {
            @NotNull
            public static final String name = "ConsentBanner.ManagePreferences";
            @NotNull
            public static final ManagePreferences INSTANCE = new ManagePreferences();

            private ManagePreferences() {
            }

            @NotNull
            public static final String TITLE = "ConsentBanner.ManagePreferences.Title";

            @NotNull
            public static final String REJECT_BUTTON = "ConsentBanner.ManagePreferences.RejectButton";

            /**
             * The three *_TITLE fields start here; the order essential, analytical, advertising is
             * kept in each group of three that follows.
             */
            @NotNull
            public static final String ESSENTIAL_COOKIES_TITLE = "ConsentBanner.ManagePreferences.EssentialCookiesTitle";

            @NotNull
            public static final String ANALYTICAL_COOKIES_TITLE = "ConsentBanner.ManagePreferences.AnalyticalCookiesTitle";

            @NotNull
            public static final String ADVERTISING_COOKIES_TITLE = "ConsentBanner.ManagePreferences.AdvertisingCookiesTitle";

            @NotNull
            public static final String ESSENTIAL_COOKIES_DETAIL_BUTTON = "ConsentBanner.ManagePreferences.EssentialCookiesDetailButton";

            @NotNull
            public static final String ANALYTICAL_COOKIES_DETAIL_BUTTON = "ConsentBanner.ManagePreferences.AnalyticalCookiesDetailButton";

            @NotNull
            public static final String ADVERTISING_COOKIES_DETAIL_BUTTON = "ConsentBanner.ManagePreferences.AdvertisingCookiesDetailButton";

            @NotNull
            public static final String ESSENTIAL_COOKIES_CHECKBOX = "ConsentBanner.ManagePreferences.EssentialCookiesCheckBox";

            @NotNull
            public static final String ANALYTICAL_COOKIES_CHECKBOX = "ConsentBanner.ManagePreferences.AnalyticalCookiesCheckBox";

            @NotNull
            public static final String ADVERTISING_COOKIES_CHECKBOX = "ConsentBanner.ManagePreferences.AdvertisingCookiesCheckBox";

            @NotNull
            public static final String ESSENTIAL_COOKIES_DETAIL_CONTENT = "ConsentBanner.ManagePreferences.EssentialCookiesDetailContent";

            @NotNull
            public static final String ANALYTICAL_COOKIES_DETAIL_CONTENT = "ConsentBanner.ManagePreferences.AnalyticalCookiesDetailContent";

            @NotNull
            public static final String ADVERTISING_COOKIES_DETAIL_CONTENT = "ConsentBanner.ManagePreferences.AdvertisingCookiesDetailContent";

            /**
             * The only save action in the Consent group; the Privacy level below has accept,
             * reject and a ManagePreferencesButton instead.
             */
            @NotNull
            public static final String SAVE_PREFERENCES_BUTTON = "ConsentBanner.ManagePreferences.SavePreferencesButton";

        }

        /**
         * Values use the "ConsentBanner.Privacy" prefix like the other Consent child.
         */
        public static final class Privacy {
            @NotNull
            public static final String name = "ConsentBanner.Privacy";
            @NotNull
            public static final Privacy INSTANCE = new Privacy();

            private Privacy() {
            }

            @NotNull
            public static final String TITLE = "ConsentBanner.Privacy.Title";

            @NotNull
            public static final String CONTENT = "ConsentBanner.Privacy.Content";

            /**
             * The value ends in "Privacy", not in a hyperlink word as the field name has, so the
             * full string repeats the word: "ConsentBanner.Privacy.Privacy".
             */
            @NotNull
            public static final String USER_PRIVACY_HYPER_LINK = "ConsentBanner.Privacy.Privacy";

            @NotNull
            public static final String ACCEPT_BUTTON = "ConsentBanner.Privacy.AcceptButton";

            @NotNull
            public static final String REJECT_BUTTON = "ConsentBanner.Privacy.RejectButton";

            @NotNull
            public static final String MANAGE_PREFERENCES_BUTTON = "ConsentBanner.Privacy.ManagePreferencesButton";

        }
    }

    /**
     * Root of the "Login" paths and the largest group. Many child levels share BackButton and
     * CloseButton ids, and many add CaptchaInput with GetCaptchaButton, the UserAgreement,
     * UserAgreementTip and UserAgreementCheckBox trio, or UserPrivacy. With shared suffixes, only
     * the level segment separates, e.g., "Login.PhoneLogin.CloseButton" from
     * "Login.PhoneRegister.CloseButton".
     */
    public static final class Login {
        @NotNull
        public static final String name = "Login";
        @NotNull
        public static final Login INSTANCE = new Login();

        private Login() {
        }

        /**
         * Mixes two kinds of values: the first eight fields are full "Login.AccountListLogin."
         * paths, while the rest are bare words and snake_case keys with no prefix. ICON_* values
         * name account kinds, OPERATE_* values name list operations and ITEM_* values are per-item
         * keys.
         */
        public static final class AccountListLogin {
            @NotNull
            public static final String name = "Login.AccountListLogin";
            @NotNull
            public static final AccountListLogin INSTANCE = new AccountListLogin();

            private AccountListLogin() {
            }

            @NotNull
            public static final String ACCOUNT_LIST = "Login.AccountListLogin.AccountList";

            @NotNull
            public static final String ACCOUNT_ICON = "Login.AccountListLogin.AccountIcon";

            @NotNull
            public static final String ACCOUNT_TEXT = "Login.AccountListLogin.AccountText";

            @NotNull
            public static final String ENTER_GAME_BUTTON = "Login.AccountListLogin.EnterGameButton";

            @NotNull
            public static final String LOGIN_OTHER_ACCOUNT_BUTTON = "Login.AccountListLogin.LoginOtherAccountButton";

            @NotNull
            public static final String OPERATE_ACCOUNT_BUTTON = "Login.AccountListLogin.OperateAccountButton";

            /**
             * The value ends in "AccountListLoginOtherAccountButton", longer than the field name,
             * and differs from LOGIN_OTHER_ACCOUNT_BUTTON's "LoginOtherAccountButton", so these
             * are two separate ids; the oversea list names its matching field
             * ACCOUNT_LIST_LOGIN_OTHER_ACCOUNT_BUTTON.
             */
            @NotNull
            public static final String ACCOUNT_LIST_LOGIN_OTHER_BUTTON = "Login.AccountListLogin.AccountListLoginOtherAccountButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.AccountListLogin.CloseButton";

            /**
             * Unprefixed, so this word is not tied to the level by its string. The icon values
             * "Guest", "UserName" and "Email" equal OverseaAccountListLogin.AccountType's
             * GUEST_ACCOUNT, USER_ACCOUNT and EMAIL_ACCOUNT, held as separate constants.
             */
            @NotNull
            public static final String ICON_PHONE = "Phone";

            @NotNull
            public static final String ICON_MIYOUSHE = "MiYouShe";

            @NotNull
            public static final String ICON_USERNAME = "UserName";

            @NotNull
            public static final String ICON_EMAIL = "Email";

            @NotNull
            public static final String ICON_GUEST = "Guest";

            /**
             * The three OPERATE_* values equal OverseaAccountListLogin.OperateStatus's
             * UNFOLD_ACCOUNT_LIST, FOLD_ACCOUNT_LIST and DELETE_ACCOUNT, but they are separate
             * fields, so changing one set leaves the other as it was.
             */
            @NotNull
            public static final String OPERATE_UNFOLD = "Unfold";

            @NotNull
            public static final String OPERATE_FOLD = "Fold";

            @NotNull
            public static final String OPERATE_DELETE = "Delete";

            /**
             * The three ITEM_ACCOUNT_* keys are snake_case and equal
             * OverseaAccountListLogin.ItemAttribute's keys; ITEM_ACCOUNT_TIME there is named
             * ACCOUNT_LAST_LOGIN_TIME, both with value "account_last_login_time".
             */
            @NotNull
            public static final String ITEM_ACCOUNT_ICON = "account_icon";

            @NotNull
            public static final String ITEM_ACCOUNT_TEXT = "account_text";

            @NotNull
            public static final String ITEM_ACCOUNT_TIME = "account_last_login_time";

            /**
             * These two keys end in "_index" and have no counterpart in the oversea list's nested
             * classes.
             */
            @NotNull
            public static final String ITEM_ACTION_DELETE = "items_delete_action_index";

            @NotNull
            public static final String ITEM_ACTION_CHOOSE = "items_action_index";
        }

        /**
         * Besides account and password inputs it holds a user-agreement checkbox, a
         * forget-password button, register, guest and three other alternative login buttons.
         * PhoneLogin repeats several of these with the same suffixes, such as "GuestLoginButton"
         * and "EnterGameButton", under its own segment.
         */
        public static final class AccountLogin {
            @NotNull
            public static final String name = "Login.AccountLogin";
            @NotNull
            public static final AccountLogin INSTANCE = new AccountLogin();

            private AccountLogin() {
            }

            @NotNull
            public static final String ACCOUNT_INPUT = "Login.AccountLogin.AccountInput";

            @NotNull
            public static final String PASSWORD_INPUT = "Login.AccountLogin.PasswordInput";

            @NotNull
            public static final String USER_AGREEMENT_CHECKBOX = "Login.AccountLogin.UserAgreementCheckBox";

            @NotNull
            public static final String FORGET_PASSWORD_BUTTON = "Login.AccountLogin.ForgetPasswordButton";

            @NotNull
            public static final String ENTER_GAME_BUTTON = "Login.AccountLogin.EnterGameButton";

            /**
             * The field abbreviates, but the value spells its suffix out in full; the same field
             * name and suffix recur on two other Login levels under their own segments.
             */
            @NotNull
            public static final String MYS_LOGIN_BUTTON = "Login.AccountLogin.MiYouSheLoginButton";

            @NotNull
            public static final String PHONE_LOGIN_BUTTON = "Login.AccountLogin.PhoneLoginButton";

            @NotNull
            public static final String TAP_TAP_LOGIN_BUTTON = "Login.AccountLogin.TapTapLoginButton";

            @NotNull
            public static final String GUEST_LOGIN_BUTTON = "Login.AccountLogin.GuestLoginButton";

            @NotNull
            public static final String REGISTER_BUTTON = "Login.AccountLogin.RegisterButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.AccountLogin.BackButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.AccountLogin.CloseButton";

            /**
             * USER_PRIVACY, USER_AGREEMENT and USER_AGREEMENT_TIP recur with identical suffixes on
             * FlashLogin, PhoneLogin, PhoneRegister and two more levels, always distinguished only
             * by the level segment.
             */
            @NotNull
            public static final String USER_PRIVACY = "Login.AccountLogin.UserPrivacy";

            @NotNull
            public static final String USER_AGREEMENT = "Login.AccountLogin.UserAgreement";

            @NotNull
            public static final String USER_AGREEMENT_TIP = "Login.AccountLogin.UserAgreementTip";

        }

        /**
         * Splits its tip text into three ids numbered from 1, TipsPart1 to TipsPart3; field names
         * keep the same numbering with an underscore, so TIPS_PART_1 is
         * "Login.DeviceLimit.TipsPart1". Confirm and reject buttons complete the level.
         */
        public static final class DeviceLimit {
            @NotNull
            public static final String name = "Login.DeviceLimit";
            @NotNull
            public static final DeviceLimit INSTANCE = new DeviceLimit();

            private DeviceLimit() {
            }

            @NotNull
            public static final String TITLE = "Login.DeviceLimit.Title";

            @NotNull
            public static final String TIPS_PART_1 = "Login.DeviceLimit.TipsPart1";

            @NotNull
            public static final String TIPS_PART_2 = "Login.DeviceLimit.TipsPart2";

            @NotNull
            public static final String TIPS_PART_3 = "Login.DeviceLimit.TipsPart3";

            @NotNull
            public static final String CONFIRM_BUTTON = "Login.DeviceLimit.ConfirmButton";

            @NotNull
            public static final String REJECT_BUTTON = "Login.DeviceLimit.RejectButton";
        }

        /**
         * Holds one main sign-in button, a PhoneText id, the user-agreement trio with UserPrivacy,
         * and back and close buttons, the same shape FlashLogin below has before its extra ids.
         */
        public static final class DouYinLogin {
            @NotNull
            public static final String name = "Login.DouYinLogin";
            @NotNull
            public static final DouYinLogin INSTANCE = new DouYinLogin();

            private DouYinLogin() {
            }

            @NotNull
            public static final String DOUYIN_LOGIN_BUTTON = "Login.DouYinLogin.DouYinLoginButton";

            @NotNull
            public static final String LOGIN_OTHER_ACCOUNT_BUTTON = "Login.DouYinLogin.LoginOtherAccountButton";

            @NotNull
            public static final String PHONE_TEXT = "Login.DouYinLogin.PhoneText";

            @NotNull
            public static final String USER_AGREEMENT_CHECKBOX = "Login.DouYinLogin.UserAgreementCheckBox";

            @NotNull
            public static final String BACK_BUTTON = "Login.DouYinLogin.BackButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.DouYinLogin.CloseButton";

            @NotNull
            public static final String USER_AGREEMENT = "Login.DouYinLogin.UserAgreement";

            @NotNull
            public static final String USER_AGREEMENT_TIP = "Login.DouYinLogin.UserAgreementTip";

            @NotNull
            public static final String USER_PRIVACY = "Login.DouYinLogin.UserPrivacy";

        }

        /**
         * Extends the shape of the level above with SloganText and TelecomProtocol ids. Its main
         * button value "Login.FlashLogin.FlashLoginButton" shares its suffix with
         * PhoneLogin.LOCAL_PHONE_LOGIN_BUTTON, though the two sit under different levels.
         */
        public static final class FlashLogin {
            @NotNull
            public static final String name = "Login.FlashLogin";
            @NotNull
            public static final FlashLogin INSTANCE = new FlashLogin();

            private FlashLogin() {
            }

            @NotNull
            public static final String USER_AGREEMENT = "Login.FlashLogin.UserAgreement";

            @NotNull
            public static final String USER_AGREEMENT_TIP = "Login.FlashLogin.UserAgreementTip";

            @NotNull
            public static final String SLOGAN_TEXT = "Login.FlashLogin.SloganText";

            @NotNull
            public static final String PHONE_TEXT = "Login.FlashLogin.PhoneText";

            @NotNull
            public static final String USER_AGREEMENT_CHECKBOX = "Login.FlashLogin.UserAgreementCheckBox";

            @NotNull
            public static final String FLASH_LOGIN_BUTTON = "Login.FlashLogin.FlashLoginButton";

            @NotNull
            public static final String LOGIN_OTHER_ACCOUNT_BUTTON = "Login.FlashLogin.LoginOtherAccountButton";

            @NotNull
            public static final String USER_PRIVACY = "Login.FlashLogin.UserPrivacy";

            @NotNull
            public static final String TELECOM_PROTOCOL = "Login.FlashLogin.TelecomProtocol";


            @NotNull
            public static final String CLOSE_BUTTON = "Login.FlashLogin.CloseButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.FlashLogin.BackButton";

        }

        /**
         * Same agreement trio, privacy id and back and close pair as the two levels above, with
         * its own sign-in and other-account buttons but no PhoneText.
         */
        public static final class MiYouSheLogin {
            @NotNull
            public static final String name = "Login.MiYouSheLogin";
            @NotNull
            public static final MiYouSheLogin INSTANCE = new MiYouSheLogin();

            private MiYouSheLogin() {
            }


            @NotNull
            public static final String MYS_LOGIN_BUTTON = "Login.MiYouSheLogin.MiYouSheLoginButton";

            @NotNull
            public static final String LOGIN_OTHER_ACCOUNT_BUTTON = "Login.MiYouSheLogin.LoginOtherAccountButton";

            @NotNull
            public static final String USER_AGREEMENT_CHECKBOX = "Login.MiYouSheLogin.UserAgreementCheckBox";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.MiYouSheLogin.CloseButton";

            @NotNull
            public static final String USER_PRIVACY = "Login.MiYouSheLogin.UserPrivacy";

            @NotNull
            public static final String USER_AGREEMENT = "Login.MiYouSheLogin.UserAgreement";

            @NotNull
            public static final String USER_AGREEMENT_TIP = "Login.MiYouSheLogin.UserAgreementTip";

            @NotNull
            public static final String BACK_BUTTON = "Login.MiYouSheLogin.BackButton";

        }

        /**
         * Shares the Title, NameInput, NameTip, IDInput, IDTip, Notice, ConfirmButton, BackButton
         * and HelpButton suffixes with RealName and adds PromptHint. "ID" stays upper case in the
         * value, "IDInput", which String.equals treats as distinct from "IdInput".
         */
        public static final class ModifyRealName {
            @NotNull
            public static final String name = "Login.ModifyRealName";
            @NotNull
            public static final ModifyRealName INSTANCE = new ModifyRealName();

            private ModifyRealName() {
            }


            @NotNull
            public static final String CONFIRM_BUTTON = "Login.ModifyRealName.ConfirmButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.ModifyRealName.BackButton";

            @NotNull
            public static final String TITLE = "Login.ModifyRealName.Title";

            @NotNull
            public static final String NAME_INPUT = "Login.ModifyRealName.NameInput";

            @NotNull
            public static final String NAME_TIP = "Login.ModifyRealName.NameTip";

            @NotNull
            public static final String ID_INPUT = "Login.ModifyRealName.IDInput";

            @NotNull
            public static final String ID_TIP = "Login.ModifyRealName.IDTip";

            @NotNull
            public static final String NOTICE = "Login.ModifyRealName.Notice";

            @NotNull
            public static final String PROMPT_HINT = "Login.ModifyRealName.PromptHint";

            @NotNull
            public static final String HELP_BUTTON = "Login.ModifyRealName.HelpButton";

        }

        /**
         * Twin of ModifyRealNamePhoneVerify: both have CloseButton, VerifyButton,
         * OtherVerifyButton, CaptchaInput, GetCaptchaButton, Notice, VerifyTip and BackButton, and
         * each adds one button naming the other channel, PhoneVerifyButton here and
         * EmailVerifyButton there.
         */
        public static final class ModifyRealNameEmailVerify {
            @NotNull
            public static final String name = "Login.ModifyRealNameEmailVerify";
            @NotNull
            public static final ModifyRealNameEmailVerify INSTANCE = new ModifyRealNameEmailVerify();

            private ModifyRealNameEmailVerify() {
            }

            @NotNull
            public static final String CLOSE_BUTTON = "Login.ModifyRealNameEmailVerify.CloseButton";

            @NotNull
            public static final String VERIFY_BUTTON = "Login.ModifyRealNameEmailVerify.VerifyButton";

            /**
             * The field drops "Verify", which the value keeps:
             * "Login.ModifyRealNameEmailVerify.PhoneVerifyButton".
             */
            @NotNull
            public static final String PHONE_BUTTON = "Login.ModifyRealNameEmailVerify.PhoneVerifyButton";

            @NotNull
            public static final String OTHER_BUTTON = "Login.ModifyRealNameEmailVerify.OtherVerifyButton";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.ModifyRealNameEmailVerify.CaptchaInput";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.ModifyRealNameEmailVerify.GetCaptchaButton";

            @NotNull
            public static final String NOTICE = "Login.ModifyRealNameEmailVerify.Notice";

            @NotNull
            public static final String VERIFY_TIP = "Login.ModifyRealNameEmailVerify.VerifyTip";

            @NotNull
            public static final String BACK_BUTTON = "Login.ModifyRealNameEmailVerify.BackButton";

        }

        /**
         * EMAIL_BUTTON is the one field that differs from the email twin above; every other suffix
         * coincides, so only the level segment separates, for example, the two CaptchaInput ids.
         */
        public static final class ModifyRealNamePhoneVerify {
            @NotNull
            public static final String name = "Login.ModifyRealNamePhoneVerify";
            @NotNull
            public static final ModifyRealNamePhoneVerify INSTANCE = new ModifyRealNamePhoneVerify();

            private ModifyRealNamePhoneVerify() {
            }

            @NotNull
            public static final String CLOSE_BUTTON = "Login.ModifyRealNamePhoneVerify.CloseButton";

            @NotNull
            public static final String VERIFY_BUTTON = "Login.ModifyRealNamePhoneVerify.VerifyButton";

            @NotNull
            public static final String EMAIL_BUTTON = "Login.ModifyRealNamePhoneVerify.EmailVerifyButton";

            @NotNull
            public static final String OTHER_BUTTON = "Login.ModifyRealNamePhoneVerify.OtherVerifyButton";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.ModifyRealNamePhoneVerify.CaptchaInput";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.ModifyRealNamePhoneVerify.GetCaptchaButton";

            @NotNull
            public static final String NOTICE = "Login.ModifyRealNamePhoneVerify.Notice";

            @NotNull
            public static final String VERIFY_TIP = "Login.ModifyRealNamePhoneVerify.VerifyTip";

            @NotNull
            public static final String BACK_BUTTON = "Login.ModifyRealNamePhoneVerify.BackButton";
        }

        /**
         * Same captcha pair, verify button, notice and tip as the real-name verify levels, but
         * with no channel button; its extra action is PROBLEM_BUTTON, whose value ends in
         * "EncounterProblemButton" rather than the field's shorter word.
         */
        public static final class NewDeviceVerify {
            @NotNull
            public static final String name = "Login.NewDeviceVerify";
            @NotNull
            public static final NewDeviceVerify INSTANCE = new NewDeviceVerify();

            private NewDeviceVerify() {
            }

            @NotNull
            public static final String CLOSE_BUTTON = "Login.NewDeviceVerify.CloseButton";

            @NotNull
            public static final String VERIFY_BUTTON = "Login.NewDeviceVerify.VerifyButton";

            @NotNull
            public static final String PROBLEM_BUTTON = "Login.NewDeviceVerify.EncounterProblemButton";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.NewDeviceVerify.CaptchaInput";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.NewDeviceVerify.GetCaptchaButton";

            @NotNull
            public static final String NOTICE = "Login.NewDeviceVerify.Notice";

            @NotNull
            public static final String VERIFY_TIP = "Login.NewDeviceVerify.VerifyTip";

            @NotNull
            public static final String BACK_BUTTON = "Login.NewDeviceVerify.BackButton";

        }

        /**
         * Its first eight ids mirror AccountListLogin's with "Login.OverseaAccountListLogin." in
         * place of "Login.AccountListLogin.", while the unprefixed values AccountListLogin keeps
         * as flat fields are grouped here into three nested classes.
         */
        public static final class OverseaAccountListLogin {
            @NotNull
            public static final String name = "Login.OverseaAccountListLogin";
            @NotNull
            public static final OverseaAccountListLogin INSTANCE = new OverseaAccountListLogin();

            private OverseaAccountListLogin() {
            }

            @NotNull
            public static final String ACCOUNT_LIST = "Login.OverseaAccountListLogin.AccountList";

            @NotNull
            public static final String ACCOUNT_ICON = "Login.OverseaAccountListLogin.AccountIcon";

            @NotNull
            public static final String ACCOUNT_TEXT = "Login.OverseaAccountListLogin.AccountText";

            @NotNull
            public static final String ENTER_GAME_BUTTON = "Login.OverseaAccountListLogin.EnterGameButton";

            @NotNull
            public static final String LOGIN_OTHER_ACCOUNT_BUTTON = "Login.OverseaAccountListLogin.LoginOtherAccountButton";

            @NotNull
            public static final String OPERATE_ACCOUNT_BUTTON = "Login.OverseaAccountListLogin.OperateAccountButton";

            @NotNull
            public static final String ACCOUNT_LIST_LOGIN_OTHER_ACCOUNT_BUTTON = "Login.OverseaAccountListLogin.AccountListLoginOtherAccountButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.OverseaAccountListLogin.CloseButton";


            /**
             * Has no name field; its values are bare words, not paths. Three of them equal
             * AccountListLogin's ICON_EMAIL, ICON_GUEST and ICON_USERNAME, and the other two have
             * no counterpart there.
             */
            public static final class AccountType {
                @NotNull
                public static final AccountType INSTANCE = new AccountType();

                private AccountType() {
                }

                @NotNull
                public static final String EMAIL_ACCOUNT = "Email";

                @NotNull
                public static final String DISCORD_ACCOUNT = "Discord";

                @NotNull
                public static final String GUEST_ACCOUNT = "Guest";

                /**
                 * The field says USER but the value is "UserName", the same word
                 * AccountListLogin.ICON_USERNAME uses.
                 */
                @NotNull
                public static final String USER_ACCOUNT = "UserName";

                @NotNull
                public static final String HOYOLAB_ACCOUNT = "HoYoLab";
            }

            /**
             * Same three words as AccountListLogin's OPERATE_* fields; no prefix is added, so
             * these values match those exactly.
             */
            public static final class OperateStatus {
                @NotNull
                public static final OperateStatus INSTANCE = new OperateStatus();

                private OperateStatus() {

                }

                @NotNull
                public static final String DELETE_ACCOUNT = "Delete";

                @NotNull
                public static final String FOLD_ACCOUNT_LIST = "Fold";

                @NotNull
                public static final String UNFOLD_ACCOUNT_LIST = "Unfold";
            }

            /**
             * Keys are snake_case, unlike the PascalCase path segments elsewhere, and the two
             * "_index" action keys of AccountListLogin have no entry here.
             */
            public static final class ItemAttribute {
                @NotNull
                public static final ItemAttribute INSTANCE = new ItemAttribute();

                private ItemAttribute() {

                }

                @NotNull
                public static final String ACCOUNT_ICON = "account_icon";

                @NotNull
                public static final String ACCOUNT_TEXT = "account_text";
                @NotNull
                public static final String ACCOUNT_LAST_LOGIN_TIME = "account_last_login_time";
            }

        }

        /**
         * Unlike AccountLogin, the submit button is LoginButton rather than EnterGameButton and
         * there is no user-agreement checkbox; it carries five third-party login buttons alongside
         * register and guest.
         */
        public static final class OverseaAccountLogin {
            @NotNull
            public static final String name = "Login.OverseaAccountLogin";
            @NotNull
            public static final OverseaAccountLogin INSTANCE = new OverseaAccountLogin();

            private OverseaAccountLogin() {
            }

            @NotNull
            public static final String ACCOUNT_INPUT = "Login.OverseaAccountLogin.AccountInput";

            @NotNull
            public static final String PASSWORD_INPUT = "Login.OverseaAccountLogin.PasswordInput";

            @NotNull
            public static final String FORGET_PASSWORD_BUTTON = "Login.OverseaAccountLogin.ForgetPasswordButton";

            @NotNull
            public static final String LOGIN_BUTTON = "Login.OverseaAccountLogin.LoginButton";

            @NotNull
            public static final String FACEBOOK_LOGIN_BUTTON = "Login.OverseaAccountLogin.FacebookLoginButton";

            @NotNull
            public static final String GOOGLE_LOGIN_BUTTON = "Login.OverseaAccountLogin.GoogleLoginButton";

            @NotNull
            public static final String TWITTER_LOGIN_BUTTON = "Login.OverseaAccountLogin.TwitterLoginButton";

            @NotNull
            public static final String HOYOLAB_LOGIN_BUTTON = "Login.OverseaAccountLogin.HoYoLabLoginButton";

            @NotNull
            public static final String DISCORD_LOGIN_BUTTON = "Login.OverseaAccountLogin.DiscordLoginButton";

            @NotNull
            public static final String REGISTER_BUTTON = "Login.OverseaAccountLogin.RegisterButton";

            /**
             * The field drops "Login", but the value ends in "GuestLoginButton", the same suffix
             * as AccountLogin.GUEST_LOGIN_BUTTON.
             */
            @NotNull
            public static final String GUEST_BUTTON = "Login.OverseaAccountLogin.GuestLoginButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.OverseaAccountLogin.BackButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.OverseaAccountLogin.CloseButton";

            /**
             * Holds lower-case keys rather than paths and has no name field; its two values equal
             * OverseaBindAccount.BindAccountActionParam's, yet each class has its own constants.
             */
            public static final class LoginParam {
                @NotNull
                public static final LoginParam INSTANCE = new LoginParam();

                private LoginParam() {

                }

                @NotNull
                public static final String ACCOUNT = "account";
                @NotNull
                public static final String PASSWORD = "password";
            }
        }

        /**
         * Its inputs are UserNameInput and PasswordInput, and the reset button is spelled
         * "ForgotPasswordButton", while AccountLogin and OverseaAccountLogin use
         * "ForgetPasswordButton"; a text search for one spelling misses the other.
         */
        public static final class OverseaBindAccount {
            @NotNull
            public static final String name = "Login.OverseaBindAccount";
            @NotNull
            public static final OverseaBindAccount INSTANCE = new OverseaBindAccount();

            private OverseaBindAccount() {
            }

            @NotNull
            public static final String USER_NAME_INPUT = "Login.OverseaBindAccount.UserNameInput";

            @NotNull
            public static final String PASSWORD_INPUT = "Login.OverseaBindAccount.PasswordInput";

            @NotNull
            public static final String FORGOT_PASSWORD_BUTTON = "Login.OverseaBindAccount.ForgotPasswordButton";

            @NotNull
            public static final String LINK_BUTTON = "Login.OverseaBindAccount.LinkButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.OverseaBindAccount.BackButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.OverseaBindAccount.CloseButton";

            /**
             * Same "account" and "password" keys as OverseaAccountLogin.LoginParam, kept as
             * separate constants.
             */
            public static final class BindAccountActionParam {
                @NotNull
                public static final BindAccountActionParam INSTANCE = new BindAccountActionParam();

                private BindAccountActionParam() {

                }

                @NotNull
                public static final String ACCOUNT = "account";
                @NotNull
                public static final String PASSWORD = "password";
            }
        }

        /**
         * Offers bind and register actions besides close, and its text id is MESSAGE rather than
         * NOTICE; the Oversea* levels under Login and the two reactivation levels use Message
         * where most other Login levels use Notice.
         */
        public static final class OverseaBindAccountPopup {
            @NotNull
            public static final String name = "Login.OverseaBindAccountPopup";
            @NotNull
            public static final OverseaBindAccountPopup INSTANCE = new OverseaBindAccountPopup();

            private OverseaBindAccountPopup() {
            }

            @NotNull
            public static final String MESSAGE = "Login.OverseaBindAccountPopup.Message";

            @NotNull
            public static final String BIND_ACCOUNT_BUTTON = "Login.OverseaBindAccountPopup.BindAccountButton";

            @NotNull
            public static final String REGISTER_BUTTON = "Login.OverseaBindAccountPopup.RegisterButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.OverseaBindAccountPopup.CloseButton";
        }

        /**
         * Email input, captcha pair and bind button; its param class adds "email" to the "captcha"
         * and "retcode" keys that the three verify param classes below also hold.
         */
        public static final class OverseaBindEmail {
            @NotNull
            public static final String name = "Login.OverseaBindEmail";
            @NotNull
            public static final OverseaBindEmail INSTANCE = new OverseaBindEmail();

            private OverseaBindEmail() {
            }

            @NotNull
            public static final String MESSAGE = "Login.OverseaBindEmail.Message";

            @NotNull
            public static final String EMAIL_INPUT = "Login.OverseaBindEmail.EmailInput";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.OverseaBindEmail.CaptchaInput";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.OverseaBindEmail.GetCaptchaButton";

            @NotNull
            public static final String BIND_EMAIL_BUTTON = "Login.OverseaBindEmail.BindEmailButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.OverseaBindEmail.BackButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.OverseaBindEmail.CloseButton";

            public static final class BindEmailActionParam {
                @NotNull
                public static final BindEmailActionParam INSTANCE = new BindEmailActionParam();

                private BindEmailActionParam() {

                }

                @NotNull
                public static final String EMAIL = "email";
                @NotNull
                public static final String CAPTCHA = "captcha";
                /**
                 * "retcode" is one lower-case word with no underscore; the same key appears in
                 * three other param classes as separate constants.
                 */
                @NotNull
                public static final String RET_CODE = "retcode";
            }
        }

        /**
         * Carries a DeviceList id next to its message and a LinkEmailButton; its other action is
         * KnowButton rather than a ConfirmButton.
         */
        public static final class OverseaDeviceAlert {
            @NotNull
            public static final String name = "Login.OverseaDeviceAlert";
            @NotNull
            public static final OverseaDeviceAlert INSTANCE = new OverseaDeviceAlert();

            private OverseaDeviceAlert() {
            }

            @NotNull
            public static final String MESSAGE = "Login.OverseaDeviceAlert.Message";

            @NotNull
            public static final String DEVICE_LIST = "Login.OverseaDeviceAlert.DeviceList";

            @NotNull
            public static final String LINK_EMAIL_BUTTON = "Login.OverseaDeviceAlert.LinkEmailButton";

            @NotNull
            public static final String KNOW_BUTTON = "Login.OverseaDeviceAlert.KnowButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.OverseaDeviceAlert.BackButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.OverseaDeviceAlert.CloseButton";

        }

        /**
         * Paired with OverseaNewDevicePhoneVerify: both list Message, a contact id (Email here,
         * Phone there), CaptchaInput, GetCaptchaButton, NextButton, SwitchButton, QuestionButton
         * and BackButton, and neither has a CloseButton.
         */
        public static final class OverseaNewDeviceEmailVerify {
            @NotNull
            public static final String name = "Login.OverseaNewDeviceEmailVerify";
            @NotNull
            public static final OverseaNewDeviceEmailVerify INSTANCE = new OverseaNewDeviceEmailVerify();

            private OverseaNewDeviceEmailVerify() {
            }

            @NotNull
            public static final String MESSAGE = "Login.OverseaNewDeviceEmailVerify.Message";

            @NotNull
            public static final String EMAIL = "Login.OverseaNewDeviceEmailVerify.Email";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.OverseaNewDeviceEmailVerify.CaptchaInput";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.OverseaNewDeviceEmailVerify.GetCaptchaButton";

            @NotNull
            public static final String NEXT_BUTTON = "Login.OverseaNewDeviceEmailVerify.NextButton";

            @NotNull
            public static final String SWITCH_BUTTON = "Login.OverseaNewDeviceEmailVerify.SwitchButton";

            @NotNull
            public static final String QUESTION_BUTTON = "Login.OverseaNewDeviceEmailVerify.QuestionButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.OverseaNewDeviceEmailVerify.BackButton";

            /**
             * Same two keys as PhoneVerifyActionParam and VerifyPhoneNumberActionParam; each class
             * holds its own copies, so renaming a key here changes only this class.
             */
            public static final class EmailVerifyActionParam {
                @NotNull
                public static final EmailVerifyActionParam INSTANCE = new EmailVerifyActionParam();

                private EmailVerifyActionParam() {

                }

                @NotNull
                public static final String CAPTCHA = "captcha";
                @NotNull
                public static final String RET_CODE = "retcode";
            }
        }

        /**
         * Differs from the email twin above only in its contact id, PHONE with value
         * "Login.OverseaNewDevicePhoneVerify.Phone", and in the level segment of every value.
         */
        public static final class OverseaNewDevicePhoneVerify {
            @NotNull
            public static final String name = "Login.OverseaNewDevicePhoneVerify";
            @NotNull
            public static final OverseaNewDevicePhoneVerify INSTANCE = new OverseaNewDevicePhoneVerify();

            private OverseaNewDevicePhoneVerify() {
            }

            @NotNull
            public static final String MESSAGE = "Login.OverseaNewDevicePhoneVerify.Message";

            @NotNull
            public static final String PHONE = "Login.OverseaNewDevicePhoneVerify.Phone";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.OverseaNewDevicePhoneVerify.CaptchaInput";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.OverseaNewDevicePhoneVerify.GetCaptchaButton";

            @NotNull
            public static final String NEXT_BUTTON = "Login.OverseaNewDevicePhoneVerify.NextButton";

            @NotNull
            public static final String SWITCH_BUTTON = "Login.OverseaNewDevicePhoneVerify.SwitchButton";

            @NotNull
            public static final String QUESTION_BUTTON = "Login.OverseaNewDevicePhoneVerify.QuestionButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.OverseaNewDevicePhoneVerify.BackButton";

            public static final class PhoneVerifyActionParam {
                @NotNull
                public static final PhoneVerifyActionParam INSTANCE = new PhoneVerifyActionParam();

                private PhoneVerifyActionParam() {

                }

                @NotNull
                public static final String CAPTCHA = "captcha";
                @NotNull
                public static final String RET_CODE = "retcode";
            }
        }

        /**
         * Like the phone verify level above but with a CloseButton and without SwitchButton or
         * QuestionButton; its phone id ends in "PhoneNumber", not "Phone".
         */
        public static final class OverseaVerifyPhoneNumber {
            @NotNull
            public static final String name = "Login.OverseaVerifyPhoneNumber";
            @NotNull
            public static final OverseaVerifyPhoneNumber INSTANCE = new OverseaVerifyPhoneNumber();

            private OverseaVerifyPhoneNumber() {
            }

            @NotNull
            public static final String MESSAGE = "Login.OverseaVerifyPhoneNumber.Message";

            @NotNull
            public static final String PHONE_NUMBER = "Login.OverseaVerifyPhoneNumber.PhoneNumber";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.OverseaVerifyPhoneNumber.CaptchaInput";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.OverseaVerifyPhoneNumber.GetCaptchaButton";

            @NotNull
            public static final String NEXT_BUTTON = "Login.OverseaVerifyPhoneNumber.NextButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.OverseaVerifyPhoneNumber.BackButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.OverseaVerifyPhoneNumber.CloseButton";

            public static final class VerifyPhoneNumberActionParam {
                @NotNull
                public static final VerifyPhoneNumberActionParam INSTANCE = new VerifyPhoneNumberActionParam();

                private VerifyPhoneNumberActionParam() {

                }

                @NotNull
                public static final String CAPTCHA = "captcha";
                @NotNull
                public static final String RET_CODE = "retcode";
            }
        }

        /**
         * Shares ZoneTip, PhoneNumberInput, CaptchaInput and GetCaptchaButton with PhoneLogin,
         * PhoneRegister and SafePhone; the field PHONE_INPUT maps to the longer "PhoneNumberInput"
         * suffix, and only PhoneLogin names its field PHONE_NUMBER_INPUT.
         */
        public static final class PhoneBind {
            @NotNull
            public static final String name = "Login.PhoneBind";
            @NotNull
            public static final PhoneBind INSTANCE = new PhoneBind();

            private PhoneBind() {
            }

            @NotNull
            public static final String ZONE_TIP = "Login.PhoneBind.ZoneTip";

            @NotNull
            public static final String PHONE_INPUT = "Login.PhoneBind.PhoneNumberInput";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.PhoneBind.CaptchaInput";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.PhoneBind.GetCaptchaButton";

            @NotNull
            public static final String BIND_BUTTON = "Login.PhoneBind.BindButton";

            @NotNull
            public static final String NOTICE = "Login.PhoneBind.Notice";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.PhoneBind.CloseButton";
        }

        /**
         * Combines the phone input, zone tip and captcha pair with the user-agreement trio,
         * UserPrivacy and an EnterGameButton, plus one button for each other login route, several
         * of them with the same suffixes AccountLogin uses.
         */
        public static final class PhoneLogin {
            @NotNull
            public static final String name = "Login.PhoneLogin";
            @NotNull
            public static final PhoneLogin INSTANCE = new PhoneLogin();

            private PhoneLogin() {
            }

            @NotNull
            public static final String USER_AGREEMENT = "Login.PhoneLogin.UserAgreement";

            @NotNull
            public static final String USER_AGREEMENT_TIP = "Login.PhoneLogin.UserAgreementTip";

            @NotNull
            public static final String ZONE_TIP = "Login.PhoneLogin.ZoneTip";

            @NotNull
            public static final String PHONE_NUMBER_INPUT = "Login.PhoneLogin.PhoneNumberInput";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.PhoneLogin.CaptchaInput";

            @NotNull
            public static final String USER_AGREEMENT_CHECKBOX = "Login.PhoneLogin.UserAgreementCheckBox";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.PhoneLogin.GetCaptchaButton";

            @NotNull
            public static final String ACCOUNT_LOGIN_BUTTON = "Login.PhoneLogin.AccountLoginButton";

            @NotNull
            public static final String MYS_LOGIN_BUTTON = "Login.PhoneLogin.MiYouSheLoginButton";

            /**
             * The value ends in "FlashLoginButton", the suffix FlashLogin.FLASH_LOGIN_BUTTON also
             * uses, so field name and value differ in wording.
             */
            @NotNull
            public static final String LOCAL_PHONE_LOGIN_BUTTON = "Login.PhoneLogin.FlashLoginButton";

            @NotNull
            public static final String TAP_TAP_LOGIN_BUTTON = "Login.PhoneLogin.TapTapLoginButton";
            @NotNull
            public static final String ENTER_GAME_BUTTON = "Login.PhoneLogin.EnterGameButton";

            @NotNull
            public static final String GUEST_LOGIN_BUTTON = "Login.PhoneLogin.GuestLoginButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.PhoneLogin.CloseButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.PhoneLogin.BackButton";

            @NotNull
            public static final String USER_PRIVACY = "Login.PhoneLogin.UserPrivacy";

        }

        /**
         * Abbreviates user agreement as UA in two field names, UA_TIP and UA_CHECKBOX, while the
         * values spell "UserAgreementTip" and "UserAgreementCheckBox" in full as other levels do.
         */
        public static final class PhoneRegister {
            @NotNull
            public static final String name = "Login.PhoneRegister";
            @NotNull
            public static final PhoneRegister INSTANCE = new PhoneRegister();

            private PhoneRegister() {
            }

            @NotNull
            public static final String USER_AGREEMENT = "Login.PhoneRegister.UserAgreement";

            @NotNull
            public static final String UA_TIP = "Login.PhoneRegister.UserAgreementTip";

            @NotNull
            public static final String ZONE_TIP = "Login.PhoneRegister.ZoneTip";

            @NotNull
            public static final String PHONE_INPUT = "Login.PhoneRegister.PhoneNumberInput";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.PhoneRegister.CaptchaInput";

            @NotNull
            public static final String UA_CHECKBOX = "Login.PhoneRegister.UserAgreementCheckBox";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.PhoneRegister.GetCaptchaButton";

            /**
             * The field says LOGIN but the value is "Login.PhoneRegister.RegisterAndLoginButton";
             * the string "Login.PhoneRegister.LoginButton" appears nowhere in this file.
             */
            @NotNull
            public static final String LOGIN_BUTTON = "Login.PhoneRegister.RegisterAndLoginButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.PhoneRegister.CloseButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.PhoneRegister.BackButton";

            @NotNull
            public static final String USER_PRIVACY = "Login.PhoneRegister.UserPrivacy";

        }

        /**
         * Same Notice, AcceptButton and RefuseButton suffixes as Combo.Protocol, with a third
         * link, OperatorAgreementHyperLink. The segment is "ReConfirm" with a capital C, which
         * String.equals treats as distinct from "Reconfirm".
         */
        public static final class ProtocolReConfirm {
            @NotNull
            public static final String name = "Login.ProtocolReConfirm";
            @NotNull
            public static final ProtocolReConfirm INSTANCE = new ProtocolReConfirm();

            private ProtocolReConfirm() {
            }

            @NotNull
            public static final String NOTICE = "Login.ProtocolReConfirm.Notice";

            @NotNull
            public static final String ACCEPT_BUTTON = "Login.ProtocolReConfirm.AcceptButton";

            @NotNull
            public static final String REFUSE_BUTTON = "Login.ProtocolReConfirm.RefuseButton";

            @NotNull
            public static final String USER_PRIVACY_HYPER_LINK = "Login.ProtocolReConfirm.UserPrivacyHyperLink";

            @NotNull
            public static final String USER_AGREEMENT_HYPER_LINK = "Login.ProtocolReConfirm.UserAgreementHyperLink";

            @NotNull
            public static final String OPERATOR_AGREEMENT_HYPER_LINK = "Login.ProtocolReConfirm.OperatorAgreementHyperLink";
        }

        /**
         * Its name is "Login.Reactivation", the same as Reactivation below, and its three element
         * values equal Reactivation's one for one, so code reading these strings cannot tell which
         * class supplied them; editing one class changes only its own copies.
         */
        public static final class ReactivateAccount {
            @NotNull
            public static final String name = "Login.Reactivation";
            @NotNull
            public static final ReactivateAccount INSTANCE = new ReactivateAccount();

            private ReactivateAccount() {
            }

            @NotNull
            public static final String MESSAGE = "Login.Reactivation.Message";

            @NotNull
            public static final String CANCEL_BUTTON = "Login.Reactivation.CancelButton";

            @NotNull
            public static final String CONFIRM_BUTTON = "Login.Reactivation.ConfirmButton";

        }

        /**
         * Class name and string agree here, and every value is also held by ReactivateAccount
         * above.
         */
        public static final class Reactivation {
            @NotNull
            public static final String name = "Login.Reactivation";
            @NotNull
            public static final Reactivation INSTANCE = new Reactivation();

            private Reactivation() {
            }

            @NotNull
            public static final String MESSAGE = "Login.Reactivation.Message";

            @NotNull
            public static final String CANCEL_BUTTON = "Login.Reactivation.CancelButton";

            @NotNull
            public static final String CONFIRM_BUTTON = "Login.Reactivation.ConfirmButton";

        }

        /**
         * Same element suffixes as ModifyRealName without PromptHint; in each shared value the
         * second segment, "RealName" against "ModifyRealName", is the only difference.
         */
        public static final class RealName {
            @NotNull
            public static final String name = "Login.RealName";
            @NotNull
            public static final RealName INSTANCE = new RealName();

            private RealName() {
            }

            @NotNull
            public static final String CONFIRM_BUTTON = "Login.RealName.ConfirmButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.RealName.BackButton";

            @NotNull
            public static final String HELP_BUTTON = "Login.RealName.HelpButton";

            @NotNull
            public static final String TITLE = "Login.RealName.Title";

            @NotNull
            public static final String NAME_INPUT = "Login.RealName.NameInput";

            @NotNull
            public static final String NAME_TIP = "Login.RealName.NameTip";

            @NotNull
            public static final String ID_INPUT = "Login.RealName.IDInput";

            @NotNull
            public static final String ID_TIP = "Login.RealName.IDTip";

            @NotNull
            public static final String NOTICE = "Login.RealName.Notice";
        }

        /**
         * Phone input with zone tip and captcha pair, a VerifyButton in place of a bind or login
         * button, back and close buttons, and a Notice.
         */
        public static final class SafePhone {
            @NotNull
            public static final String name = "Login.SafePhone";
            @NotNull
            public static final SafePhone INSTANCE = new SafePhone();

            private SafePhone() {
            }

            @NotNull
            public static final String ZONE_TIP = "Login.SafePhone.ZoneTip";

            @NotNull
            public static final String PHONE_INPUT = "Login.SafePhone.PhoneNumberInput";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.SafePhone.CaptchaInput";

            @NotNull
            public static final String VERIFY_BUTTON = "Login.SafePhone.VerifyButton";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.SafePhone.GetCaptchaButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.SafePhone.BackButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.SafePhone.CloseButton";

            @NotNull
            public static final String NOTICE = "Login.SafePhone.Notice";
        }

        /**
         * Has no address or number input, only CaptchaInput, GetCaptchaButton, VerifyButton and
         * VerifyTip with a Notice and back and close buttons.
         */
        public static final class SafePhoneEmailVerify {
            @NotNull
            public static final String name = "Login.SafePhoneEmailVerify";
            @NotNull
            public static final SafePhoneEmailVerify INSTANCE = new SafePhoneEmailVerify();

            private SafePhoneEmailVerify() {
            }

            @NotNull
            public static final String VERIFY_BUTTON = "Login.SafePhoneEmailVerify.VerifyButton";

            @NotNull
            public static final String CAPTCHA_INPUT = "Login.SafePhoneEmailVerify.CaptchaInput";

            @NotNull
            public static final String VERIFY_TIP = "Login.SafePhoneEmailVerify.VerifyTip";

            @NotNull
            public static final String GET_CAPTCHA_BUTTON = "Login.SafePhoneEmailVerify.GetCaptchaButton";

            @NotNull
            public static final String BACK_BUTTON = "Login.SafePhoneEmailVerify.BackButton";

            @NotNull
            public static final String CLOSE_BUTTON = "Login.SafePhoneEmailVerify.CloseButton";

            @NotNull
            public static final String NOTICE = "Login.SafePhoneEmailVerify.Notice";
        }

        /**
         * Uses positional LeftButton and RightButton like Common.Confirm, plus a RiskNote id
         * beside the Notice.
         */
        public static final class ScanConfirmLogin {
            @NotNull
            public static final String name = "Login.ScanConfirmLogin";
            @NotNull
            public static final ScanConfirmLogin INSTANCE = new ScanConfirmLogin();

            private ScanConfirmLogin() {
            }

            @NotNull
            public static final String NOTICE = "Login.ScanConfirmLogin.Notice";

            @NotNull
            public static final String RISK_NOTE = "Login.ScanConfirmLogin.RiskNote";

            @NotNull
            public static final String LEFT_BUTTON = "Login.ScanConfirmLogin.LeftButton";

            @NotNull
            public static final String RIGHT_BUTTON = "Login.ScanConfirmLogin.RightButton";

        }

        /**
         * Like Common.Loading, it has only name and INSTANCE, so "Login.SocialLogin" is its one
         * id.
         */
        public static final class SocialLogin {
            @NotNull
            public static final String name = "Login.SocialLogin";
            @NotNull
            public static final SocialLogin INSTANCE = new SocialLogin();

            private SocialLogin() {
            }
        }

        /**
         * Two ids only; its AccountIcon value is a full path, unlike the bare icon words in
         * AccountListLogin.
         */
        public static final class SuccessTip {
            @NotNull
            public static final String name = "Login.SuccessTip";
            @NotNull
            public static final SuccessTip INSTANCE = new SuccessTip();

            private SuccessTip() {
            }

            @NotNull
            public static final String ACCOUNT_ICON = "Login.SuccessTip.AccountIcon";

            @NotNull
            public static final String TIP = "Login.SuccessTip.Tip";

        }
    }

}
