package com.sec.android.app.b2b.edu.smartschool.lms;

public final class R
{
	public static final class drawable
	{
		public static final int lms_report_button_cancel_p = 0x7f020332;

		public static final int lms_report_button_check_n = 0x7f020333;

		public static final int lms_report_icon_add = 0x7f020334;

		public static final int lms_report_icon_cancel = 0x7f020335;

		public static final int lms_selector_assignments_group_row_expand = 0x7f020336;

		public static final int lms_selector_checkbox = 0x7f020337;

		public static final int lms_selector_checkbox_group_leader = 0x7f020338;

		public static final int lms_selector_checkbox_login = 0x7f020339;

		public static final int lms_selector_icon_cancel = 0x7f02033a;

		public static final int lms_selector_icon_delete = 0x7f02033b;

		public static final int lms_selector_icon_edit = 0x7f02033c;

		public static final int lms_selector_icon_save = 0x7f02033d;

		public static final int lms_shape_launcher_notice_board_background = 0x7f02033e;

		public static final int lms_spinner_actionbar = 0x7f02033f;

		public static final int lms_spinner_selector = 0x7f020340;

		public static final int lms_student_image_border = 0x7f020341;

		public static final int lms_students_edit_group_frame = 0x7f020342;

		public static final int lms_table_top_bg = 0x7f020343;

		public static final int lms_text_selector_group_addgroup = 0x7f020344;

		public static final int lms_textfield_search_selector = 0x7f020345;

		public static final int lms_textfield_selector = 0x7f020346;

		public static final int loading_img_20x20 = 0x7f020347;

		public static final int loading_img_48x48 = 0x7f020348;

		public static final int loading_toast_popup_bg = 0x7f020349;

		public static final int locallibrary_icon_folder = 0x7f02034a;

		public static final int main_class_bg_white = 0x7f02034b;

		public static final int main_class_icon_shortcuts = 0x7f02034c;

		public static final int mainmenu_icon_72 = 0x7f02034d;

		public static final int menu_arrow_down = 0x7f02034e;

		public static final int menu_arrow_down_p = 0x7f02034f;

		public static final int menu_arrow_up = 0x7f020350;

		public static final int menu_arrow_up_p = 0x7f020351;

		public static final int menu_dropdown_panel = 0x7f020352;

		public static final int message_bubble_receivedmessage_01 = 0x7f020353;

		public static final int message_bubble_receivedmessage_01_focus = 0x7f020354;

		public static final int message_bubble_receivedmessage_01_press = 0x7f020355;

		public static final int message_bubble_sentmessage_01 = 0x7f020356;

		public static final int message_bubble_sentmessage_01_focus = 0x7f020357;

		public static final int message_bubble_sentmessage_01_press = 0x7f020358;

		public static final int message_list_selector = 0x7f020359;

		public static final int message_recipient_selector = 0x7f02035a;

		public static final int message_selector_menu_apply = 0x7f02035b;

		public static final int message_selector_menu_create = 0x7f02035c;

		public static final int message_selector_menu_delete = 0x7f02035d;

		public static final int message_selector_menu_send = 0x7f02035e;

		public static final int message_send_btn_selector = 0x7f02035f;

		public static final int mms_list_numberbox = 0x7f020360;

		public static final int modul_icon_essential = 0x7f020361;

		public static final int move_bg_text = 0x7f020362;

		public static final int move_icon = 0x7f020363;

		public static final int msg_btn_default = 0x7f020364;

		public static final int msg_btn_disabled = 0x7f020365;

		public static final int msg_btn_pressed = 0x7f020366;

		public static final int msg_more_icon_selector = 0x7f020367;

		public static final int no_check_icon_n = 0x7f020368;

		public static final int no_item_contents = 0x7f020369;

		public static final int no_item_launcher = 0x7f02036a;

		public static final int no_item_quiz = 0x7f02036b;

		public static final int no_item_reports = 0x7f02036c;

		public static final int no_item_search = 0x7f02036d;

		public static final int no_item_students = 0x7f02036e;

		public static final int no_photo_student = 0x7f02036f;

		public static final int no_photo_student_list = 0x7f020370;

		public static final int pointer01 = 0x7f020371;

		public static final int pointer05 = 0x7f020372;

		public static final int pointer_ic_split02 = 0x7f020373;

