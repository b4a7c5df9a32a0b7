package res;

/**
 * The view ids and themes of the account and pay SDK, whose screens are built in code. Each
 * constant is the app resource of the same name (res/values/platform_ids.xml and
 * platform_styles.xml); the groups are the ones the screens name.
 */
public final class OverseaLoginIds {
    private OverseaLoginIds() {
    }

    public static final class Id {
        public static final int button_oversea_discord = R.id.button_oversea_discord;
        public static final int button_oversea_facebook = R.id.button_oversea_facebook;
        public static final int button_oversea_google = R.id.button_oversea_google;
        public static final int button_oversea_hoyolab = R.id.button_oversea_hoyolab;
        public static final int button_oversea_more = R.id.button_oversea_more;
        public static final int button_oversea_tourist = R.id.button_oversea_tourist;
        public static final int button_oversea_twitter = R.id.button_oversea_twitter;
        public static final int item_button_oversea_right = R.id.item_button_oversea_right;
        public static final int item_image_oversea_splitor = R.id.item_image_oversea_splitor;
        public static final int item_image_oversea_user_icon = R.id.item_image_oversea_user_icon;
        public static final int item_text_oversea_time_desc = R.id.item_text_oversea_time_desc;
        public static final int item_text_oversea_user_name = R.id.item_text_oversea_user_name;
        public static final int layout_oversea_item = R.id.layout_oversea_item;
    }

    public static final class Id2 {
        public static final int button_oversea_age_gate_email_input_confirm = R.id.button_oversea_age_gate_email_input_confirm;
        public static final int button_oversea_age_gate_email_input_view_detail = R.id.button_oversea_age_gate_email_input_view_detail;
        public static final int button_oversea_current_enter_game = R.id.button_oversea_current_enter_game;
        public static final int button_oversea_current_other_login = R.id.button_oversea_current_other_login;
        public static final int button_oversea_delete_dialog_cancel = R.id.button_oversea_delete_dialog_cancel;
        public static final int button_oversea_delete_dialog_confirm = R.id.button_oversea_delete_dialog_confirm;
        public static final int button_oversea_enter_game = R.id.button_oversea_enter_game;
        public static final int button_oversea_page_back = R.id.button_oversea_page_back;
        public static final int button_oversea_page_close = R.id.button_oversea_page_close;
        public static final int image_oversea_page_logo = R.id.image_oversea_page_logo;
        public static final int input_oversea_account = R.id.input_oversea_account;
        public static final int input_oversea_age_gate_email_input_email = R.id.input_oversea_age_gate_email_input_email;
        public static final int input_oversea_pwd = R.id.input_oversea_pwd;
        public static final int layout_oversea_account_login = R.id.layout_oversea_account_login;
        public static final int layout_oversea_age_gate_email_input = R.id.layout_oversea_age_gate_email_input;
        public static final int layout_oversea_current = R.id.layout_oversea_current;
        public static final int layout_oversea_delete_dialog = R.id.layout_oversea_delete_dialog;
        public static final int layout_oversea_loading = R.id.layout_oversea_loading;
        public static final int layout_oversea_select_account = R.id.layout_oversea_select_account;
        public static final int text_oversea_age_gate_email_input_description = R.id.text_oversea_age_gate_email_input_description;
        public static final int text_oversea_delete_dialog_content = R.id.text_oversea_delete_dialog_content;
        public static final int text_oversea_find_pwd = R.id.text_oversea_find_pwd;
        public static final int text_oversea_page_env = R.id.text_oversea_page_env;
        public static final int text_oversea_page_title = R.id.text_oversea_page_title;
        public static final int text_oversea_register = R.id.text_oversea_register;
    }

    public static final class id {
        public static final int bottom_button_oversea_other_login = R.id.bottom_button_oversea_other_login;
        public static final int button_oversea_age_gate_confirm = R.id.button_oversea_age_gate_confirm;
        public static final int layout_oversea_age_gate = R.id.layout_oversea_age_gate;
        public static final int text_oversea_age_gate_content = R.id.text_oversea_age_gate_content;
    }

    public static final class Styles {
        public static final int PopWindow = R.style.PopWindow;
        public static final int SdkPayTranslucent = R.style.SdkPayTranslucent;
    }
}
