package com.sec.android.app.b2b.edu.smartschool;

public final class R {

	public final static class menu {
		public static final int capture = 0x7f0e0000;

		/** ColorPolls */
		public static final int color_poll_menu_item = 0x7f0e0001;

		/** course_schedule_quizpoll_result_menu */
		public static final int course_schedule_quizpoll_result_menu = 0x7f0e0002;

		public static final int course_schedule_quizpoll_resultview_menu = 0x7f0e0003;

		/** Student Quiz Brief Result Page menu */
		public static final int course_schedule_student_quiz_brief_result_menu = 0x7f0e0004;

		/** Create quiz poll menu */
		public static final int create_quiz_poll_menu = 0x7f0e0005;

		public static final int create_quiz_preview_menu = 0x7f0e0006;

		/**Lucky stamp Menu*/
		public static final int ims_lucky_stamp_menu = 0x7f0e0007;

		public static final int ims_quiz_action_menu = 0x7f0e0008;

		public static final int ims_quiz_playing_action_menu = 0x7f0e0009;

		public static final int ims_quiz_student_playing_action_menu = 0x7f0e000a;

		public static final int ims_standalone_course_activity_menu = 0x7f0e000b;

		public static final int ims_standalone_create_course_activity_menu = 0x7f0e000c;

		public static final int ims_standalone_launcher_activity_menu = 0x7f0e000d;

		public static final int ims_student_contents_sync_activity_menu = 0x7f0e000e;

		public static final int ims_student_group_fragment_groupreport_layout_menu = 0x7f0e000f;

		public static final int ims_student_group_fragment_jointwork_layout_menu = 0x7f0e0010;

		public static final int ims_student_group_fragment_layout_menu = 0x7f0e0011;

		public static final int ims_student_lesson_fragment_layout_menu = 0x7f0e0012;

		public static final int ims_student_screenshare_menu = 0x7f0e0013;

		public static final int ims_teacher_lesson_fragment_layout_menu = 0x7f0e0014;

		public static final int ims_teacher_monitoring = 0x7f0e0015;

		public static final int ims_teacher_monitoring_lock = 0x7f0e0016;

		public static final int ims_teacher_screenshare_menu = 0x7f0e0017;

		public static final int qr_code_action_bar_menu = 0x7f0e0018;

		public static final int quiz_drawing_poll_action_menu = 0x7f0e0019;

		/** Create Quiz Poll Question Preview Menu*/
		public static final int quiz_poll_question_preview_menu = 0x7f0e001a;

		/** Create Quiz Poll Quiz Preview Menu*/
		public static final int quiz_poll_quiz_preview_menu = 0x7f0e001b;

		/** Main Sketch Menu  on ActionBar*/
		public static final int sketh_actionbar = 0x7f0e001c;

		public static final int spen_text_input_context_menu = 0x7f0e001d;

		public static final int students_group_editor_menu = 0x7f0e001e;

		public static final int wizard_qr_code_action_bar_menu = 0x7f0e001f;

	}

	public final static class string {
		/** Fonts Related Strings **/
		public static final int Applemint = 0x7f0c03eb;

		public static final int Chococooky = 0x7f0c03ed;

		public static final int Cooljazz = 0x7f0c03ec;

		/** Quizpoll related strings*/
		public static final int Create_Poll = 0x7f0c00da;

		public static final int Helvetica = 0x7f0c03f0;

		public static final int Quiz = 0x7f0c00db;

		public static final int Roboto = 0x7f0c03f1;

		public static final int Rosemary = 0x7f0c03ee;

		public static final int Tinkerbell = 0x7f0c03ef;

		public static final int acra_dialog_agree = 0x7f0c04d5;

		public static final int acra_dialog_disagree = 0x7f0c04d6;

		public static final int actionbar_cancel = 0x7f0c0072;

		public static final int actionbar_close = 0x7f0c0073;

		public static final int actionbar_drawingpad = 0x7f0c0071;