		public static final int popup_add_nor = 0x7f020374;

		public static final int popup_add_pic = 0x7f020375;

		public static final int popup_add_pic_tou = 0x7f020376;

		public static final int popup_bg_middle = 0x7f020377;

		public static final int popup_bg_softkey = 0x7f020378;

		public static final int popup_bg_top = 0x7f020379;

		public static final int popup_close_nor = 0x7f02037a;

		public static final int popup_drawingpad_redo_nor = 0x7f02037b;

		public static final int popup_drawingpad_redo_press = 0x7f02037c;

		public static final int popup_drawingpad_undo_nor = 0x7f02037d;

		public static final int popup_drawingpad_undo_press = 0x7f02037e;

		public static final int popup_ic_cancel = 0x7f02037f;

		public static final int popup_ic_done = 0x7f020380;

		public static final int popup_ic_done_dim = 0x7f020381;

		public static final int preference_title_bar_shadow = 0x7f020382;

		public static final int progress_indeterminate_horizontal = 0x7f020383;

		public static final int progress_rotate_20_20 = 0x7f020384;

		public static final int progress_rotate_48_48 = 0x7f020385;

		public static final int quickpanel_download_anim0 = 0x7f020386;

		public static final int quickpanel_download_anim1 = 0x7f020387;

		public static final int quickpanel_download_anim2 = 0x7f020388;

		public static final int quickpanel_download_anim3 = 0x7f020389;

		public static final int quickpanel_download_anim4 = 0x7f02038a;

		public static final int quickpanel_download_anim5 = 0x7f02038b;

		public static final int quickpanel_icon_samsungschool = 0x7f02038c;

		public static final int quiz_actionbar_icon_viewbybar = 0x7f02038d;

		public static final int quiz_actionbar_icon_viewdetail = 0x7f02038e;

		public static final int quiz_actionbar_icon_viewfolder = 0x7f02038f;

		public static final int quiz_bank_icon_quiz = 0x7f020390;

		public static final int quiz_button_icon_addfromquizbank = 0x7f020391;

		public static final int quiz_color_poll_box = 0x7f020392;

		public static final int quiz_create_start_color_press = 0x7f020393;

		public static final int quiz_create_start_color_select = 0x7f020394;

		public static final int quiz_create_text = 0x7f020395;

		public static final int quiz_graph_bg = 0x7f020396;

		public static final int quiz_list_icon_01 = 0x7f020397;

		public static final int quiz_list_icon_02 = 0x7f020398;

		public static final int quiz_subject_icon = 0x7f020399;

		public static final int quiz_subject_icon_down = 0x7f02039a;

		public static final int quiz_subject_icon_down_press = 0x7f02039b;

		public static final int quiz_subject_icon_up = 0x7f02039c;

		public static final int quiz_subject_icon_up_press = 0x7f02039d;

		public static final int quiz_subject_list_bg = 0x7f02039e;

		public static final int quiz_subject_list_title_bg = 0x7f02039f;

		public static final int quiz_subject_list_title_div = 0x7f0203a0;

		public static final int quiz_submitted_list_icon_o = 0x7f0203a1;

		public static final int quiz_submitted_list_icon_x = 0x7f0203a2;

		public static final int quiz_subtitle_icon_01 = 0x7f0203a3;

		public static final int quiz_subtitle_icon_02 = 0x7f0203a4;

		public static final int recipient_select_tab_bg_selector = 0x7f0203a5;

		public static final int recipient_select_tab_text_selector = 0x7f0203a6;

		public static final int rte_ab_transparent = 0x7f0203a7;

		public static final int rte_assign_toolbar_bg_tool_normal_01 = 0x7f0203a8;

		public static final int rte_assign_toolbar_bg_tool_normal_02 = 0x7f0203a9;

		public static final int rte_assign_toolbar_bg_tool_normal_03 = 0x7f0203aa;

		public static final int rte_assign_toolbar_bg_tool_press_01 = 0x7f0203ab;

		public static final int rte_assign_toolbar_bg_tool_press_02 = 0x7f0203ac;

		public static final int rte_assign_toolbar_bg_tool_press_03 = 0x7f0203ad;

		public static final int rte_attach_audio = 0x7f0203ae;

		public static final int rte_attach_images = 0x7f0203af;

