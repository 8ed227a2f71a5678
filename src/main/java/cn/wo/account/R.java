package cn.wo.account;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static final int unicom_account_recommend_mail_box = 2130837504;
    }

    public static final class attr {
        private attr() {
        }

        public static final int alpha = 2130903084;
        public static final int font = 2130903185;
        public static final int fontProviderAuthority = 2130903187;
        public static final int fontProviderCerts = 2130903188;
        public static final int fontProviderFetchStrategy = 2130903189;
        public static final int fontProviderFetchTimeout = 2130903190;
        public static final int fontProviderPackage = 2130903191;
        public static final int fontProviderQuery = 2130903192;
        public static final int fontStyle = 2130903193;
        public static final int fontWeight = 2130903194;
        public static final int hide_password = 2130903203;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131034142;
        public static final int black_alpha30 = 2131034143;
        public static final int black_alpha60 = 2131034144;
        public static final int boundary = 2131034145;
        public static final int fingerprint_sky_black = 2131034178;
        public static final int fingerprint_sky_blue = 2131034179;
        public static final int notification_action_color_filter = 2131034256;
        public static final int notification_icon_bg_color = 2131034257;
        public static final int notification_material_background_media_default_color = 2131034258;
        public static final int primary_text_default_material_dark = 2131034263;
        public static final int red = 2131034273;
        public static final int ripple_material_light = 2131034275;
        public static final int secondary_text_default_material_dark = 2131034276;
        public static final int secondary_text_default_material_light = 2131034277;
        public static final int text_green = 2131034286;
        public static final int white = 2131034290;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131099724;
        public static final int compat_button_inset_vertical_material = 2131099725;
        public static final int compat_button_padding_horizontal_material = 2131099726;
        public static final int compat_button_padding_vertical_material = 2131099727;
        public static final int compat_control_corner_material = 2131099728;
        public static final int notification_action_icon_size = 2131099819;
        public static final int notification_action_text_size = 2131099820;
        public static final int notification_big_circle_margin = 2131099821;
        public static final int notification_content_margin_start = 2131099822;
        public static final int notification_large_icon_height = 2131099823;
        public static final int notification_large_icon_width = 2131099824;
        public static final int notification_main_column_padding_top = 2131099825;
        public static final int notification_media_narrow_margin = 2131099826;
        public static final int notification_right_icon_size = 2131099827;
        public static final int notification_right_side_padding_top = 2131099828;
        public static final int notification_small_icon_background_padding = 2131099829;
        public static final int notification_small_icon_size_as_large = 2131099830;
        public static final int notification_subtext_size = 2131099831;
        public static final int notification_top_pad = 2131099832;
        public static final int notification_top_pad_large_text = 2131099833;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_white_corners = 2131165275;
        public static final int btn_white_corner_selector = 2131165278;
        public static final int comeback = 2131165279;
        public static final int fingerprint_image = 2131165309;
        public static final int ic_fingerprint = 2131165379;
        public static final int notification_action_background = 2131165390;
        public static final int notification_bg = 2131165391;
        public static final int notification_bg_low = 2131165392;
        public static final int notification_bg_low_normal = 2131165393;
        public static final int notification_bg_low_pressed = 2131165394;
        public static final int notification_bg_normal = 2131165395;
        public static final int notification_bg_normal_pressed = 2131165396;
        public static final int notification_icon_background = 2131165397;
        public static final int notification_template_icon_bg = 2131165398;
        public static final int notification_template_icon_low_bg = 2131165399;
        public static final int notification_tile_bg = 2131165400;
        public static final int notify_panel_notification_icon_bg = 2131165401;
        public static final int unicom_account_ic_accountlogin = 2131165651;
        public static final int unicom_account_ic_back = 2131165652;
        public static final int unicom_account_ic_captcha = 2131165653;
        public static final int unicom_account_ic_checked = 2131165654;
        public static final int unicom_account_ic_choose_email = 2131165655;
        public static final int unicom_account_ic_choose_mobile = 2131165656;
        public static final int unicom_account_ic_choose_user = 2131165657;
        public static final int unicom_account_ic_code = 2131165658;
        public static final int unicom_account_ic_eye_off = 2131165659;
        public static final int unicom_account_ic_eye_on = 2131165660;
        public static final int unicom_account_ic_fresh = 2131165661;
        public static final int unicom_account_ic_launcher = 2131165662;
        public static final int unicom_account_ic_logo_default = 2131165663;
        public static final int unicom_account_ic_mail = 2131165664;
        public static final int unicom_account_ic_microblog = 2131165665;
        public static final int unicom_account_ic_phone = 2131165666;
        public static final int unicom_account_ic_pwd = 2131165667;
        public static final int unicom_account_ic_qq = 2131165668;
        public static final int unicom_account_ic_remind = 2131165669;
        public static final int unicom_account_ic_smslogin = 2131165670;
        public static final int unicom_account_ic_unchecked = 2131165671;
        public static final int unicom_account_ic_unicom = 2131165672;
        public static final int unicom_account_ic_user = 2131165673;
        public static final int unicom_account_ic_wechat = 2131165674;
        public static final int unicom_account_selector_checkbox = 2131165675;
        public static final int unicom_account_shape_dialog_bg = 2131165676;
        public static final int unicom_account_shape_dialog_bg_6 = 2131165677;
        public static final int unicom_account_shape_input_bg = 2131165678;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131230726;
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int agreements_box = 2131230751;
        public static final int associate_email_input = 2131230757;
        public static final int async = 2131230758;
        public static final int blocking = 2131230764;
        public static final int bottom = 2131230765;
        public static final int btn_negtive = 2131230779;
        public static final int btn_positive = 2131230781;
        public static final int btn_switch = 2131230783;
        public static final int btn_upgrade = 2131230784;
        public static final int cancel_action = 2131230786;
        public static final int captcha = 2131230787;
        public static final int chronometer = 2131230793;
        public static final int clean_activity = 2131230794;
        public static final int container_code_input = 2131230799;
        public static final int container_switch_login = 2131230800;
        public static final int content = 2131230801;
        public static final int end = 2131230862;
        public static final int end_padder = 2131230863;
        public static final int et_code = 2131230866;
        public static final int et_password = 2131230867;
        public static final int et_username = 2131230868;
        public static final int forever = 2131230914;
        public static final int goto_onekey = 2131230935;
        public static final int guest_login = 2131230936;
        public static final int head_image = 2131230949;
        public static final int icon = 2131230954;
        public static final int icon_group = 2131230955;
        public static final int info = 2131230967;
        public static final int italic = 2131230970;
        public static final int iv_account_type = 2131230973;
        public static final int iv_back = 2131230974;
        public static final int iv_checkbox = 2131230975;
        public static final int iv_eye = 2131230976;
        public static final int iv_icon_0 = 2131230978;
        public static final int iv_icon_1 = 2131230979;
        public static final int iv_icon_2 = 2131230980;
        public static final int iv_logo = 2131230981;
        public static final int iv_refresh = 2131230983;
        public static final int iv_switch_login = 2131230984;
        public static final int iv_user_ic = 2131230985;
        public static final int left = 2131230986;
        public static final int line1 = 2131230989;
        public static final int line3 = 2131230990;
        public static final int ll_checkbox = 2131230995;
        public static final int ll_choose_mobile = 2131230996;
        public static final int ll_item_0 = 2131230998;
        public static final int ll_item_1 = 2131230999;
        public static final int ll_item_2 = 2131231000;
        public static final int ll_microBlog = 2131231001;
        public static final int ll_other_login_ways = 2131231002;
        public static final int ll_qq = 2131231005;
        public static final int ll_wechat = 2131231008;
        public static final int media_actions = 2131231026;
        public static final int none = 2131231060;
        public static final int normal = 2131231061;
        public static final int notification_background = 2131231064;
        public static final int notification_main_column = 2131231065;
        public static final int notification_main_column_container = 2131231066;
        public static final int other_login = 2131231069;
        public static final int phone_number = 2131231073;
        public static final int pwd_input = 2131231097;
        public static final int right = 2131231121;
        public static final int right_icon = 2131231123;
        public static final int right_side = 2131231124;
        public static final int root_view = 2131231141;
        public static final int status_bar_latest_event_content = 2131231174;
        public static final int text = 2131231190;
        public static final int text2 = 2131231191;
        public static final int time = 2131231196;
        public static final int title = 2131231199;
        public static final int top = 2131231206;
        public static final int tv_agreements = 2131231220;
        public static final int tv_cancel = 2131231223;
        public static final int tv_complete = 2131231226;
        public static final int tv_create_account = 2131231228;
        public static final int tv_cut = 2131231229;
        public static final int tv_finger_login = 2131231238;
        public static final int tv_login = 2131231245;
        public static final int tv_other = 2131231251;
        public static final int tv_phone = 2131231253;
        public static final int tv_recommend_mail = 2131231257;
        public static final int tv_send_code = 2131231260;
        public static final int tv_status = 2131231262;
        public static final int tv_switch_login = 2131231265;
        public static final int tv_title = 2131231268;
        public static final int tv_title_0 = 2131231269;
        public static final int tv_title_1 = 2131231270;
        public static final int tv_title_2 = 2131231271;
        public static final int tv_welcome = 2131231276;
        public static final int webview = 2131231305;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131296258;
        public static final int status_bar_notification_info_maxnum = 2131296260;
    }

    public static final class layout {
        private layout() {
        }

        public static final int finger_login_dialog = 2131361866;
        public static final int notification_action = 2131361903;
        public static final int notification_action_tombstone = 2131361904;
        public static final int notification_media_action = 2131361905;
        public static final int notification_media_cancel_action = 2131361906;
        public static final int notification_template_big_media = 2131361907;
        public static final int notification_template_big_media_custom = 2131361908;
        public static final int notification_template_big_media_narrow = 2131361909;
        public static final int notification_template_big_media_narrow_custom = 2131361910;
        public static final int notification_template_custom_big = 2131361911;
        public static final int notification_template_icon_group = 2131361912;
        public static final int notification_template_lines_media = 2131361913;
        public static final int notification_template_media = 2131361914;
        public static final int notification_template_media_custom = 2131361915;
        public static final int notification_template_part_chronometer = 2131361916;
        public static final int notification_template_part_time = 2131361917;
        public static final int ringerprint_activity = 2131361924;
        public static final int unicom_account_activity_account_center = 2131361931;
        public static final int unicom_account_activity_bind_phone = 2131361932;
        public static final int unicom_account_activity_email_register = 2131361933;
        public static final int unicom_account_activity_mobile_register = 2131361934;
        public static final int unicom_account_activity_onkey_login = 2131361935;
        public static final int unicom_account_activity_reset_pwd = 2131361936;
        public static final int unicom_account_activity_unicom_login = 2131361937;
        public static final int unicom_account_activity_user_register = 2131361938;
        public static final int unicom_account_activity_webview = 2131361939;
        public static final int unicom_account_dialog_choose_reset_method = 2131361940;
        public static final int unicom_account_dialog_notice = 2131361941;
        public static final int unicom_account_input_pwd = 2131361942;
        public static final int unicom_account_item_associate_mail_list = 2131361943;
        public static final int unicom_account_item_dialog = 2131361944;
    }

    public static final class string {
        private string() {
        }

        public static final int biometric_dialog_state_error = 2131558444;
        public static final int biometric_dialog_state_failed = 2131558445;
        public static final int biometric_dialog_state_succeeded = 2131558446;
        public static final int status_bar_notification_info_overflow = 2131558754;
        public static final int title = 2131558759;
        public static final int touch_2_auth = 2131558763;
        public static final int unicom_account_go_back_upgrade = 2131558765;
        public static final int unicom_account_goon_switch = 2131558766;
        public static final int unicom_account_guest_account_lost_reminder = 2131558767;
        public static final int unicom_account_login = 2131558768;
        public static final int unicom_account_login_account = 2131558769;
        public static final int unicom_account_login_microBlog = 2131558770;
        public static final int unicom_account_login_qq = 2131558771;
        public static final int unicom_account_login_sms = 2131558772;
        public static final int unicom_account_login_wechat = 2131558773;
        public static final int unicom_account_one_key_login = 2131558774;
        public static final int unicom_account_one_key_login_account = 2131558775;
        public static final int unicom_account_pls_select_upgrade_ways = 2131558776;
        public static final int unicom_account_quick_registration = 2131558777;
        public static final int unicom_account_register_email = 2131558778;
        public static final int unicom_account_register_methods = 2131558779;
        public static final int unicom_account_register_mobile = 2131558780;
        public static final int unicom_account_register_user = 2131558781;
        public static final int unicom_account_reset_methods = 2131558782;
        public static final int unicom_account_switch_account = 2131558783;
        public static final int unicom_account_switch_account_warning = 2131558784;
        public static final int unicom_account_tourist = 2131558785;
        public static final int unicom_account_upgrade_account = 2131558786;
        public static final int unicom_account_upgrade_email = 2131558787;
        public static final int unicom_account_upgrade_mobile = 2131558788;
        public static final int unicom_account_upgrade_user = 2131558789;
        public static final int unicom_account_verify_email = 2131558790;
        public static final int unicom_account_verify_mobile = 2131558791;
        public static final int unicom_account_welcome_pattern = 2131558792;
        public static final int use_password = 2131558798;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131624213;
        public static final int TextAppearance_Compat_Notification_Info = 2131624214;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624215;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624216;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624217;
        public static final int TextAppearance_Compat_Notification_Media = 2131624218;
        public static final int TextAppearance_Compat_Notification_Time = 2131624219;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624220;
        public static final int TextAppearance_Compat_Notification_Title = 2131624221;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624222;
        public static final int Widget_Compat_NotificationActionContainer = 2131624334;
        public static final int Widget_Compat_NotificationActionText = 2131624335;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int PasswordInput_hide_password = 0;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130903084};
        public static final int[] FontFamily = {2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903192};
        public static final int[] FontFamilyFont = {2130903185, 2130903193, 2130903194};
        public static final int[] PasswordInput = {2130903203};
    }
}
