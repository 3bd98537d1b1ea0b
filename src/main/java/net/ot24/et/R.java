package net.ot24.et;

public final class R {
    public static final class anim {
        public static final int anim_left = 0x7f040002;
        public static final int anim_scale_enter = 0x7f040003;
        public static final int anim_scale_exit = 0x7f040004;
        public static final int anim_up = 0x7f040005;
        public static final int translucent_enter = 0x7f040011;
        public static final int translucent_enter_destory = 0x7f040012;
        public static final int translucent_exit = 0x7f040013;
        public static final int translucent_exit_destory = 0x7f040014;
    }

    public static final class color {
        public static final int black = 0x7f06003d;
        public static final int blue_1 = 0x7f060000;
        public static final int blue_2 = 0x7f060001;
        public static final int blue_3 = 0x7f060002;
        public static final int blue_4 = 0x7f060003;
        public static final int blue_5 = 0x7f060004;
        public static final int blue_6 = 0x7f060005;
        public static final int call_inputnum_bg = 0x7f06004c;
        public static final int call_pad_bg_normal = 0x7f06004d;
        public static final int call_screen_bg = 0x7f06004b;
        public static final int dark_blue = 0x7f06001f;
        public static final int gray_1 = 0x7f060020;
        public static final int gray_2 = 0x7f060021;
        public static final int gray_3 = 0x7f060022;
        public static final int gray_4 = 0x7f060023;
        public static final int gray_5 = 0x7f060024;
        public static final int gray_6 = 0x7f060025;
        public static final int gray_7 = 0x7f060026;
        public static final int green_1 = 0x7f06000c;
        public static final int green_2 = 0x7f06000d;
        public static final int green_3 = 0x7f06000e;
        public static final int green_4 = 0x7f06000f;
        public static final int green_5 = 0x7f060010;
        public static final int green_6 = 0x7f060011;
        public static final int orange_1 = 0x7f060012;
        public static final int orange_2 = 0x7f060013;
        public static final int orange_3 = 0x7f060014;
        public static final int orange_4 = 0x7f060015;
        public static final int orange_5 = 0x7f060016;
        public static final int orange_6 = 0x7f060017;
        public static final int purple_1 = 0x7f060006;
        public static final int purple_2 = 0x7f060007;
        public static final int purple_3 = 0x7f060008;
        public static final int purple_4 = 0x7f060009;
        public static final int purple_5 = 0x7f06000a;
        public static final int purple_6 = 0x7f06000b;
        public static final int red_1 = 0x7f060018;
        public static final int red_2 = 0x7f060019;
        public static final int red_3 = 0x7f06001a;
        public static final int red_4 = 0x7f06001b;
        public static final int red_5 = 0x7f06001c;
        public static final int red_6 = 0x7f06001d;
        public static final int red_7 = 0x7f06001e;
        public static final int s_contact_text = 0x7f0600e9;
        public static final int textColor_extrude = 0x7f060047;
        public static final int textColor_normal = 0x7f060048;
        public static final int textColor_normal_child = 0x7f060049;
        public static final int textColor_notimportant = 0x7f06004a;
        public static final int textColor_super = 0x7f060045;
        public static final int textColor_title = 0x7f060046;
        public static final int text_alert_message = 0x7f060043;
        public static final int text_alert_title = 0x7f060042;
        public static final int text_black = 0x7f060040;
        public static final int text_gray = 0x7f060044;
        public static final int text_white = 0x7f060041;
        public static final int top_blue = 0x7f06002a;
        public static final int top_blue_dark = 0x7f06002b;
        public static final int top_blue_medium = 0x7f060029;
        public static final int top_gray = 0x7f060032;
        public static final int top_green_dark = 0x7f060028;
        public static final int top_green_light = 0x7f060027;
        public static final int top_orange = 0x7f060030;
        public static final int top_pink = 0x7f06002e;
        public static final int top_purple_dark = 0x7f06002c;
        public static final int top_purple_light = 0x7f06002d;
        public static final int top_red = 0x7f06002f;
        public static final int top_yellow = 0x7f060031;
        public static final int transparent = 0x7f06003f;
        public static final int web_blue1 = 0x7f060033;
        public static final int web_blue2 = 0x7f060034;
        public static final int web_gray1 = 0x7f06003b;
        public static final int web_gray2 = 0x7f06003c;
        public static final int web_green1 = 0x7f060037;
        public static final int web_green2 = 0x7f060038;
        public static final int web_pink1 = 0x7f060039;
        public static final int web_pink2 = 0x7f06003a;
        public static final int web_yellow1 = 0x7f060035;
        public static final int web_yellow2 = 0x7f060036;
        public static final int white = 0x7f06003e;
    }