		public static final int rte_attach_my_files = 0x7f0203b0;

		public static final int rte_attach_myfiles = 0x7f0203b1;

		public static final int rte_attach_penmemo = 0x7f0203b2;

		public static final int rte_attach_pictures = 0x7f0203b3;

		public static final int rte_btn_selector_drawingpad_redo = 0x7f0203b4;

		public static final int rte_btn_selector_drawingpad_undo = 0x7f0203b5;

		public static final int rte_btn_selector_launcher_notice_board = 0x7f0203b6;

		public static final int rte_contents_list_bg = 0x7f0203b7;

		public static final int rte_ic_toolbar_bgtext = 0x7f0203b8;

		public static final int rte_ic_toolbar_bgtext_press = 0x7f0203b9;

		public static final int rte_ic_toolbar_bold = 0x7f0203ba;

		public static final int rte_ic_toolbar_bold_press = 0x7f0203bb;

		public static final int rte_ic_toolbar_italic = 0x7f0203bc;

		public static final int rte_ic_toolbar_italic_press = 0x7f0203bd;

		public static final int rte_message_compose_text_color_000000_to_ffffff = 0x7f0203be;

		public static final int rte_message_composer_font_bg_color = 0x7f0203bf;

		public static final int rte_pen_color_focus_02 = 0x7f0203c0;

		public static final int rte_popup_bg_middle = 0x7f0203c1;

		public static final int rte_popup_drawingpad_redo_nor = 0x7f0203c2;

		public static final int rte_popup_drawingpad_redo_press = 0x7f0203c3;

		public static final int rte_popup_drawingpad_undo_nor = 0x7f0203c4;

		public static final int rte_popup_drawingpad_undo_press = 0x7f0203c5;

		public static final int rte_popup_ic_cancel = 0x7f0203c6;

		public static final int rte_popup_ic_done = 0x7f0203c7;

		public static final int rte_shape_launcher_notice_board_background = 0x7f0203c8;

		public static final int rte_text_color_btn_general = 0x7f0203c9;

		public static final int rte_toolbar_bg_tool_active_02 = 0x7f0203ca;

		public static final int rte_toolbar_center_selector = 0x7f0203cb;

		public static final int rte_toolbar_ic_bold_selector = 0x7f0203cc;

		public static final int rte_toolbar_ic_italic_selector = 0x7f0203cd;

		public static final int rte_toolbar_ic_textinput_selector = 0x7f0203ce;

		public static final int rte_toolbar_left_selector = 0x7f0203cf;

		public static final int rte_toolbar_right_selector = 0x7f0203d0;

		public static final int rte_toolbar_selector_insert = 0x7f0203d1;

		public static final int rte_topic_snote_title_bottom = 0x7f0203d2;

		public static final int rte_webview = 0x7f0203d3;

		public static final int sangsung_school_logo01 = 0x7f0203d4;

		public static final int sangsung_school_logo_mark = 0x7f0203d5;

		public static final int search_filed_cancel_n = 0x7f0203d6;

		public static final int search_filed_cancel_press = 0x7f0203d7;

		public static final int selector_select_all_bg = 0x7f0203d8;

		public static final int set_course_default_art_01 = 0x7f0203d9;

		public static final int set_course_default_art_02 = 0x7f0203da;

		public static final int set_course_default_art_03 = 0x7f0203db;

		public static final int set_course_default_art_04 = 0x7f0203dc;

		public static final int set_course_default_bell = 0x7f0203dd;

		public static final int set_course_default_book = 0x7f0203de;

		public static final int set_course_default_compose = 0x7f0203df;

		public static final int set_course_default_flag = 0x7f0203e0;

		public static final int set_course_default_geography_01 = 0x7f0203e1;

		public static final int set_course_default_geography_02 = 0x7f0203e2;

		public static final int set_course_default_geography_03 = 0x7f0203e3;

		public static final int set_course_default_geography_04 = 0x7f0203e4;

		public static final int set_course_default_graduation = 0x7f0203e5;

		public static final int set_course_default_graduationcap = 0x7f0203e6;

		public static final int set_course_default_history_01 = 0x7f0203e7;

		public static final int set_course_default_history_02 = 0x7f0203e8;

		public static final int set_course_default_history_03 = 0x7f0203e9;

