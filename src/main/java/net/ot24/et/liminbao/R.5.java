package net.ot24.et.liminbao;

public final class R {

	public static final class id {

		public static final int show_number_back=2131296878;
		public static final int show_number_title=2131296877;
		public static final int show_number_tip=2131296479;

		public static final int view_title=2131296326;
		public static final int view_title_back_lyt=2131296617;
		public static final int view_title_back_msg=2131296618;
		public static final int view_title_right_lyt=2131296615;
		public static final int view_title_right_msg=2131296616;
		public static final int view_title_msg=2131296614;

		public static final int spinner_mobile=2131297471;
		public static final int spinner_union=2131297472;
		public static final int spinner_telecom=2131297473;
		public static final int spinner_alipay=2131297474;
		public static final int spinner_more=2131297475;
		public static final int spinner_sqt=2131297476;

		public static final int spinner_purchase=2131297477;
		public static final int spinner_purchase_10=2131297478;
		public static final int spinner_purchase_30=2131297479;

		public static final int statis_title=2131296503;

		public static final int web_bottom_back=2131296336;
		public static final int web_bottom_go=2131296337;
		public static final int web_bottom_refresh=2131296338;
		public static final int web_bottom_home=2131296339;

		public static final int vip_one_layout=2131297118;
		public static final int update_cancel=2131297115;
		public static final int update_info=2131297114;
		public static final int update_submit=2131297117;
		public static final int update_btn_line=2131297116;
		
		public static final int vip2_top=2131297119;
		public static final int vip2_items=2131297120;
		public static final int vip2_button=2131297121;
		public static final int vip2_item_body=2131297483;
		public static final int vip2_item_title=2131297482;
		public static final int vip2_item_attr=2131297484;

		public static final int view_title_right=2131297480;
		public static final int view_title_right_icon=2131297481;

		public static final int update_about_ly=2131296962;

		public static final int sina_dialog_wxcircel=2131297371;

		public static final int text1=2131296413;
		public static final int suggestion_line=2131297269;

		public static final int task_user_deta=2131297096;
		public static final int task_text_deta=2131297097;
		public static final int task_text_deta_message=2131297098;
		public static final int task_text_deta_money=2131297099;

		public static final int task_text_linear = 2131297101;
		public static final int task_text_message = 2131297102;
		public static final int task_text_detail = 2131297103;

		public static final int task_user_id = 2131297104;
		public static final int task_text_id = 2131297105;

		public static final int task_money_linear = 2131297106;
		public static final int task_pro_money = 2131297108;
		public static final int text_moneyh_textview = 2131297107;
		public static final int task_text_money = 2131297109;

		public static final int test_tv = 2131297111;
		public static final int task_listView = 2131297110;

		public static final int test_call_people = 2131297380;
		public static final int test_call_feilv = 2131297381;
		public static final int textView3 = 2131297382;
		public static final int test_call_taocan = 2131297383;
		public static final int textView5 = 2131297384;
		public static final int test_call_guaduan = 2131297385;
		public static final int test_call_but_answer = 2131297386;
		public static final int textView7 = 2131297387;
		public static final int test_call_info = 2131297388;
		public static final int test_call_but_waifang = 2131297389;
		public static final int test_call_chronometer = 2131297391;

		public static final int unsub = 2131296850;

		public static final int webview_errror_image = 2131296371;
		public static final int webview_load_text = 2131296375;

		public static final int top_img = 2131297037;
		public static final int title_bar = 2131296464;

		/*Sign*/
		public static final int sigin_gridView=2131297073;
		public static final int sigin_tip_text=2131297072;

		/*SignQuery*/
		public static final int sign_query_web=2131297075;
		public static final int sign_query_gridView=2131297082;

		public static final int show_number_tip_image = 2131297069;

		public static final int show_number_title_layout = 2131296704;

		public static final int simpl_main_msg_new=2131297444;

		public static final int top=2131296263;
		public static final int viewGroup=2131296843;

		public static final int web_filechooser = 2131297351;