		public static final int actionbar_label_barchart = 0x7f0c051d;

		public static final int actionbar_label_piechart = 0x7f0c051e;

		public static final int actionbar_label_show_myscore = 0x7f0c0522;

		public static final int actionbar_navigate_up = 0x7f0c0079;

		public static final int actionbar_popup_title_add_students = 0x7f0c006f;

		public static final int actionbar_popup_title_create_course = 0x7f0c0068;

		public static final int actionbar_popup_title_delete_course = 0x7f0c006b;

		public static final int actionbar_popup_title_delete_students = 0x7f0c006e;

		public static final int actionbar_popup_title_duplicate_course = 0x7f0c006c;

		public static final int actionbar_popup_title_edit_course = 0x7f0c006a;

		public static final int actionbar_popup_title_set_course_icon = 0x7f0c0069;

		public static final int actionbar_popup_title_set_timetable = 0x7f0c006d;

		public static final int actionbar_preview = 0x7f0c05a0;

		public static final int actionbar_print = 0x7f0c0075;

		public static final int actionbar_save = 0x7f0c0074;

		public static final int actionbar_select_courses = 0x7f0c0070;

		public static final int actionbar_title_edit_group = 0x7f0c0067;

		public static final int add = 0x7f0c0045;

		public static final int add_color = 0x7f0c0066;

		public static final int app_init_failed = 0x7f0c005a;

		public static final int app_init_message = 0x7f0c0059;

		public static final int app_init_title = 0x7f0c0058;

		public static final int app_install_started = 0x7f0c0063;

		public static final int app_name = 0x7f0c0000;

		public static final int app_picker_name = 0x7f0c0172;

		public static final int apps_paste_action_bar = 0x7f0c0078;

		public static final int backwards = 0x7f0c0060;

		public static final int bookmark_picker_name = 0x7f0c0173;

		public static final int button_add_calendar = 0x7f0c0174;

		public static final int button_add_contact = 0x7f0c0175;

		public static final int button_back = 0x7f0c0176;

		public static final int button_book_search = 0x7f0c0177;

		public static final int button_cancel = 0x7f0c0178;

		public static final int button_custom_product_search = 0x7f0c0179;

		public static final int button_dial = 0x7f0c017a;

		public static final int button_done = 0x7f0c017b;

		public static final int button_email = 0x7f0c017c;

		public static final int button_get_directions = 0x7f0c017d;

		public static final int button_go = 0x7f0c018e;

		public static final int button_google_shopper = 0x7f0c017e;

		public static final int button_mms = 0x7f0c017f;

		public static final int button_ok = 0x7f0c0180;

		public static final int button_open_browser = 0x7f0c0181;

		public static final int button_product_search = 0x7f0c0182;

		public static final int button_search_book_contents = 0x7f0c0183;

		public static final int button_share_app = 0x7f0c0184;

		public static final int button_share_bookmark = 0x7f0c0185;

		public static final int button_share_by_email = 0x7f0c0186;

		public static final int button_share_by_sms = 0x7f0c0187;

		public static final int button_share_clipboard = 0x7f0c0188;

		public static final int button_share_contact = 0x7f0c0189;

		public static final int button_show_map = 0x7f0c018a;

		public static final int button_sms = 0x7f0c018b;

		public static final int button_web_search = 0x7f0c018c;

	}

	public final static class layout {
		public static final int ims_dialog_cancel_edit_group = 0x7f030073;

		public static final int ims_dialog_close_course_without_save = 0x7f030074;

		public static final int ims_dialog_common_okcancel = 0x7f030075;

		public static final int ims_dialog_custom_message_layout = 0x7f030076;

		public static final int ims_dialog_delete_group = 0x7f030077;

		public static final int ims_dialog_file_process = 0x7f030078;

		public static final int ims_dialog_monitoring_selection = 0x7f030079;

		public static final int ims_dialog_save_contents = 0x7f03007a;

		public static final int ims_dialog_savecontents_in_closecourse = 0x7f03007b;