    public static final class dimen {
        public static final int margin_dowm = 0x7f070019;
        public static final int margin_left = 0x7f070016;
        public static final int margin_right = 0x7f070017;
        public static final int margin_up = 0x7f070018;
        public static final int padding_large = 0x7f070026;
        public static final int padding_medium = 0x7f070025;
        public static final int padding_small = 0x7f070024;
        public static final int rel_320x480_px_16_to_dip = 0x7f070011;
        public static final int rel_320x480_px_16_to_sp = 0x7f070006;
        public static final int rel_320x480_px_18_to_dip = 0x7f070012;
        public static final int rel_320x480_px_18_to_sp = 0x7f070007;
        public static final int rel_320x480_px_20_to_dip = 0x7f070013;
        public static final int rel_320x480_px_20_to_sp = 0x7f070008;
        public static final int rel_320x480_px_22_to_dip = 0x7f070014;
        public static final int rel_320x480_px_22_to_sp = 0x7f070009;
        public static final int rel_320x480_px_24_to_dip = 0x7f070015;
        public static final int rel_320x480_px_24_to_sp = 0x7f07000a;
        public static final int rel_480x800_px_18_to_dip = 0x7f07000b;
        public static final int rel_480x800_px_18_to_sp = 0x7f070000;
        public static final int rel_480x800_px_24_to_dip = 0x7f07000c;
        public static final int rel_480x800_px_24_to_sp = 0x7f070001;
        public static final int rel_480x800_px_30_to_dip = 0x7f07000d;
        public static final int rel_480x800_px_30_to_sp = 0x7f070002;
        public static final int rel_480x800_px_36_to_dip = 0x7f07000e;
        public static final int rel_480x800_px_36_to_sp = 0x7f070003;
        public static final int rel_480x800_px_42_to_dip = 0x7f07000f;
        public static final int rel_480x800_px_42_to_sp = 0x7f070004;
        public static final int rel_480x800_px_48_to_dip = 0x7f070010;
        public static final int rel_480x800_px_48_to_sp = 0x7f070005;
        public static final int textSize_button = 0x7f070020;
        public static final int textSize_button_back = 0x7f070021;
        public static final int textSize_extrude = 0x7f07001c;
        public static final int textSize_normal = 0x7f07001d;
        public static final int textSize_normal_child = 0x7f07001e;
        public static final int textSize_notimportant = 0x7f07001f;
        public static final int textSize_super = 0x7f07001a;
        public static final int textSize_title = 0x7f07001b;
        public static final int textSize_user_item = 0x7f070022;
        public static final int textSize_maintext = 0x7f070023;
    }

    public static final class drawable {
        public static final int et_dialog_botton_bg_click = 0x7f020101;
        public static final int et_dialog_botton_bg_normal = 0x7f020102;
        public static final int et_dialog_botton_bg_normalxml = 0x7f020103;
        public static final int et_dialog_botton_onlyone = 0x7f020104;
        public static final int et_dialog_button_left = 0x7f020105;
        public static final int et_dialog_button_left_click = 0x7f020106;
        public static final int et_dialog_button_right = 0x7f020107;
        public static final int et_dialog_button_right_click = 0x7f020108;
        public static final int et_dialog_input = 0x7f020109;
        public static final int et_dialog_middle_bg = 0x7f02010a;
        public static final int et_dialog_title = 0x7f02010b;
        public static final int et_dialog_titlexml = 0x7f02010c;
        public static final int et_dialog_vertical_line = 0x7f02010d;
        public static final int et_trans = 0x7f020112;
        public static final int ic_contact_picture = 0x7f020143;
        public static final int ic_launcher = 0x7f020147;
        public static final int transparent = 0x7f0202df;
    }