		/*商城*/
		 public static final int shop_WebView = 2131297034;
		 public static final int shop_local_root_ScrollView = 2131297036;
		 public static final int shop_local_toptext = 2131297038;
		 public static final int shop_local_balance=2131297039;
		 public static final int shop_local_progressBar=2131297040;
		public static final int shop_local_adimg=2131297041;
		public static final int shop_local_package_a=2131297042;
		public static final int shop_local_package_b=2131297043;
		public static final int shop_local_p1_gridview=2131297044;
		public static final int shop_local_package_c=2131297045;
		public static final int shop_local_p2_HorizontalListView=2131297046;
		public static final int shop_local_process_title=2131297047;
		public static final int shop_local_service_tel=2131297048;
		public static final int shop_local_service_web=2131297049;
		public static final int shop_local_service_qq=2131297050;
		public static final int shop_local_service_wechat=2131297051;
		public static final int shop_local_detail_name=2131297052;
		public static final int shop_local_detail_img=2131297053;
		public static final int shop_local_detail_imginfo=2131297054;
		public static final int shop_local_detail_time_view=2131297055;
		public static final int shop_local_detail_time_day=2131297056;
		public static final int shop_local_detail_time_h=2131297057;
		public static final int shop_local_detail_time_m=2131297058;
		public static final int shop_local_detail_time_s=2131297059;
		public static final int shop_local_detail_price=2131297060;
		public static final int shop_local_detail_buy=2131297061;
		public static final int shop_local_detail_title=2131297062;
		public static final int shop_local_detail_detail=2131297063;

		public static final int show_number_info = 2131297064;
		public static final int show_number_open_info = 2131297065;
		public static final int show_number_btn = 2131297066;
		public static final int show_number_btn_open = 2131297067;
		public static final int show_number_tip_layout = 2131297068;

		public static final int slidingDrawer1 = 2131297012;

		/*Skin*/
		public static final int skin_local_root_ScrollView=2131297083;
		public static final int skin_but_a = 2131297084;
		public static final int skin_but_b = 2131297085;
		public static final int skin_gridview = 2131297086;

		public static final int solo = 2131296272;
		public static final int tag1 = 2131296273;
		public static final int tag2 = 2131296274;
		public static final int tag3 = 2131296275;
		public static final int tag4 = 2131296276;
		public static final int tag5 = 2131296277;
		public static final int stroke = 2131296267;

		public static final int statis_message = 2131296425;
		public static final int topPanel = 2131296429;
		public static final int text_contact = 2131296588;
		public static final int text_contact1 = 2131296591;

		public static final int top_include = 2131296613;

		public static final int update_balance = 2131296950;
		public static final int update_account = 2131296945;
		public static final int update_user_scroe_ly = 2131296946;
		public static final int update_user_duihuanbi = 2131296948;

		public static final int update_user_score = 2131296947;
		public static final int view_just = 2131296967;
		public static final int view1 = 2131296968;
		public static final int view_title_found_ly = 2131296682;
		public static final int view_title_found = 2131296683;
		public static final int view_title_recom_ly = 2131296684;

		public static final int view_title_recom = 2131296685;
		public static final int view_title_right_share = 2131296686;
		public static final int volume_buff_control_rly = 2131296710;
		public static final int volume_buff_control_info = 2131296713;

		public static final int viewflow = 2131296669;
		public static final int user_ImageView_bg = 2131296982;
		public static final int task_context_button = 2131297100;
		public static final int sign_query_sign_gift = 2131297080;
		public static final int textView1 = 2131296879;
		public static final int task_item_linear = 2131297378;
		public static final int task_item_text3 = 2131297379;
		public static final int volume_small_item = 2131297363;
		public static final int volume_middle_item = 2131297364;
		public static final int sweep_light_btn = 2131296512;
		public static final int view_package_check = 2131297448;

		public static final int view_title_lyt=2131296680;

		public static final int statis_more = 2131296426;

		public static final int welcome_bg = 2131297140;

		public static final int type = 2131297231;
		public static final int title_template = 2131297189;

		public static final int tv_sendtime = 2131297151;
		
		public static final int tv_chatcontent = 2131297179;

		public static final int sub_msg_ly = 2131297325;

		public static final int viewflowindic = 2131296670;

		public static final int textview_title=2131297113;

		public static final int welcome_cn_land_viewpager=2131297142;
		public static final int welcome_cn_land_LinearLayout=2131297143;
		public static final int welcome_main_img=2131297141;