		/** The layout for the dialog to select the whiteboard duplicated file */
		public static final int ims_dialog_whiteboard_duplicated_file = 0x7f03007c;

		/** The layout for the whiteboard notice dialog */
		public static final int ims_dialog_whiteboard_notice = 0x7f03007d;

		public static final int ims_dialog_whiteboard_save_contents = 0x7f03007e;

		public static final int ims_dropdown_item_1line = 0x7f03007f;

		public static final int ims_duplicated_file_dialog = 0x7f030080;

		public static final int ims_end_share_for_openurl_dialog = 0x7f030081;

		public static final int ims_flexable_toobar = 0x7f030082;

		public static final int ims_ga_actionbar_end_screen_share_layout = 0x7f030083;

		public static final int ims_group_result_detail_layout = 0x7f030084;

		public static final int ims_group_send_contents_view = 0x7f030085;

		public static final int ims_group_student_item = 0x7f030086;

		public static final int ims_group_view_result_item = 0x7f030087;

		public static final int ims_group_view_result_layout = 0x7f030088;

		/**For Help*/
		public static final int ims_help_group_act_member_start = 0x7f030089;

		public static final int ims_help_group_act_start = 0x7f03008a;

		public static final int ims_imageviewer_layout = 0x7f03008b;

		public static final int ims_launch_power_off_view = 0x7f03008c;

		public static final int ims_launch_url_dialog_view = 0x7f03008d;

		public static final int ims_launch_url_favorites_item = 0x7f03008e;

		/** Launch URL List Item Layout*/
		public static final int ims_launched_url_list_item = 0x7f03008f;

		public static final int ims_lesson_start_progress_layout = 0x7f030090;

		public static final int ims_local_file_dialog_folder_item = 0x7f030091;

		public static final int ims_local_file_dialog_view = 0x7f030092;

		public static final int ims_login_progress_dialog = 0x7f030093;

		public static final int ims_luckystamp_s_result_layout = 0x7f030094;

		/**For select lucky stamp */
		public static final int ims_luckystamp_select_item = 0x7f030095;

		public static final int ims_luckystamp_select_list_view = 0x7f030096;

		public static final int ims_luckystamp_t_result_layout = 0x7f030097;

		public static final int ims_main_activity_layout = 0x7f030098;

		public static final int ims_manage_app_list_view = 0x7f030099;

		public static final int ims_miniview_layout = 0x7f03009a;

		public static final int ims_monitor_main = 0x7f03009b;

		/** For More Menu Popup Activity List Item Layout */
		public static final int ims_more_menu_popup_activity_item_layout = 0x7f03009c;

		/** For More Menu Popup Activity Layout */
		public static final int ims_more_menu_popup_activity_layout = 0x7f03009d;

		public static final int ims_new_timer_keyboard_item = 0x7f03009e;

		public static final int ims_new_timer_remote_running_dialog = 0x7f03009f;

		public static final int ims_new_timer_running_view = 0x7f0300a0;

		public static final int ims_new_timer_setting_view = 0x7f0300a1;

		public static final int ims_new_timer_view_for_student = 0x7f0300a2;

		public static final int ims_note_button = 0x7f0300a3;

		public static final int ims_notification_layout = 0x7f0300a4;

		public static final int ims_notification_students_offline = 0x7f0300a5;

		public static final int ims_open_app_list_item = 0x7f0300a6;

		public static final int ims_piece_image = 0x7f0300a7;

		/** Polaris Password Dialog View */
		public static final int ims_polaris_password_dialog_view = 0x7f0300a8;

		public static final int ims_poll_create_answer_list = 0x7f0300a9;

		public static final int ims_poll_create_fragment = 0x7f0300aa;

		public static final int ims_poll_result_view = 0x7f0300ab;

		public static final int ims_qr_code_full_view = 0x7f0300ac;

		public static final int ims_qr_code_view = 0x7f0300ad;

		public static final int ims_quiz_drawing_pad = 0x7f0300ae;