    public static final class id {
        public static final int dialog_utils_input_edit = 0x7f0903b1;
        public static final int dialog_utils_input_msg = 0x7f0903b2;
        public static final int et_tag1 = 0x7f090000;
        public static final int et_tag2 = 0x7f090001;
        public static final int et_tag3 = 0x7f090002;
        public static final int et_tag4 = 0x7f090003;
        public static final int et_tag5 = 0x7f090004;
        public static final int et_tag6 = 0x7f090005;
        public static final int et_tag7 = 0x7f090006;
        public static final int icon = 0x7f0903a6;
        public static final int parentPanel = 0x7f0903a3;
        public static final int pcenterPanel = 0x7f0903a4;
        public static final int customPanel = 0x7f0903aa;
        public static final int debug_LinearLayout_buttons = 0x7f0903a0;
        public static final int debug_scrollView = 0x7f0903a1;
        public static final int title_template = 0x7f0903a5;
        public static final int topPanel = 0x7f0900ad;
        public static final int alertTitle = 0x7f0903a7;
        public static final int measuretool_control_bar = 0x7f0903b4;
        public static final int contentPanel = 0x7f0903a8;
        public static final int message = 0x7f0903a9;
        public static final int button2 = 0x7f0903af;
        public static final int measuretool_control_rotate = 0x7f0903b7;
        public static final int button1 = 0x7f0903ad;
        public static final int measuretool_control_change = 0x7f0903b6;
        public static final int custom = 0x7f0903ab;
        public static final int buttonPanel = 0x7f0903ac;
        public static final int notify_name = 0x7f0903be;
        public static final int notify_msg = 0x7f0903bf;
        public static final int lineView = 0x7f0903b3;
        public static final int measuretool_control_down = 0x7f0903ba;
        public static final int notify_imageLog = 0x7f0903bd;
        public static final int dialog_divider = 0x7f0903ae;
        public static final int measuretool_control_left = 0x7f0903bb;
        public static final int measuretool_control_right = 0x7f0903bc;
        public static final int debug_log = 0x7f0903a2;
        public static final int button3 = 0x7f0903b0;
        public static final int notify_time = 0x7f0903c0;
        public static final int measuretool_control_close = 0x7f0903b5;
        public static final int measuretool_control_up = 0x7f0903b9;
        public static final int measuretool_control_next = 0x7f0903b8;
    }

    public static final class layout {
        public static final int et_activity_debug = 0x7f03006b;
        public static final int et_dialog = 0x7f03006c;
        public static final int et_dialog_utils_input = 0x7f03006d;
        public static final int et_measuretool = 0x7f03006e;
        public static final int et_measuretool_bar = 0x7f03006f;
        public static final int et_notification = 0x7f030070;
    }

    public static final class string {
        public static final int aop_view_aop = 0x7f080020;
        public static final int config_app_ver = 0x7f080002;
        public static final int config_baseUrl = 0x7f080004;
        public static final int config_baseUrl_B = 0x7f080005;
        public static final int config_channel = 0x7f080001;
        public static final int config_debug_activity_channel = 0x7f080000;
        public static final int config_switch_network = 0x7f080003;
        public static final int d_error = 0x7f08000f;
        public static final int date_a_week = 0x7f080012;
        public static final int date_all = 0x7f080013;
        public static final int date_no = 0x7f080014;
        public static final int date_today = 0x7f080010;
        public static final int date_weekend = 0x7f080011;
        public static final int et_dlg_cancel = 0x7f080008;
        public static final int et_dlg_ok = 0x7f080007;
        public static final int app_name = 0x7f080006;
        public static final int debug_clear = 0x7f08000e;
        public static final int debug_all = 0x7f08000d;
        public static final int et_memlow_notify = 0x7f080009;
        public static final int et_memlow_msg = 0x7f08000a;
        public static final int et_memlow_ok = 0x7f08000b;
        public static final int et_memlow_cancel = 0x7f08000c;
        public static final int logdebug_send = 0x7f08001d;
        public static final int logdebug_yes = 0x7f08001e;
        public static final int sms_shou = 0x7f080015;
        public static final int sms_context = 0x7f080016;
        public static final int sms_time = 0x7f080017;
        public static final int web_browser = 0x7f080018;
        public static final int package_current = 0x7f080019;
        public static final int package_select = 0x7f08001a;
        public static final int package_default = 0x7f08001b;
        public static final int reg_resources = 0x7f08001c;
        public static final int ettask_pact_error = 0x7f08001f;
    }

    public static final class style {
        public static final int EtDialog = 0x7f0a0002;
        public static final int EtWelcomeTheme = 0x7f0a0001;
        public static final int BaseThemeforAnimbyCover = 0x7f0a0004;
        public static final int BaseThemeforAnimbyfade = 0x7f0a0006;
        public static final int animForActivityCover = 0x7f0a0005;
        public static final int animForActivityfade = 0x7f0a0007;
        public static final int animForActivityScale = 0x7f0a0008;
        public static final int EtDialogWindowTitle = 0x7f0a0003;
        public static final int AppTheme = 0x7f0a0000;
    }
}
