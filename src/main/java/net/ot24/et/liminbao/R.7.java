package net.ot24.et.liminbao;

public final class R {
	public static final class styleable {
		public static final int[] CircleFlowIndicator = {
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
			0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
		};
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_activeRadius = 8;
		public static final int CircleFlowIndicator_activeType = 6;
		public static final int CircleFlowIndicator_centered = 3;
		public static final int CircleFlowIndicator_circleSeparation = 7;
		public static final int CircleFlowIndicator_fadeOut = 4;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_inactiveType = 5;
		public static final int CircleFlowIndicator_radius = 2;
		public static final int[] CircleIndicator = {
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
			0x7f010019
		};
		public static final int CircleIndicator_ci_color = 2;
		public static final int CircleIndicator_ci_gravity = 4;
		public static final int CircleIndicator_ci_margin = 1;
		public static final int CircleIndicator_ci_mode = 5;
		public static final int CircleIndicator_ci_radius = 0;
		public static final int CircleIndicator_ci_selected_color = 3;
		public static final int[] HorizontalListView = {
			0x010100e0, 0x01010129, 0x010103a5, 0x7f01001a
		};

		public static final int HorizontalListView_android_divider = 1;
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		public static final int HorizontalListView_android_requiresFadingEdge = 2;
		public static final int HorizontalListView_dividerWidth = 3;
		public static final int[] Panel = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
		};

		public static final int Panel_animationDuration = 0;
		public static final int Panel_closedHandle = 4;
		public static final int Panel_linearFlying = 2;
		public static final int Panel_openedHandle = 3;
		public static final int Panel_position = 1;
		public static final int[] SmoothButton = {
			0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
		};