		public static final int ims_quiz_poll = 0x7f0300af;

		/** Quiz Download Progress Dialog Layout */
		public static final int ims_quiz_poll_download_progress_dialog = 0x7f0300b0;

		/** Quiz Example List Item Layout */
		public static final int ims_quiz_poll_example_list_item = 0x7f0300b1;

		public static final int ims_quiz_poll_fragment = 0x7f0300b2;

		public static final int ims_quiz_poll_left_list_header_item = 0x7f0300b3;

		public static final int ims_quiz_poll_left_list_item = 0x7f0300b4;

		public static final int ims_quiz_poll_qvr = 0x7f0300b5;

		public static final int ims_quiz_poll_short_answer_text = 0x7f0300b6;

		public static final int ims_quiz_poll_single_multi_choice_answer_base = 0x7f0300b7;

		public static final int ims_quiz_poll_single_multichoice = 0x7f0300b8;

		/** the Quiz Poll Page for starting the quiz poll */
		public static final int ims_quiz_poll_start_fragment = 0x7f0300b9;

		public static final int ims_quiz_poll_start_left = 0x7f0300ba;

		public static final int ims_quiz_poll_student_item = 0x7f0300bb;

		public static final int ims_quiz_poll_true_false_layout = 0x7f0300bc;

		public static final int ims_ringtone_item = 0x7f0300bd;

		public static final int ims_ringtone_list_layout = 0x7f0300be;

		public static final int ims_s_tab_course = 0x7f0300bf;

		public static final int ims_s_tab_course_left_layout = 0x7f0300c0;

		public static final int ims_s_tab_group_group_report = 0x7f0300c1;

		public static final int ims_s_tab_group_group_report_page_navigator = 0x7f0300c2;

		public static final int ims_s_tab_group_group_report_page_navigator_page = 0x7f0300c3;

		public static final int ims_s_tab_group_group_report_underbar = 0x7f0300c4;

		public static final int ims_s_tab_group_large_canvas = 0x7f0300c5;

		public static final int ims_s_tab_group_lc_left_button = 0x7f0300c6;

		public static final int ims_s_tab_group_left_layout = 0x7f0300c7;

		public static final int ims_s_tab_group_report_left_button = 0x7f0300c8;

		public static final int ims_sc_custom_spen_view = 0x7f0300c9;

		public static final int ims_sc_whiteboard_view = 0x7f0300ca;

		public static final int ims_screenlock = 0x7f0300cb;

		public static final int ims_select_module_content_item = 0x7f0300cc;

		public static final int ims_select_module_content_list_view = 0x7f0300cd;

		public static final int ims_select_module_item = 0x7f0300ce;

		public static final int ims_select_module_list_view = 0x7f0300cf;

		public static final int ims_send_content_progress_dialog = 0x7f0300d0;

		public static final int ims_send_contents_file_browser_item = 0x7f0300d1;

		public static final int ims_send_contents_file_item = 0x7f0300d2;

		public static final int ims_send_contents_group_item = 0x7f0300d3;

		public static final int ims_send_contents_group_left_layout = 0x7f0300d4;

		public static final int ims_send_contents_group_student_item = 0x7f0300d5;

		public static final int ims_send_contents_left_layout = 0x7f0300d6;

		public static final int ims_send_contents_progress_dialog = 0x7f0300d7;

		public static final int ims_send_contents_retry_dialog_view = 0x7f0300d8;

		/* For Retry Dialog */
		public static final int ims_send_contents_retry_item = 0x7f0300d9;

		public static final int ims_send_contents_student_item = 0x7f0300da;

		public static final int ims_send_contents_tab1_layout = 0x7f0300db;

		public static final int ims_send_contents_tab2 = 0x7f0300dc;

		public static final int ims_send_contents_tab2_layout = 0x7f0300dd;

		public static final int ims_send_contents_view = 0x7f0300de;

		public static final int ims_setting_dialog = 0x7f0300df;