		public static final int show_panel_close = 2131297221;
		public static final int show_panel_close_layout = 2131297220;
		public static final int show_panel_image = 2131297217;
		public static final int show_panel_shape1 = 2131297222;
		public static final int show_panel_shape2 = 2131297223;
		public static final int show_panel_shape3 = 2131297224;
		public static final int show_panel_text1 = 2131297218;
		public static final int show_panel_text2 = 2131297219;
		public static final int sigin_tip_ly = 2131297071;
		public static final int sign_declare_layout = 2131297307;
		public static final int sign_item_icon = 2131297308;
		public static final int sign_item_prize = 2131297309;
		public static final int sign_query_declare_layout = 2131297310;
		public static final int sign_query_item_gift = 2131297315;
		public static final int sign_query_item_icon = 2131297312;
		public static final int sign_query_item_retroactive = 2131297313;
		public static final int sign_query_item_sigin = 2131297314;
		public static final int sign_query_item_time = 2131297311;
		public static final int sign_query_progressBar = 2131297074;
		public static final int sign_query_sigin_btn = 2131297081;
		public static final int sign_query_sign_days = 2131297079;
		public static final int sign_query_sign_head = 2131297078;
		public static final int sign_query_title_ly = 2131297076;
		public static final int sign_scroll = 2131297077;
		public static final int sign_title_ly = 2131297070;
		public static final int sweep_result_title = 2131297088;
		public static final int sweep_result_title_back = 2131297092;
		public static final int sweep_result_title_back_lyt = 2131297091;
		public static final int sweep_result_title_ly = 2131297087;
		public static final int sweep_result_title_right = 2131297090;
		public static final int sweep_result_title_right_lyt = 2131297089;
		public static final int swep_resuilt_ly = 2131297093;
		public static final int task_item_text1 = 2131297376;
		public static final int task_item_text2 = 2131297377;
		public static final int top_mask = 2131296871;
		public static final int tpRemindTime = 2131297354;
		public static final int tv = 2131297289;
		public static final int tvRemindTime = 2131297355;
		public static final int tv_username = 2131297182;
		public static final int update_account_ly = 2131296949;
		public static final int update_authorization_ly = 2131296957;
		public static final int update_balance_ly = 2131296955;
		public static final int update_charge_ly = 2131296954;
		public static final int update_feedback_ly = 2131296961;
		public static final int update_login_ly = 2131296963;
		public static final int update_more_ly = 2131296953;
		public static final int update_point = 2131296952;
		public static final int update_point_ly = 2131296951;
		public static final int update_push_ly = 2131296958;
		public static final int update_pwd_ly = 2131296959;
		public static final int update_update_ly = 2131296960;
		public static final int update_user_center_ly = 2131296956;
		public static final int user_first_item_balloon = 2131297460;
		public static final int user_first_item_first_bg = 2131297459;
		public static final int user_first_item_phone = 2131297461;
		public static final int view_id = 2131297415;
		public static final int view_package_buy_img = 2131297457;
		public static final int view_package_child_endtime = 2131297446;
		public static final int view_package_child_info = 2131297445;
		public static final int view_package_content = 2131297449;
		public static final int view_package_del_img = 2131297458;
		public static final int view_package_end_date = 2131297454;
		public static final int view_package_extend_img = 2131297456;
		public static final int view_package_group_balance = 2131297452;
		public static final int view_package_group_balance_pre = 2131297451;
		public static final int view_package_group_date_pre = 2131297453;
		public static final int view_package_name = 2131297450;
		public static final int view_shop_menu_index = 2131297469;
		public static final int view_shop_menu_reload = 2131297470;
		public static final int view_title_back = 2131296681;
		public static final int viewfinder_view = 2131296510;
		public static final int volume_buff_control_lay = 2131296711;
		public static final int volume_buff_control_selected_text = 2131296712;
		public static final int volume_close_item = 2131297362;
		public static final int volume_large_item = 2131297365;
		public static final int weather_city = 2131297488;
		public static final int weather_date = 2131297487;
		public static final int weather_image = 2131297485;
		public static final int weather_temperature = 2131297486;
		public static final int webview_error_relative = 2131296370;
		public static final int xlistview_header_content = 2131297489;
		public static final int xlistview_header_hint_textview = 2131297491;
		public static final int xlistview_header_progressbar = 2131297493;
		public static final int xlistview_header_text = 2131297490;
		public static final int xlistview_header_time = 2131297492;
	}


       public static final class layout {

	     public static final int activity_shop=0x7f03004c;
	     public static final int view_shop_menu=0x7f0300af;