		public static final int set_course_default_history_04 = 0x7f0203ea;

		public static final int set_course_default_ink = 0x7f0203eb;

		public static final int set_course_default_language_01 = 0x7f0203ec;

		public static final int set_course_default_language_02 = 0x7f0203ed;

		public static final int set_course_default_language_03 = 0x7f0203ee;

		public static final int set_course_default_language_04 = 0x7f0203ef;

		public static final int set_course_default_math_01 = 0x7f0203f0;

		public static final int set_course_default_math_02 = 0x7f0203f1;

		public static final int set_course_default_math_03 = 0x7f0203f2;

		public static final int set_course_default_math_04 = 0x7f0203f3;

		public static final int set_course_default_medal = 0x7f0203f4;

		public static final int set_course_default_music_01 = 0x7f0203f5;

		public static final int set_course_default_music_02 = 0x7f0203f6;

		public static final int set_course_default_music_03 = 0x7f0203f7;

		public static final int set_course_default_music_04 = 0x7f0203f8;

		public static final int set_course_default_pencilbox = 0x7f0203f9;

		public static final int set_course_default_physical_01 = 0x7f0203fa;

		public static final int set_course_default_physical_02 = 0x7f0203fb;

		public static final int set_course_default_physical_03 = 0x7f0203fc;

		public static final int set_course_default_physical_04 = 0x7f0203fd;

		public static final int set_course_default_school = 0x7f0203fe;

		public static final int set_course_default_schoolbus = 0x7f0203ff;

		public static final int set_course_default_science_01 = 0x7f020400;

		public static final int set_course_default_science_02 = 0x7f020401;

		public static final int set_course_default_science_03 = 0x7f020402;

		public static final int set_course_default_science_04 = 0x7f020403;

		public static final int set_course_default_socialstudies_01 = 0x7f020404;

		public static final int set_course_default_socialstudies_02 = 0x7f020405;

		public static final int set_course_default_socialstudies_03 = 0x7f020406;

		public static final int set_course_default_socialstudies_04 = 0x7f020407;

		public static final int set_course_default_technology_01 = 0x7f020408;

		public static final int set_course_default_technology_02 = 0x7f020409;

		public static final int set_course_default_technology_03 = 0x7f02040a;

		public static final int set_course_default_technology_04 = 0x7f02040b;

		public static final int set_course_default_whiteboard = 0x7f02040c;

		public static final int set_course_image = 0x7f02040d;

		public static final int set_course_press_bg = 0x7f02040e;

		public static final int sign_in_setting_nor = 0x7f02040f;

		public static final int sign_in_setting_press = 0x7f020410;

		public static final int sign_in_setting_selector = 0x7f020411;

		public static final int small_play_btn = 0x7f020412;

		public static final int small_play_btn_dim = 0x7f020413;

		public static final int small_play_btn_press = 0x7f020414;

		public static final int small_play_dim = 0x7f020415;

		public static final int small_play_normal = 0x7f020416;

		public static final int small_play_press = 0x7f020417;

		public static final int smartschool_actionbar_divide = 0x7f020418;

		public static final int smartschool_actionbar_menu_select = 0x7f020419;

		public static final int smartschool_actionbar_press_bg = 0x7f02041a;

		public static final int smartschool_logo = 0x7f02041b;

		public static final int snote_color_select_box = 0x7f02041c;

		public static final int snote_colorchip_shadow = 0x7f02041d;

		public static final int snote_option_in_bg = 0x7f02041e;

		public static final int spinner_activated = 0x7f02041f;

		public static final int spinner_default = 0x7f020420;

		public static final int spinner_disabled = 0x7f020421;

		public static final int spinner_focused = 0x7f020422;

		public static final int spinner_pressed = 0x7f020423;

		public static final int splash_bg_image = 0x7f020424;

		public static final int splash_btn_login_nor = 0x7f020425;

		public static final int splash_btn_login_press = 0x7f020426;

		public static final int splash_login_bg_translucency = 0x7f020427;

		public static final int stat_notify_chat = 0x7f020428;

		public static final int students_group_edit_input_close_nor = 0x7f020429;

		public static final int students_group_edit_input_close_press = 0x7f02042a;

		public static final int students_new_group_list_add_bg = 0x7f02042b;

		public static final int sub_group_add_btn_selector_3_1 = 0x7f02042c;