		public static final int ims_setting_item = 0x7f0300e0;

		public static final int ims_share_content_progressbar = 0x7f0300e1;

		public static final int ims_shutdown_activity = 0x7f0300e2;

		/** For the Auto Close Popup */
		public static final int ims_standalone_auto_close_popup_activity_layout = 0x7f0300e3;

		public static final int ims_standalone_context_menu_popup_activity_layout = 0x7f0300e4;

		/** For the Course JOin Popup */
		public static final int ims_standalone_course_join_message_view = 0x7f0300e5;

		public static final int ims_standalone_course_join_popup_view = 0x7f0300e6;

		public static final int ims_standalone_course_list_create_course_item_layout = 0x7f0300e7;

		public static final int ims_standalone_course_list_item_layout = 0x7f0300e8;

		public static final int ims_standalone_create_course_activity_dropdown_item_layout = 0x7f0300e9;

		public static final int ims_standalone_create_course_activity_layout = 0x7f0300ea;

		/** For the Delete Course Ask Layout */
		public static final int ims_standalone_delete_course_ask_popup_layout = 0x7f0300eb;

		/**For the Quiz Sketch */
		public static final int ims_standalone_edit_profile_quiz_sketch_popup = 0x7f0300ec;

		public static final int ims_standalone_launcher_activity_actionbar_layout = 0x7f0300ed;

		/* For choosing the Course Icon */
		public static final int ims_standalone_launcher_choose_course_icon_option_popup = 0x7f0300ee;

		/**For Edit Profile */
		public static final int ims_standalone_launcher_edit_profile_popup = 0x7f0300ef;

		/** For select preset icon*/
		public static final int ims_standalone_launcher_preset_course_icon_adapter_layout = 0x7f0300f0;

		public static final int ims_standalone_launcher_preset_course_icon_popup = 0x7f0300f1;

		public static final int ims_standalone_launcher_setting_agreement_dialog = 0x7f0300f2;

		public static final int ims_standalone_launcher_setting_popup_item_layout = 0x7f0300f3;

		public static final int ims_standalone_launcher_setting_popup_layout = 0x7f0300f4;

		public static final int ims_standalone_launcher_user_profile_option_popup = 0x7f0300f5;

		public static final int ims_standalone_main_activity_layout = 0x7f0300f6;

		/**
		 * Opensource SW
		 */
		public static final int ims_standalone_open_source_license_popup_layout = 0x7f0300f7;

		public static final int ims_standalone_qr_popup = 0x7f0300f8;

		public static final int ims_standalone_sign_in = 0x7f0300f9;

		public static final int ims_standalone_sign_in_h800dp = 0x7f0300fa;

		public static final int ims_standalone_sign_in_list_item_1 = 0x7f0300fb;

		public static final int ims_standalone_sign_in_simple_list_item = 0x7f0300fc;

		public static final int ims_standalone_sign_out_popup_layout = 0x7f0300fd;

		public static final int ims_standalone_student_course_activity_layout = 0x7f0300fe;

		/**For Standalone Student Activity Join LessonPassword Popup */
		public static final int ims_standalone_student_join_lesson_password_popup_layout = 0x7f0300ff;

		public static final int ims_standalone_student_launcher_activity_layout = 0x7f030100;

		public static final int ims_standalone_teacher_course_activity_layout = 0x7f030101;

		public static final int ims_standalone_teacher_launcher_activity_layout = 0x7f030102;

		/** Toast Layout */
		public static final int ims_standalone_toast_layout = 0x7f030103;

		public static final int ims_student_contents_sync_activity_layout = 0x7f030104;

		public static final int ims_student_item = 0x7f030105;

		public static final int ims_student_lesson_fragment_actionbar_layout = 0x7f030106;

		public static final int ims_student_screen_h264_share = 0x7f030107;

		public static final int ims_student_screen_share = 0x7f030108;

		public static final int ims_t_course_leftview_layout = 0x7f030109;

		public static final int ims_t_course_leftview_tab_layout = 0x7f03010a;