		public static final int activity_about_us = 2130903040;
		public static final int activity_alipay_charge = 2130903041;
		public static final int activity_answer_number = 2130903042;
		public static final int activity_application_store = 2130903043;
		public static final int activity_authorization = 2130903044;
		public static final int activity_auto_answer = 2130903045;
		public static final int activity_balance = 2130903046;
		public static final int activity_banner_tip = 2130903047;
		public static final int activity_base_webview = 2130903048;
		public static final int activity_call = 2130903049;
		public static final int activity_call_absolute = 2130903050;
		public static final int activity_call_conunt = 2130903051;
		public static final int activity_call_end = 2130903052;
		public static final int activity_call_feedback = 2130903053;
		public static final int activity_call_handle = 2130903054;
		public static final int activity_call_layout_vidoe = 2130903055;
		public static final int activity_call_logs = 2130903056;
		public static final int activity_call_model_setting = 2130903057;
		public static final int activity_call_new = 2130903058;
		public static final int activity_call_otb = 2130903059;
		public static final int activity_call_setting = 2130903060;
		public static final int activity_call_statistics = 2130903061;
		public static final int activity_calling_keyboard = 2130903062;
		public static final int activity_calllogs_detail = 2130903063;
		public static final int activity_capture = 2130903064;
		public static final int activity_charge = 2130903065;
		public static final int activity_charge_entry = 2130903066;
		public static final int activity_charge_list = 2130903067;
		public static final int activity_contact = 2130903068;
		public static final int activity_contact_detail = 2130903069;
		public static final int activity_customer = 2130903070;
		public static final int activity_dial = 2130903071;
		public static final int activity_favorites = 2130903072;
		public static final int activity_favorites_coupon = 2130903073;
		public static final int activity_favorites_membership = 2130903074;
		public static final int activity_feed_back = 2130903075;
		public static final int activity_feedback_list = 2130903076;
		public static final int activity_found = 2130903077;
		public static final int activity_found_new = 2130903078;
		public static final int activity_game_list = 2130903079;
		public static final int activity_gouwubi_exchange = 2130903080;
		public static final int activity_guide = 2130903081;
		public static final int activity_help = 2130903082;
		public static final int activity_help_simple = 2130903083;
		public static final int activity_highersetting = 2130903084;
		public static final int activity_info = 2130903085;
		public static final int activity_login = 2130903086;
		public static final int activity_lottery_egg = 2130903087;
		public static final int activity_lottery_rule = 2130903088;
		public static final int activity_main = 2130903089;
		public static final int activity_map = 2130903090;
		public static final int activity_merchant = 2130903091;
		public static final int activity_modify_pwd = 2130903092;
		public static final int activity_money_advisory = 2130903093;
		public static final int activity_more_app = 2130903094;
		public static final int activity_msg_center = 2130903095;
		public static final int activity_msg_detial = 2130903096;
		public static final int activity_newer_guide = 2130903097;
		public static final int activity_package = 2130903098;
		public static final int activity_purchase = 2130903099;
		public static final int activity_purchase_charge = 2130903100;
		public static final int activity_push_setting = 2130903101;
		public static final int activity_qr_scan = 2130903102;
		public static final int activity_recommend = 2130903103;
		public static final int activity_registed_guide = 2130903104;
		public static final int activity_register_manu = 2130903105;
		public static final int activity_register_verify = 2130903106;
		public static final int activity_reset_pwd = 2130903107;
		public static final int activity_reset_pwd_done = 2130903108;
		public static final int activity_retroactive = 2130903109;
		public static final int activity_setting_liminbao = 2130903110;
		public static final int activity_setting_n = 2130903111;
		public static final int activity_setting_new = 2130903112;
		public static final int activity_shake = 2130903113;
		public static final int activity_shake_gift = 2130903114;
		public static final int activity_share_item = 2130903115;
		public static final int activity_shop_local = 2130903117;
		public static final int activity_shop_local_detail = 2130903118;
		public static final int activity_show_number = 2130903119;
		public static final int activity_sigin = 2130903120;
		public static final int activity_sign_query = 2130903121;
		public static final int activity_skin = 2130903122;
		public static final int activity_subscribe_message = 2130903123;
		public static final int activity_sweep_result = 2130903124;
		public static final int activity_task_detail = 2130903125;
		public static final int activity_task_south = 2130903126;
		public static final int activity_test = 2130903127;
		public static final int activity_title = 2130903128;
		public static final int activity_update = 2130903129;
		public static final int activity_vip2_vthree = 2130903130;
		public static final int activity_vipnum = 2130903131;
		public static final int activity_web_lottery = 2130903132;
		public static final int activity_welcome = 2130903133;
		public static final int activity_welcome_cn_land = 2130903134;
		public static final int activity_wxpay = 2130903135;
		public static final int bannerview = 2130903136;
		public static final int bannerview_item = 2130903137;
		public static final int contact_header = 2130903138;
		public static final int customer_item_msg_jsonobject_0 = 2130903139;
		public static final int customer_item_msg_jsonobject_1 = 2130903140;
		public static final int customer_item_msg_jsonobject_2 = 2130903141;
		public static final int customer_item_msg_jsonobject_all = 2130903142;
		public static final int customer_item_msg_structure = 2130903143;
		public static final int customer_item_msg_text_left = 2130903144;
		public static final int customer_item_msg_text_right = 2130903145;
		public static final int customer_item_msg_webview = 2130903146;
		public static final int et_activity_debug = 2130903147;
		public static final int et_dialog = 2130903148;
		public static final int et_dialog_utils_input = 2130903149;
		public static final int et_measuretool = 2130903150;
		public static final int et_measuretool_bar = 2130903151;
		public static final int et_notification = 2130903152;
		public static final int et_show_panel = 2130903153;
		public static final int et_show_screen = 2130903154;
		public static final int image_item = 2130903155;
		public static final int include_clickscreen = 2130903156;
		public static final int item_auto_answer_menu_mode = 2130903157;
		public static final int item_banner_pad = 2130903158;
		public static final int item_call_log_child = 2130903159;
		public static final int item_call_log_dialog = 2130903160;
		public static final int item_calling_group_people = 2130903161;
		public static final int item_calllog_detail = 2130903162;
		public static final int item_charge_list = 2130903163;
		public static final int item_contact = 2130903164;
		public static final int item_contact_detail = 2130903165;
		public static final int item_contact_recommend = 2130903166;
		public static final int item_customer_jsonobject2 = 2130903167;
		public static final int item_expand_num = 2130903168;
		public static final int item_favorites = 2130903169;
		public static final int item_feedback_list_single = 2130903170;
		public static final int item_found_new = 2130903171;
		public static final int item_found_setting = 2130903172;
		public static final int item_gray_found = 2130903173;
		public static final int item_lcontacts_layout = 2130903174;
		public static final int item_list_down = 2130903175;
		public static final int item_merchant = 2130903176;
		public static final int item_msg_dialog = 2130903177;
		public static final int item_msg_footer = 2130903178;
		public static final int item_msg_list = 2130903179;
		public static final int item_null = 2130903180;
		public static final int item_purchase_dialog = 2130903181;
		public static final int item_purchase_dialognum = 2130903182;
		public static final int item_setting = 2130903183;
		public static final int item_shop_local_product1 = 2130903184;
		public static final int item_shop_local_product2 = 2130903185;
		public static final int item_sign = 2130903186;
		public static final int item_sign_query = 2130903187;
		public static final int item_skin = 2130903188;
		public static final int item_subscribe_message = 2130903189;
		public static final int refresh_layout = 2130903190;
		public static final int remindsetting = 2130903191;
		public static final int setting_higher_item_menu = 2130903192;
		public static final int setting_higher_item_menu_oem = 2130903193;
		public static final int setting_higher_item_menu_volume = 2130903194;
		public static final int setting_higher_item_menu_vq = 2130903195;
		public static final int setting_share = 2130903196;
		public static final int task_south_item = 2130903197;
		public static final int test_activity_call = 2130903198;
		public static final int view_banner = 2130903199;
		public static final int view_call_log_child_layout = 2130903200;
		public static final int view_call_log_group = 2130903201;
		public static final int view_dial_calling = 2130903202;
		public static final int view_dial_pad = 2130903203;
		public static final int view_dial_user_info_title = 2130903204;
		public static final int view_end = 2130903205;
		public static final int view_guide = 2130903206;
		public static final int view_guide_full_screen = 2130903207;
		public static final int view_loading_msg = 2130903208;
		public static final int view_main_tab_indicator = 2130903209;
		public static final int view_package_child_item = 2130903210;
		public static final int view_package_group_item = 2130903211;
		public static final int view_right_user_first_item = 2130903212;
		public static final int view_right_user_item = 2130903213;
		public static final int view_setting = 2130903214;
		public static final int view_spinner_amount_list = 2130903216;
		public static final int view_spinner_charge_list = 2130903217;
		public static final int view_spinner_charge_list_purchase = 2130903218;
		public static final int view_spinner_purchase_list = 2130903219;
		public static final int view_subscribe_message = 2130903220;
		public static final int view_title_back = 2130903221;
		public static final int view_title_two_btn = 2130903222;
		public static final int view_vip2_info_item = 2130903223;
		public static final int view_weather = 2130903224;
		public static final int xlistview_header = 2130903225;
	}


}