		public static final int sub_group_add_btn_selector_4_1 = 0x7f02042d;

		public static final int sub_group_add_btn_selector_5_1 = 0x7f02042e;

		public static final int sub_group_add_btn_selector_5_2 = 0x7f02042f;

		public static final int test_image = 0x7f020430;

		public static final int text_color_black = 0x7f0204b2;

		public static final int text_color_btn_general = 0x7f020431;

		public static final int textfield_ab_search_default = 0x7f020432;

		public static final int textfield_ab_search_selected = 0x7f020433;

		public static final int textfield_activated = 0x7f020434;

		public static final int textfield_default = 0x7f020435;

		public static final int textfield_disabled = 0x7f020436;

		public static final int textfield_disabled_focused = 0x7f020437;

		public static final int textfield_focused = 0x7f020438;

		public static final int textfield_pressed = 0x7f020439;

		public static final int textfield_selected = 0x7f02043a;

		public static final int title_bg = 0x7f02043b;

		public static final int title_icon = 0x7f02043c;

		public static final int title_icon_1 = 0x7f02043d;

		public static final int title_icon_small = 0x7f02043e;

		public static final int title_option_menu_bg = 0x7f02043f;

		public static final int toolbar_bg_div = 0x7f020440;

		public static final int toolbar_tool_bg = 0x7f020441;

		public static final int topic_snote_title = 0x7f020442;

		public static final int topic_snote_title_button_cancle = 0x7f020443;

		public static final int topic_snote_title_divider = 0x7f020444;

		public static final int tw_btn_add = 0x7f020445;

		public static final int tw_btn_add_focused = 0x7f020446;

		public static final int tw_btn_add_pressed = 0x7f020447;

		public static final int tw_btn_check_off = 0x7f020448;

		public static final int tw_btn_check_off_disabled = 0x7f020449;

		public static final int tw_btn_check_off_disabled_focused = 0x7f02044a;

		public static final int tw_btn_check_off_focused = 0x7f02044b;

		public static final int tw_btn_check_off_pressed = 0x7f02044c;

		public static final int tw_btn_check_on = 0x7f02044d;

		public static final int tw_btn_check_on_disabled = 0x7f02044e;

		public static final int tw_btn_check_on_disabled_focused = 0x7f02044f;

		public static final int tw_btn_check_on_focused = 0x7f020450;

		public static final int tw_btn_check_on_pressed = 0x7f020451;

		public static final int tw_btn_default_normal_holo_light = 0x7f020452;

		public static final int tw_btn_default_pressed_holo_light = 0x7f020453;

		public static final int tw_btn_delete = 0x7f020454;

		public static final int tw_btn_delete_disabled = 0x7f020455;

		public static final int tw_btn_delete_disabled_focused = 0x7f020456;

		public static final int tw_btn_delete_focused = 0x7f020457;

		public static final int tw_btn_delete_pressed = 0x7f020458;

		public static final int tw_btn_expander_max = 0x7f020459;

		public static final int tw_btn_expander_max_pressed = 0x7f02045a;

		public static final int tw_btn_expander_min = 0x7f02045b;

		public static final int tw_btn_expander_min_disabled = 0x7f02045c;

		public static final int tw_btn_expander_min_disabled_focused = 0x7f02045d;

		public static final int tw_btn_expander_min_focused = 0x7f02045e;

		public static final int tw_btn_expander_min_pressed = 0x7f02045f;

		public static final int tw_btn_next_depth = 0x7f020460;

		public static final int tw_btn_next_depth_pressed = 0x7f020461;

		public static final int tw_btn_next_disabled = 0x7f020462;

		public static final int tw_btn_next_disabled_holo_light = 0x7f020463;

		public static final int tw_btn_next_focused_holo_light = 0x7f020464;

		public static final int tw_btn_next_normal_holo_light = 0x7f020465;

		public static final int tw_btn_next_pressed_holo_light = 0x7f020466;

		public static final int tw_btn_next_selected_holo_light = 0x7f020467;

		public static final int tw_btn_previous_disabled = 0x7f020468;

		public static final int tw_btn_previous_disabled_holo_light = 0x7f020469;

		public static final int tw_btn_previous_focused_holo_light = 0x7f02046a;

		public static final int tw_btn_previous_normal_holo_light = 0x7f02046b;