		public static final int ims_t_group_table_layout = 0x7f03010b;

		public static final int ims_t_group_table_layout_small = 0x7f03010c;

		public static final int ims_t_group_table_student_view = 0x7f03010d;

		public static final int ims_t_group_table_student_view_small = 0x7f03010e;

		public static final int ims_t_student_detail_view = 0x7f03010f;

		public static final int ims_t_students_group_editor = 0x7f030110;

		public static final int ims_t_tab_course = 0x7f030111;

		public static final int ims_t_tab_group_students = 0x7f030112;

		public static final int ims_t_tab_students = 0x7f030113;

		/** For the Teacher-side EndSync Actionbar Layout */
		public static final int ims_teacher_lesson_fragment_actionbar_endsync_layout = 0x7f030114;

		public static final int ims_teacher_lesson_fragment_actionbar_layout = 0x7f030115;

		public static final int ims_teacher_lesson_fragment_actionbar_smartschool_layout = 0x7f030116;

		public static final int ims_teacher_screen_h264_share = 0x7f030117;

		public static final int ims_teacher_screen_share = 0x7f030118;

		/** Temp Lecture Infomation Layout */
		public static final int ims_temp_lecture_info_dialog_view = 0x7f030119;

		public static final int ims_thumbnail_item_flexible = 0x7f03011a;

		public static final int ims_toast_layout = 0x7f03011b;

		public static final int ims_translucent_activity = 0x7f03011c;

		public static final int ims_whiteboard_page_navigation_layout = 0x7f03011d;

		public static final int ims_whiteboard_page_thumb_layout = 0x7f03011e;

		public static final int ims_whiteboard_view = 0x7f03011f;

		/** Insert Images Layout */
		public static final int insert_images = 0x7f030120;

		public static final int insert_images_list_item = 0x7f030121;

		public static final int join_license_popup_layout = 0x7f030122;

		public static final int layout_notification_filesend = 0x7f030123;

		/**For License Alert Dialog Layout */
		public static final int license_alert_dialog_layout = 0x7f030124;

		/* For login progress dialog */
		public static final int login_progress_dialog = 0x7f030125;

		public static final int mspinner = 0x7f030126;

		public static final int mspinnertext = 0x7f030127;

		public static final int mspinnertext_tablet = 0x7f030128;

		public static final int navigation_bar_framelayout = 0x7f030129;

		/**The layout when there is no quiz poll*/
		public static final int no_quiz_poll = 0x7f03012a;

		public static final int pointer_popup = 0x7f03012b;

		public static final int popup_window_instruction = 0x7f03012c;

		public static final int profile_horizontal_layout = 0x7f03012d;

		public static final int profile_vertical_layout = 0x7f03012e;

		public static final int quiz_drawing_poll_note_button = 0x7f03012f;

		public static final int quiz_footer_view = 0x7f030130;

		public static final int quiz_poll_spinner_item_style = 0x7f030131;

		public static final int quiz_progress_dialog_save = 0x7f030132;

		public static final int quiz_sketch_note_button = 0x7f030133;

		/**For the Quiz Sketch */
		public static final int quiz_sketch_popup = 0x7f030134;

		public static final int save_quiz_dialog = 0x7f030135;

		public static final int save_quiz_dialog_3button = 0x7f030136;

		public static final int sc_add_app_list_view = 0x7f030137;

		public static final int sc_add_app_url = 0x7f030138;

		public static final int sc_add_url_dialog_view = 0x7f030139;

		public static final int sc_class_settings_activity = 0x7f03013a;

		public static final int sc_dialog_view = 0x7f03013b;

		public static final int sc_end_groupactivity_dialog_view = 0x7f03013c;

		public static final int sc_end_screen_share = 0x7f03013d;

		public static final int sc_end_screen_share_image = 0x7f03013e;

		public static final int sc_hover_pop_up = 0x7f03013f;

		public static final int sc_intro_pop_up_land = 0x7f030140;