		public static final int SmoothButton_transitionDrawable = 0;
		public static final int SmoothButton_transitionDrawableLength = 1;
		public static final int SmoothButton_transitionTextColorDown = 3;
		public static final int SmoothButton_transitionTextColorUp = 2;
		public static final int[] ViewBanner = {
			0x7f010013
		};
		public static final int ViewBanner_vb_looping = 0;
		public static final int[] ViewFlow = {
			0x7f010009
		};
		public static final int ViewFlow_sidebuffer = 0;
	}


	public static final class string {
		public static final int share_to_qzone = 2131230948;
		public static final int share_to_qq = 2131230949;
		public static final int share_wx_friend_item = 2131231622;
		public static final int share_to_qzone_default = 2131230952;
		public static final int share_to_mingdao = 2131230951;

		public static final int setting_more = 2131231174;
		public static final int setting_message_realtile = 2131231175;
		public static final int setting_message_center = 2131231176;

		public static final int setting_phone_number = 2131231178;
		public static final int setting_phone_number_empty = 2131231179;
		public static final int setting_myPackage = 2131231185;
		public static final int setting_myPackage_empty = 2131231184;

		public static final int setting_sip_call = 2131231201;

		public static final int setting_total_amount = 2131231191;
		public static final int setting_vip_level = 2131231188;
		public static final int setting_local_phone_number = 2131231193;
		public static final int setting_local_phone_number_empty = 2131231194;

		public static final int setting_mcaller = 2131231196;
		public static final int setting_mcaller_empty = 2131231195;
		public static final int setting_login_tip = 2131231222;
		public static final int setting_newer_guide = 2131231217;
		public static final int setting_redeeming = 2131231221;

		public static final int setting_recommend_friend = 2131231213;
		public static final int setting_hot_info = 2131231210;

		public static final int setting_show_number = 2131231220;
		public static final int setting_send_sms = 2131231212;
		public static final int setting_web_lottery = 2131231208;
		public static final int setting_other = 2131231211;
		public static final int setting_recommend = 2131231223;
		public static final int setting_modify_password = 2131231198;
		public static final int setting_image_user = 2131231238;
		public static final int setting_weblottery = 2131231688;

		public static final int setting_max = 2131231800;
		public static final int setting_min = 2131231799;
		public static final int setting_standard = 2131231796;
		public static final int setting_title = 2131231173;
		public static final int setting_information = 2131231686;
		public static final int setting_package = 2131231687;
		public static final int setting_url_error = 2131231692;

		public static final int vip_family = 2131231424;
		public static final int vip_free = 2131231425;
		public static final int vip_time = 2131231426;
		public static final int vip_need_num = 2131231427;
		public static final int vip_need_h = 2131231428;
		public static final int vip_need_e = 2131231429;

		public static final int vip_free_title = 2131231430;
		public static final int vip_level1 = 2131231433;
		public static final int vip_level2 = 2131231434;
		public static final int vip_level3 = 2131231435;

		public static final int vip_time_title = 2131231431;

		public static final int vip_lose3 = 2131231436;

		public static final int vip_lose2 = 2131231437;
		public static final int vip_lose1 = 2131231438;
		public static final int vip_lose0 = 2131231439;
		public static final int vip_num_setting_info = 2131231432;
		public static final int vip_click_set = 2131231440;
		public static final int vip_click_num = 2131231441;
		public static final int vip_num_err_info = 2131231443;
		public static final int vip_set_num_info = 2131231442;

		public static final int vip_privilege = 2131231789;
		public static final int vip_context = 2131231788;
		public static final int vip_family_number = 2131231790;
		public static final int vip_family_con = 2131231791;
		public static final int vip_family_error = 2131231792;
		public static final int vip_family_success = 2131231793;

		public static final int tv_no_contact_show = 2131231100;

		public static final int verify_one = 2131231766;
		public static final int verify_two = 2131231767;

		public static final int verify_captcha = 2131231769;

		public static final int verify_captcha_one = 2131231771;
		public static final int verify_captcha_two = 2131231772;
		public static final int verify_captcha_no = 2131231774;
		public static final int verify_captcha_send = 2131231773;
		public static final int verify_captcha_again = 2131231775;

		public static final int sms_to_send = 2131231781;
		public static final int sms_con = 2131231783;
		public static final int sms_to_error = 2131231782;
		public static final int sms_tips = 2131231784;

		public static final int setting_redeem_title = 2131231225;

		public static final int vip_declare = 2131231240;
		public static final int vip1_declare = 2131231242;
		public static final int vip2_declare = 2131231243;
		public static final int vip3_declare = 2131231244;
		public static final int vip_new_declare = 2131231241;

		public static final int sms_context = 2131230742;
		public static final int sms_shou = 2131230741;
		public static final int sms_time = 2131230743;

		public static final int web_browser = 2131230744;

		public static final int uplaod_contact_ask = 2131231233;
		public static final int uplaod_contact_friend = 2131231235;
		public static final int sms_charge_submit_charge = 2131231134;
		public static final int sms_charge_more_charge = 2131231135;

		public static final int setting_wifi_title = 2131231356;
		public static final int setting_wifi_explanation = 2131231357;

		public static final int vip_title = 2131231423;

		public static final int setting_highersetting_voice_quality_info = 2131231018;
		public static final int setting_highersetting_echo_cancellation_info = 2131231020;
		public static final int setting_highersetting_volume_control_info = 2131231019;
		public static final int setting_highersetting_control = 2131231021;
		public static final int setting_highersetting_unlimited = 2131231022;
		public static final int setting_highersetting_wifi_text = 2131231024;
		public static final int setting_highersetting_disuse_text = 2131231025;
		public static final int setting_highersetting_auto_text = 2131231026;
		public static final int setting_highersetting_wifi_ctrl = 2131231029;
		public static final int setting_highersetting_disuse = 2131231030;
		public static final int setting_highersetting_auto_anwer = 2131231032;
		public static final int setting_highersetting_auto_anwer_info = 2131231033;
		public static final int setting_highersetting_higher_out_speaker_info = 2131231034;

		public static final int sms_list_no_msg = 2131231447;
		public static final int sms_list_send = 2131231446;
		public static final int sms_list_to = 2131231448;
		public static final int sms_list_signbefore = 2131231449;
		public static final int sms_list_del_one = 2131231450;
		public static final int sms_list_del_one_info = 2131231452;
		public static final int sms_list_del_all = 2131231451;
		public static final int sms_list_del_all_info = 2131231453;
		public static final int sms_text_outsize = 2131231444;
		public static final int sms_title = 2131231445;

		public static final int sms_send_send = 2131231456;
		public static final int sms_send_sign = 2131231455;
		public static final int sms_send_sign_info = 2131231462;
		public static final int sms_send_to = 2131231454;
		public static final int sms_send_to_info = 2131231461;
		public static final int sms_send_back_list = 2131231460;

		public static final int welcom_number_error = 2131231816;

		public static final int task_wall = 2131231812;
		public static final int task_no_refresh = 2131231813;

		public static final int sms_send_step1 = 2131231457;
		public static final int sms_send_step2 = 2131231458;
		public static final int sms_send_step3 = 2131231459;

		public static final int sms_send_ok_show = 2131231463;
		public static final int sms_send_err_to = 2131231464;
		public static final int sms_send_err_num = 2131231465;
		public static final int sms_send_err_no_num = 2131231466;
		public static final int sms_send_err_sign = 2131231467;
		public static final int sms_send_err_content = 2131231468;

		public static final int umeng_xp_size = 2131231876;
		public static final int umeng_xp_action_open = 2131231877;
		public static final int umeng_xp_action_browse = 2131231878;
		public static final int umeng_xp_action_download = 2131231879;
		public static final int umeng_xp_action_callphone = 2131231880;
		public static final int umeng_xp_network_break_alert = 2131231881;
		public static final int umeng_xp_more = 2131231882;
		public static final int umeng_xp_back_to_top = 2131231883;
		public static final int umeng_xp_back = 2131231884;
		public static final int umeng_xp_dowloadOrNot = 2131231885;
		public static final int umeng_xp_title_info = 2131231886;
		public static final int umeng_xp_dowload_dialog_dinfo = 2131231887;
		public static final int umeng_xp_dowload_dialog_cinfo = 2131231888;
		public static final int umeng_xp_failed_loading = 2131231889;
		public static final int umeng_xp_no_browser_tips = 2131231890;

		public static final int text_show_tip = 2131231891;

		public static final int sqt_friend_list = 2131231051;

		public static final int show_from_wx_tip = 2131231503;

		public static final int tody = 2131231532;
		public static final int yesterday = 2131231533;
		public static final int weather_daytext_today = 2131231561;
		public static final int weather_daytext = 2131231562;
		public static final int weather_button = 2131231563;

		public static final int weather_nodata = 2131231564;
		public static final int weather_loging = 2131231565;
		public static final int weather_code1 = 2131231566;
		public static final int weather_code2 = 2131231567;
		public static final int weather_code3 = 2131231568;
		public static final int weather_code4 = 2131231569;
		public static final int weather_code5 = 2131231570;
		public static final int weather_code6 = 2131231571;
		public static final int weather_code7 = 2131231572;
		public static final int weather_code8 = 2131231573;
		public static final int weather_code9 = 2131231574;
		public static final int weather_code10 = 2131231575;
		public static final int weather_code11 = 2131231576;
		public static final int weather_code12 = 2131231577;
		public static final int weather_code13 = 2131231578;
		public static final int weather_code14 = 2131231579;
		public static final int weather_code15 = 2131231580;
		public static final int weather_code16 = 2131231581;
		public static final int weather_code17 = 2131231582;
		public static final int weather_code18 = 2131231583;
		public static final int weather_code19 = 2131231584;
		public static final int weather_code20 = 2131231585;
		public static final int weather_code21 = 2131231586;
		public static final int weather_code22 = 2131231587;
		public static final int weather_code23 = 2131231588;
		public static final int weather_code24 = 2131231589;
		public static final int weather_code25 = 2131231590;
		public static final int weather_code26 = 2131231591;
		public static final int weather_code27 = 2131231592;
		public static final int weather_code28 = 2131231593;
		public static final int weather_code29 = 2131231594;
		public static final int weather_code30 = 2131231595;
		public static final int weather_code31 = 2131231596;
		public static final int weather_code32 = 2131231597;
		public static final int weather_code33 = 2131231598;

		public static final int weather_type1_week1 = 2131231547;
		public static final int weather_type1_week2 = 2131231548;
		public static final int weather_type1_week3 = 2131231549;
		public static final int weather_type1_week4 = 2131231550;
		public static final int weather_type1_week5 = 2131231551;
		public static final int weather_type1_week6 = 2131231552;
		public static final int weather_type1_week7 = 2131231553;

		public static final int weather_type2_week1 = 2131231554;
		public static final int weather_type2_week2 = 2131231555;
		public static final int weather_type2_week3 = 2131231556;
		public static final int weather_type2_week4 = 2131231557;
		public static final int weather_type2_week5 = 2131231558;
		public static final int weather_type2_week6 = 2131231559;
		public static final int weather_type2_week7 = 2131231560;

		public static final int shop_reload = 2131231536;
		public static final int shop_index = 2131231535;

		public static final int sipregister_Done = 2131231000;
		public static final int sipregister_fail = 2131230999;
		public static final int sipregister_login = 2131230998;

		public static final int task_reward = 2131231669;
		public static final int task_ongoing = 2131231671;
		public static final int task_receive = 2131231672;
		public static final int task_already = 2131231673;
		public static final int task_success = 2131231674;
		public static final int task_error = 2131231675;
		public static final int task_view_error = 2131231676;

		public static final int shake2share = 2131230898;

		public static final int share = 2131230888;
		public static final int share_activity = 2131231494;
		public static final int share_sina = 2131231495;
		public static final int share_tencent = 2131231496;
		public static final int share_weixin = 2131231497;
		public static final int share_content = 2131231498;

		public static final int share_one_friend = 2131231504;
		public static final int share_all_friend = 2131231505;
		public static final int share_wx_title = 2131231623;
		public static final int share_wx_error = 2131231624;
		public static final int share_wx_comments_item = 2131231625;
		public static final int share_sina_item = 2131231626;
		public static final int share_tencent_item = 2131231627;
		public static final int share_tencent_info = 2131231628;
		public static final int share_qq_friend_item = 2131231629;
		public static final int share_qzone_item = 2131231630;
		public static final int share_qq_share_title = 2131231631;
		public static final int share_sms_item = 2131231632;
		public static final int share_title = 2131231620;

		public static final int share_des_info = 2131231621;

		public static final int uninstall_path_error = 2131231693;
		public static final int web_new = 2131231699;

		public static final int setting_message = 2131231685;
		public static final int setting_migrate = 2131231691;
		public static final int setting_ti = 2131231815;
		public static final int setting_v_feedback = 2131231814;
		public static final int share_canceled = 2131230891;
		public static final int share_completed = 2131230890;
		public static final int share_failed = 2131230894;
		public static final int share_to = 2131230887;
		public static final int sharing = 2131230886;
		public static final int shortmessage = 2131230922;
		public static final int sinaweibo = 2131230911;
		public static final int sohumicroblog = 2131230923;
		public static final int sohusuishenkan = 2131230924;
		public static final int task_south_no = 2131231698;
		public static final int task_south_run = 2131231696;
		public static final int task_south_yes = 2131231697;
		public static final int task_task = 2131231670;
		public static final int tencentweibo = 2131230912;
		public static final int tumblr = 2131230935;
		public static final int twitter = 2131230918;
		public static final int unsub = 2131231602;
		public static final int unsubText = 2131231604;
		public static final int unsubintro = 2131231607;
		public static final int update_download_fail = 2131231371;
		public static final int update_downloading = 2131231369;
		public static final int update_fetching_version = 2131231364;
		public static final int update_new_version_hint = 2131231365;
		public static final int update_new_versions = 2131231367;
		public static final int update_now_version = 2131231370;
		public static final int update_sdcard_not_ready = 2131231366;
		public static final int update_upgrding = 2131231368;
		public static final int use_login_button = 2131230953;
		public static final int user_logining = 2131231411;
		public static final int user_logining_recommend = 2131231413;
		public static final int user_logining_weblottery = 2131231412;
		public static final int verify_captcha_null = 2131231770;
		public static final int verify_time = 2131231768;
		public static final int vkontakte = 2131230937;
		public static final int website = 2131230900;
		public static final int wechat = 2131230914;
		public static final int wechat_client_inavailable = 2131230902;
		public static final int wechatfavorite = 2131230916;
		public static final int wechatmoments = 2131230915;
		public static final int weibo_oauth_regiseter = 2131230899;
		public static final int weibo_upload_content = 2131230901;
		public static final int whatsapp = 2131230946;
		public static final int yixin = 2131230939;
		public static final int yixin_client_inavailable = 2131230907;
		public static final int yixinmoments = 2131230940;
		public static final int youdao = 2131230927;
	}

	public static final class style {
		public static final int AnimBottom = 2131361842;
		public static final int AppTheme = 2131361792;
		public static final int BaseThemeforAnimbyCover = 2131361796;
		public static final int BaseThemeforAnimbyfade = 2131361798;
		public static final int EtDialog = 2131361794;
		public static final int EtDialogWindowTitle = 2131361795;
		public static final int EtWelcomeTheme = 2131361793;
		public static final int HalfTransparentactivity = 2131361837;
		public static final int IpcallDialog = 2131361810;
		public static final int NavPage = 2131361830;
		public static final int TextViewshadow = 2131361838;
		public static final int Theme_Transparent = 2131361804;
		public static final int Transparentactivity = 2131361835;
		public static final int animForActivityCover = 2131361797;
		public static final int animForActivityScale = 2131361800;
		public static final int animForActivityfade = 2131361799;
		public static final int calling_dial_digit = 2131361833;
		public static final int calling_dial_digit_lyt = 2131361834;
		public static final int chat_content_date_style = 2131361839;
		public static final int chat_text_date_style = 2131361840;
		public static final int chat_text_name_style = 2131361841;
		public static final int commmon_pop_charge_item = 2131361808;
		public static final int common_black_medium_text_style = 2131361827;
		public static final int common_blue_medium_text_style = 2131361822;
		public static final int common_class_gray_style = 2131361826;
		public static final int common_horizontal_line_style = 2131361815;
		public static final int common_image_style = 2131361824;
		public static final int common_num_input_style = 2131361805;
		public static final int common_ok_btn_style = 2131361825;
		public static final int common_title_line_style = 2131361820;
		public static final int common_title_style = 2131361801;
		public static final int common_title_text_style = 2131361821;
		public static final int contact_hotword_textview = 2131361809;
		public static final int custom_dialog = 2131361828;
		public static final int dial_pad_horizontal_line_style1 = 2131361816;
		public static final int dial_pad_horizontal_line_style2 = 2131361817;
		public static final int dial_pad_vertical_line_style1 = 2131361818;
		public static final int dial_pad_vertical_line_style2 = 2131361819;
		public static final int fullscreen = 2131361829;
		public static final int higher_item = 2131361831;
		public static final int higher_item_info = 2131361832;
		public static final int img_dial_attr = 2131361803;
		public static final int login_texts_style = 2131361802;
		public static final int mTheme_NoTitleBar = 2131361836;
		public static final int qZoneListProgressStyle = 2131361807;
		public static final int recharge_pay_top_text = 2131361823;
		public static final int score_num_input_style = 2131361806;
		public static final int setting_group_bg2_style = 2131361814;
		public static final int setting_group_bg_noclick_style = 2131361813;
		public static final int setting_group_bg_style = 2131361812;
		public static final int setting_user_info_bg_style = 2131361811;
	}
}