		public static final int tw_btn_previous_pressed_holo_light = 0x7f02046c;

		public static final int tw_btn_previous_selected_holo_light = 0x7f02046d;

		public static final int tw_btn_radio_off = 0x7f02046e;

		public static final int tw_btn_radio_off_disabled = 0x7f02046f;

		public static final int tw_btn_radio_off_pressed = 0x7f020470;

		public static final int tw_btn_radio_on = 0x7f020471;

		public static final int tw_btn_radio_on_disabled = 0x7f020472;

		public static final int tw_btn_radio_on_pressed = 0x7f020473;

		public static final int tw_btn_reorder_disabled_focused_holo_light = 0x7f020474;

		public static final int tw_btn_reorder_disabled_holo_light = 0x7f020475;

		public static final int tw_btn_reorder_focused_holo_light = 0x7f020476;

		public static final int tw_btn_reorder_holo_light = 0x7f020477;

		public static final int tw_btn_reorder_pressed_holo_light = 0x7f020478;

		public static final int tw_btn_thumb_delete = 0x7f020479;

		public static final int tw_btn_thumb_delete_pressed = 0x7f02047a;

		public static final int tw_buttonbarbutton_selector_default = 0x7f02047b;

		public static final int tw_buttonbarbutton_selector_default_holo_light = 0x7f02047c;

		public static final int tw_buttonbarbutton_selector_disabled = 0x7f02047d;

		public static final int tw_buttonbarbutton_selector_disabled_focused = 0x7f02047e;

		public static final int tw_buttonbarbutton_selector_disabled_focused_holo_light = 0x7f02047f;

		public static final int tw_buttonbarbutton_selector_disabled_holo_light = 0x7f020480;

		public static final int tw_buttonbarbutton_selector_focused = 0x7f020481;

		public static final int tw_buttonbarbutton_selector_focused_holo_light = 0x7f020482;

		public static final int tw_buttonbarbutton_selector_pressed = 0x7f020483;

		public static final int tw_buttonbarbutton_selector_pressed_holo_light = 0x7f020484;

		public static final int tw_buttonbarbutton_selector_selected = 0x7f020485;

		public static final int tw_buttonbarbutton_selector_selected_holo_light = 0x7f020486;

		public static final int tw_dialog_full_holo_light = 0x7f020487;

		public static final int tw_expandable_line_normal = 0x7f020488;

		public static final int tw_group_list_icon_down_holo_light = 0x7f020489;

		public static final int tw_group_list_icon_down_pressed_holo_light = 0x7f02048a;

		public static final int tw_group_list_icon_up_holo_light = 0x7f02048b;

		public static final int tw_group_list_icon_up_holo_pressed_light = 0x7f02048c;

		public static final int tw_ic_ab_back = 0x7f02048d;

		public static final int tw_ic_ab_drawer = 0x7f02048e;

		public static final int tw_list_header_bg_normal = 0x7f02048f;

		public static final int tw_list_header_bg_pressed = 0x7f020490;

		public static final int tw_list_longpressed_holo_light = 0x7f020491;

		public static final int tw_list_pressed_holo_light = 0x7f020492;

		public static final int tw_numberpicker_down_disabled_focused_holo_light = 0x7f020493;

		public static final int tw_numberpicker_down_disabled_holo_light = 0x7f020494;

		public static final int tw_numberpicker_down_focused_holo_light = 0x7f020495;

		public static final int tw_numberpicker_down_normal_holo_light = 0x7f020496;

		public static final int tw_numberpicker_down_pressed_holo_light = 0x7f020497;

		public static final int tw_numberpicker_up_disabled_focused_holo_light = 0x7f020498;

		public static final int tw_numberpicker_up_disabled_holo_light = 0x7f020499;

		public static final int tw_numberpicker_up_focused_holo_light = 0x7f02049a;

		public static final int tw_numberpicker_up_normal_holo_light = 0x7f02049b;

		public static final int tw_numberpicker_up_pressed_holo_light = 0x7f02049c;

		public static final int tw_preference_contents_list_arrow = 0x7f02049d;

		public static final int tw_preference_contents_list_arrow_pressed = 0x7f02049e;

		public static final int tw_preference_contents_list_no_arrow_left = 0x7f02049f;
	}
}