		public static final int sc_intro_pop_up_port = 0x7f030141;

		public static final int sc_lock_list = 0x7f030142;

		/** Layout For Monitoring Thumbnail Flexibale Item*/
		public static final int sc_monitoring_thumbnail_item_flexible = 0x7f030143;

		public static final int sc_send_contents_file_browser_item = 0x7f030144;

		public static final int sc_send_contents_view = 0x7f030145;

		public static final int sc_setting_grid = 0x7f030146;

		public static final int sc_settings_grid_port = 0x7f030147;

		public static final int sc_settings_layout = 0x7f030148;

		public static final int sc_student_horizontal_spen = 0x7f030149;

		public static final int sc_student_vertical_spen = 0x7f03014a;

		public static final int sc_tab_teacher_student = 0x7f03014b;

		public static final int sc_toast_pop_up = 0x7f03014c;

		/** Whiteboard Save Dialog */
		public static final int sc_whiteboard_save_dialog = 0x7f03014d;

		public static final int sc_whiteboard_settings_container = 0x7f03014e;

		public static final int sc_whiteboardview = 0x7f03014f;

		public static final int signin_setting_edit_info_popup = 0x7f030150;

		public static final int signin_setting_select_country_popup = 0x7f030151;

		public static final int signin_setting_select_country_radio_button = 0x7f030152;

		public static final int single_choice_show_answer = 0x7f030153;

		public static final int single_choice_show_answer_view = 0x7f030154;

		public static final int sketch_toolbar_button_layout = 0x7f030155;

		/** Downloading progress dialog */
		public static final int standalone_downloading_progress_dialog = 0x7f030156;

		public static final int student_quiz_result_list_row = 0x7f030157;

		public static final int students_group_member_view = 0x7f030158;

		public static final int students_group_view = 0x7f030159;

		public static final int students_group_view_edit_table_fragment = 0x7f03015a;

		public static final int students_ungroup_edit_list_fragment = 0x7f03015b;

		public static final int students_ungroup_edit_list_row = 0x7f03015c;

		public static final int timepick = 0x7f03015d;

		public static final int toolbar_pointer_layout = 0x7f03015e;

		/**For Check result Dialog*/
		public static final int view_result_dialog = 0x7f03015f;

		public static final int wbtoolbar_layout = 0x7f030160;

		public static final int wizard_agreement_popup_layout = 0x7f030161;

		public static final int wizard_cancel_popup_layout = 0x7f030162;

		public static final int wizard_edit_info_popup_layout = 0x7f030163;

		public static final int wizard_license_form_view = 0x7f030164;

		public static final int wizard_reverify_popup_layout = 0x7f030165;

		public static final int wizard_select_country_popup_layout = 0x7f030166;

		public static final int wizard_select_country_radio_button = 0x7f030167;

		public static final int wizard_setting_popup_layout = 0x7f030168;

		public static final int wizard_setup_common_button_layout = 0x7f030169;

		public static final int wizard_setup_completion_fragment = 0x7f03016a;

		public static final int wizard_setup_completion_layout = 0x7f03016b;

		public static final int wizard_setup_guide_fragment = 0x7f03016c;

		public static final int wizard_setup_layout = 0x7f03016d;

		public static final int wizard_setup_license_fragment = 0x7f03016e;

		public static final int wizard_setup_school_info_fragment = 0x7f03016f;

		public static final int wizard_setup_server_fragment = 0x7f030170;

		public static final int wizard_setup_single_edittext_dialog = 0x7f030171;

		public static final int wizard_setup_user_role_fragment = 0x7f030172;

		public static final int wizard_setup_version_fragment = 0x7f030173;

		/**for wizard show qr actvity Layout */
		public static final int wizard_show_qr_activity = 0x7f030174;

		public static final int yes_no_query_dialog = 0x7f030175;

	}

	public final static class raw {
		public static final int beep = 0x7f060000;

		public static final int page_turn = 0x7f060001;

	}

}
