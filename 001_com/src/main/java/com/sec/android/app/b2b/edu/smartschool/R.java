package com.sec.android.app.b2b.edu.smartschool;

public final class R {

    public static final class anim {
        public static final int appear_from_bottom=0x7f040000;
        public static final int appear_from_bottom_coursemanage=0x7f040001;
        public static final int appear_from_hidden=0x7f040002;
        public static final int appear_from_left=0x7f040003;
        public static final int appear_from_left_courseupload=0x7f040004;
        public static final int appear_from_left_quiz=0x7f040005;
        public static final int appear_from_right=0x7f040006;
        public static final int appear_from_top=0x7f040007;
        public static final int appear_from_top_coursemanage=0x7f040008;
        public static final int color_poll_flip_animation_one=0x7f040009;
        public static final int color_poll_flip_animation_two=0x7f04000a;
        public static final int controller_anim=0x7f04000b;
        public static final int disappear_from_bottom_coursemanage=0x7f04000c;
        public static final int disappear_from_left_courseupload=0x7f04000d;
        public static final int disappear_from_left_quiz=0x7f04000e;
        public static final int disappear_from_top_coursemanage=0x7f04000f;
        public static final int disappear_to_bottom=0x7f040010;
        public static final int disappear_to_hidden=0x7f040011;
        public static final int disappear_to_left=0x7f040012;
        public static final int disappear_to_right=0x7f040013;
        public static final int disappear_to_top=0x7f040014;
        public static final int fade_in=0x7f040015;
        public static final int fade_out=0x7f040016;
        public static final int fade_out_quiz=0x7f040017;
        public static final int ims_fade_in=0x7f040018;
        public static final int ims_fade_in_with_scale=0x7f040019;
        public static final int ims_layout_fade_in=0x7f04001a;
        public static final int ims_layout_fade_in_fastmode=0x7f04001b;
        public static final int ims_layout_scale_increase=0x7f04001c;
        public static final int ims_set_scale_increase=0x7f04001d;
        public static final int ims_slide_to_left=0x7f04001e;
        public static final int ims_slide_to_right=0x7f04001f;
        public static final int ims_slide_to_top=0x7f040020;
        public static final int ims_standalone_continue_button_blinking_anim=0x7f040021;
        public static final int ims_standalone_fade_in_with_scale_anim=0x7f040022;
        public static final int ims_standalone_fade_out_with_scale_anim=0x7f040023;
        public static final int quiz_colorview_parentleftanimation=0x7f040024;
        public static final int quiz_colorview_parenttworeorder=0x7f040025;
        public static final int quiz_colorview_rightanimation=0x7f040026;
        public static final int quiz_instructions_popup_fade_in=0x7f040027;
        public static final int quiz_instructions_popup_fade_out=0x7f040028;
        public static final int sc_appear_from_hidden=0x7f040029;
        public static final int sc_appear_from_left=0x7f04002a;
        public static final int sc_appear_from_top=0x7f04002b;
        public static final int sc_disappear_to_right=0x7f04002c;
        public static final int sc_disappear_to_top=0x7f04002d;
    }
    public static final class array {
        public static final int CalendarMonthLong=0x7f070004;
        public static final int CalendarMonthShort=0x7f070003;
        public static final int DateFormatArray=0x7f070005;
        public static final int country_codes=0x7f070002;
        public static final int create_question_spinner_question_type=0x7f07000b;
        public static final int create_question_spinner_question_type_group_poll=0x7f07000c;
        public static final int crm_module_config=0x7f070012;
        public static final int ims_anicon_screenlock_info=0x7f070001;
        public static final int ims_anicon_stamp_info=0x7f070000;
        public static final int ims_group_report_leader_msg=0x7f07000f;
        public static final int ims_group_report_member_msg=0x7f070010;
        public static final int ims_joint_work_leader_msg=0x7f07000d;
        public static final int ims_joint_work_member_msg=0x7f07000e;
        public static final int polltimelimit=0x7f07000a;
        public static final int polltype=0x7f070009;
        public static final int quizcategory=0x7f070006;
        public static final int quiztimelimit=0x7f070007;
        public static final int score=0x7f070008;
        public static final int usage_restricted_apps=0x7f070013;
        public static final int usage_restricted_country=0x7f070011;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f080001;
        public static final int blue=0x7f080007;
        public static final int brown=0x7f08000e;
        public static final int color_left_list_defalut=0x7f08003a;
        public static final int color_left_list_selection=0x7f08003b;
        public static final int color_pop_text_disable=0x7f08001f;
        public static final int color_pop_text_highlight=0x7f080020;
        public static final int color_pop_text_normal=0x7f08001e;
        public static final int colorless=0x7f080013;
        public static final int cyan=0x7f080009;
        public static final int darkgray=0x7f080012;
        public static final int deepskyblue=0x7f08000a;
        public static final int dimgray=0x7f08000d;
        public static final int dkgray=0x7f080002;
        public static final int gray=0x7f080003;
        public static final int green=0x7f080008;
        public static final int ltgray=0x7f080004;
        public static final int magenta=0x7f08000b;
        public static final int progress_bar_color=0x7f080011;
        public static final int quiz_background_color=0x7f08004f;
        public static final int red=0x7f080006;
        public static final int saddlebrown=0x7f08000f;
        public static final int transparent=0x7f080000;
        public static final int white=0x7f080005;
        public static final int yellow=0x7f08000c;
        public static final int actionbar_text_color = 0x7f080022;
        public static final int actionbar_text_dim_color = 0x7f080023;
        public static final int text_actionbar_title = 0x7f080024;
        public static final int text_disable = 0x7f080025;
        public static final int text_normal = 0x7f080026;
        public static final int text_pressed = 0x7f080027;
        public static final int text_highlight = 0x7f080028;
        public static final int play_time_color = 0x7f080010;
        public static final int running_time_color = 0x7f08002a;
        public static final int stand_time_color = 0x7f08002b;
        public static final int ims_teacher_student_tab_view_color = 0x7f08002c;
        public static final int ims_teacher_student_tab_color = 0x7f08002d;
        public static final int ims_teacher_student_tab_view = 0x7f08002e;
        public static final int ims_leftview_bottom_line_select_color = 0x7f08002f;
        public static final int ims_leftview_bottom_btn_layout_bg_color = 0x7f080030;
        public static final int ims_leftview_item_bg_normal_color = 0x7f080031;
        public static final int ims_leftview_item_text_hgihlight_color = 0x7f080032;
        public static final int luckystamp_activity_bg_color = 0x7f080033;
        public static final int gridview_pressed_foreground = 0x7f080034;
        public static final int signin_setting_enable_button_color = 0x7f080035;
        public static final int signin_setting_disable_button_color = 0x7f080036;
        public static final int ims_more_menu_popup_activity_item_bg_pressed_color = 0x7f080037;
        public static final int wizard_enable_button_color = 0x7f080038;
        public static final int wizard_disable_button_color = 0x7f080039;
        public static final int quiz_brief_result_list_selected_color = 0x7f08003c;
        public static final int thread_list_from_color = 0x7f08003d;
        public static final int thread_list_from_color_selected = 0x7f08003e;
        public static final int thread_list_subject_color = 0x7f08003f;
        public static final int thread_list_subject_color_selected = 0x7f080040;
        public static final int thread_list_date_color = 0x7f080041;
        public static final int thread_list_date_color_selected = 0x7f080042;
        public static final int thread_item_no_item_color = 0x7f080043;
        public static final int conversation_item_no_item_color = 0x7f080044;
        public static final int recipient_list_header_background = 0x7f080045;
        public static final int actionbar_optionmenu_bg_pressed_color = 0x7f080021;
        public static final int list_selected = 0x7f08001d;
        public static final int list_from_color = 0x7f080049;
        public static final int list_from_color_selected = 0x7f08004a;
        public static final int list_subject_color = 0x7f08004b;
        public static final int list_subject_color_selected = 0x7f08004c;
        public static final int list_date_color = 0x7f08004d;
        public static final int list_date_color_selected = 0x7f08004e;

        public static final int message_link_text_color = 0x7f080047;
        public static final int basic_list_line_color = 0x7f080046;
        public static final int background_press_color = 0x7f080029;
        public static final int ims_selector_list_color = 0x7f080059;
        public static final int ims_color_text_selector = 0x7f080056;
        public static final int ims_color_btn_text_selector = 0x7f080054;
        public static final int ims_color_dropdown_text_selector = 0x7f080055;
        public static final int ims_color_actionbar_text_selector = 0x7f080053;
        public static final int ims_actionbar_menu_text_color = 0x7f080051;
        public static final int ims_actionbar_overflow_menu_text_color = 0x7f080052;
        public static final int ims_actionbar_menu_text_appearance_color = 0x7f080050;
        public static final int ims_screenshare_bg = 0x7f080014;
        public static final int ims_selector_actionbar_text = 0x7f080058;
        public static final int popup_text_selector = 0x7f08005b;
        public static final int ims_screencapture_text_selector = 0x7f080057;
        public static final int ims_timer_setting_text_color = 0x7f08005a;
        public static final int possible_result_points = 0x7f080015;
        public static final int result_minor_text = 0x7f080016;
        public static final int result_points = 0x7f080017;
        public static final int result_text = 0x7f080018;
        public static final int result_view = 0x7f080019;
        public static final int status_text = 0x7f08001a;

        public static final int viewfinder_laser = 0x7f08001b;
        public static final int viewfinder_mask = 0x7f08001c;
        public static final int selece_all_bg_color = 0x7f080048;

        public static final int wizard_button_selector_color = 0x7f08005c;
        public static final int wizard_user_button_selector_color = 0x7f08005d;
    }
    public static final class dimen {
        public static final int AnswerImageHeight=0x7f09003b;

        public static final int AnswerImageWidth=0x7f09003a;

        public static final int ArrowBottomMargin=0x7f09002b;

        public static final int ArrowSideMargin=0x7f09002c;

        public static final int ArrowWidthHeight=0x7f09002a;

        public static final int BoxLayoutBottom=0x7f090030;

        public static final int BoxLayoutTop=0x7f090031;

        public static final int BoxLeft=0x7f090039;

        public static final int DownShift=0x7f09003d;

        public static final int LargeFont=0x7f090024;

        public static final int LeftArrowX=0x7f090029;

        public static final int LessonInfo_TitleMargin=0x7f090040;

        public static final int QuestionItemHeight=0x7f09002d;

        public static final int QuestionItemMargin=0x7f09002f;

        public static final int QuestionItemWidth=0x7f09002e;

        public static final int RightShift=0x7f09003c;

        public static final int TextBottom=0x7f090038;

        public static final int TextLeft=0x7f090035;

        public static final int TextRight=0x7f090037;

        public static final int TextTop=0x7f090036;

        public static final int Value30=0x7f090032;

        public static final int Value32=0x7f090034;

        public static final int Value52=0x7f090033;

        public static final int canvas_height_2_item_layout=0x7f09001d;

        public static final int canvas_width_2_item_layout=0x7f09001c;

        public static final int dialog_height=0x7f090023;

        public static final int dialog_width=0x7f090022;

        public static final int drawing_2_item_height=0x7f090019;

        public static final int drawing_2_item_width=0x7f090016;

        public static final int drawing_2l_padding_top=0x7f09000f;

        public static final int drawing_3_item_height=0x7f09001a;

        public static final int drawing_3_item_width=0x7f090017;

        public static final int drawing_3l_padding_top=0x7f090010;

        public static final int drawing_4_item_height=0x7f09001b;

        public static final int drawing_4_item_width=0x7f090018;

        public static final int drawing_4l_padding_top=0x7f090011;

        public static final int drawing_student_preview_big_item_height=0x7f090015;

        public static final int drawing_student_preview_big_item_width=0x7f090014;

        public static final int drawing_student_preview_item_height=0x7f090013;

        public static final int drawing_student_preview_item_width=0x7f090012;

        public static final int edit_group_student_image_height=0x7f09003f;

        public static final int edit_group_student_image_width=0x7f09003e;

        public static final int height_layout_level1=0x7f090026;

        public static final int height_layout_level2=0x7f090028;

        public static final int item_content_height_2_item_layout=0x7f09000c;

        public static final int item_content_height_3_item_layout=0x7f09000d;

        public static final int item_content_height_4_item_layout=0x7f09000e;

        public static final int item_content_width_2_item_layout=0x7f090009;

        public static final int item_content_width_3_item_layout=0x7f09000a;

        public static final int item_content_width_4_item_layout=0x7f09000b;

        public static final int item_height_2_item_layout=0x7f090001;

        public static final int item_height_3_item_layout=0x7f090004;

        public static final int item_height_4_item_layout=0x7f090007;

        public static final int item_padding_2_item_layout=0x7f090002;

        public static final int item_padding_3_item_layout=0x7f090005;

        public static final int item_padding_4_item_layout=0x7f090008;

        public static final int item_width_2_item_layout=0x7f090000;

        public static final int item_width_3_item_layout=0x7f090003;

        public static final int item_width_4_item_layout=0x7f090006;

        public static final int student_image_height=0x7f090021;

        public static final int student_image_width=0x7f090020;

        public static final int student_item_height=0x7f09001e;

        public static final int student_item_width=0x7f09001f;

        public static final int width_layout_level1=0x7f090025;

        public static final int width_layout_level2=0x7f090027;
    }
    public static final class drawable {
        public static final int ab_tab_selected=0x7f020000;
        public static final int ab_tab_selected_focused=0x7f020001;
        public static final int ab_tab_selected_normal=0x7f020002;
        public static final int ab_tab_selected_pressed=0x7f020003;
        public static final int ab_tab_unselected_focused_pressed=0x7f020004;
        public static final int ab_tab_unselected_pressed=0x7f020005;
        public static final int ab_transparent=0x7f020006;
        public static final int action_bar_btn_full_active=0x7f020007;
        public static final int action_bar_btn_full_normal=0x7f020008;
        public static final int action_bar_btn_full_press=0x7f020009;
        public static final int actionbar_bg=0x7f02000a;
        public static final int actionbar_div=0x7f02000b;
        public static final int anicon_a01_01=0x7f02000c;
        public static final int anicon_a01_02=0x7f02000d;
        public static final int anicon_a01_s_01=0x7f02000e;
        public static final int anicon_a01_s_02=0x7f02000f;
        public static final int anicon_a02_01=0x7f020010;
        public static final int anicon_a02_02=0x7f020011;
        public static final int anicon_a02_s_01=0x7f020012;
        public static final int anicon_a02_s_02=0x7f020013;
        public static final int anicon_a03_01=0x7f020014;
        public static final int anicon_a03_02=0x7f020015;
        public static final int anicon_a03_s_01=0x7f020016;
        public static final int anicon_a03_s_02=0x7f020017;
        public static final int anicon_a04_01=0x7f020018;
        public static final int anicon_a04_02=0x7f020019;
        public static final int anicon_a04_s_01=0x7f02001a;
        public static final int anicon_a04_s_02=0x7f02001b;
        public static final int anicon_a05_01=0x7f02001c;
        public static final int anicon_a05_02=0x7f02001d;
        public static final int anicon_a05_s_01=0x7f02001e;
        public static final int anicon_a05_s_02=0x7f02001f;
        public static final int anicon_a06_01=0x7f020020;
        public static final int anicon_a06_02=0x7f020021;
        public static final int anicon_a06_s_01=0x7f020022;
        public static final int anicon_a06_s_02=0x7f020023;
        public static final int anicon_award_ribbon_01=0x7f020024;
        public static final int anicon_award_ribbon_02=0x7f020025;
        public static final int anicon_b01_01=0x7f020026;
        public static final int anicon_b01_02=0x7f020027;
        public static final int anicon_b01_s_01=0x7f020028;
        public static final int anicon_b01_s_02=0x7f020029;
        public static final int anicon_b02_01=0x7f02002a;
        public static final int anicon_b02_02=0x7f02002b;
        public static final int anicon_b02_s_01=0x7f02002c;
        public static final int anicon_b02_s_02=0x7f02002d;
        public static final int anicon_b03_01=0x7f02002e;
        public static final int anicon_b03_02=0x7f02002f;
        public static final int anicon_b03_s_01=0x7f020030;
        public static final int anicon_b03_s_02=0x7f020031;
        public static final int anicon_b04_01=0x7f020032;
        public static final int anicon_b04_02=0x7f020033;
        public static final int anicon_b04_s_01=0x7f020034;
        public static final int anicon_b04_s_02=0x7f020035;
        public static final int anicon_b05_01=0x7f020036;
        public static final int anicon_b05_02=0x7f020037;
        public static final int anicon_b05_s_01=0x7f020038;
        public static final int anicon_b05_s_02=0x7f020039;
        public static final int anicon_b06_01=0x7f02003a;
        public static final int anicon_b06_02=0x7f02003b;
        public static final int anicon_b06_s_01=0x7f02003c;
        public static final int anicon_b06_s_02=0x7f02003d;
        public static final int anicon_lockscreen=0x7f02003e;
        public static final int anicon_popup_a01_01=0x7f02003f;
        public static final int anicon_popup_a01_02=0x7f020040;
        public static final int anicon_popup_a02_01=0x7f020041;
        public static final int anicon_popup_a02_02=0x7f020042;
        public static final int anicon_popup_a03_01=0x7f020043;
        public static final int anicon_popup_a03_02=0x7f020044;
        public static final int anicon_popup_a04_01=0x7f020045;
        public static final int anicon_popup_a04_02=0x7f020046;
        public static final int anicon_popup_a05_01=0x7f020047;
        public static final int anicon_popup_a05_02=0x7f020048;
        public static final int anicon_popup_a06_01=0x7f020049;
        public static final int anicon_popup_a06_02=0x7f02004a;
        public static final int anicon_popup_b01_01=0x7f02004b;
        public static final int anicon_popup_b01_02=0x7f02004c;
        public static final int anicon_popup_b02_01=0x7f02004d;
        public static final int anicon_popup_b02_02=0x7f02004e;
        public static final int anicon_popup_b03_01=0x7f02004f;
        public static final int anicon_popup_b03_02=0x7f020050;
        public static final int anicon_popup_b04_01=0x7f020051;
        public static final int anicon_popup_b04_02=0x7f020052;
        public static final int anicon_popup_b05_01=0x7f020053;
        public static final int anicon_popup_b05_02=0x7f020054;
        public static final int anicon_popup_b06_01=0x7f020055;
        public static final int anicon_popup_b06_02=0x7f020056;
        public static final int anicon_popup_selected=0x7f020057;
        public static final int article_image_border=0x7f020058;
        public static final int background_01=0x7f020059;
        public static final int background_02=0x7f02005a;
        public static final int background_03=0x7f02005b;
        public static final int background_04=0x7f02005c;
        public static final int background_05=0x7f02005d;
        public static final int background_06=0x7f02005e;
        public static final int background_07=0x7f02005f;
        public static final int background_08=0x7f020060;
        public static final int background_09=0x7f020061;
        public static final int background_10=0x7f020062;
        public static final int background_11=0x7f020063;
        public static final int background_12=0x7f020064;
        public static final int background_13=0x7f020065;
        public static final int background_14=0x7f020066;
        public static final int background_15=0x7f020067;
        public static final int background_16=0x7f020068;
        public static final int background_s=0x7f020069;
        public static final int base_bg=0x7f02006a;
        public static final int basic_contextua_popup_bg=0x7f02006b;
        public static final int basic_new_group_list_add_bg=0x7f02006c;
        public static final int bg_actionbar_notebutton_selector=0x7f02006d;
        public static final int bg_contents_sync_contents=0x7f02006e;
        public static final int bg_contents_sync_popup=0x7f02006f;
        public static final int bg_contents_sync_popup_arrow=0x7f020070;
        public static final int bg_contents_sync_popup_box=0x7f020071;
        public static final int bg_contents_title_p=0x7f020072;
        public static final int bg_contoller_auto_run_popup=0x7f020073;
        public static final int bg_edit_group=0x7f020074;
        public static final int bg_group_normal_r=0x7f020075;
        public static final int bg_group_press_r=0x7f020076;
        public static final int bg_group_press_s=0x7f020077;
        public static final int bg_miniview=0x7f020078;
        public static final int bg_notetool_popup=0x7f020079;
        public static final int bg_screen_share_popup01=0x7f02007a;
        public static final int bg_screen_share_popup02=0x7f02007b;
        public static final int bg_screen_share_popup03=0x7f02007c;
        public static final int bg_screen_share_popup04=0x7f02007d;
        public static final int bg_select_module_popup_01=0x7f02007e;
        public static final int bg_select_module_popup_02=0x7f02007f;
        public static final int bg_select_module_popup_03=0x7f020080;
        public static final int bg_toolbar_single_selector=0x7f020081;
        public static final int btn_add_popup_icon=0x7f020082;
        public static final int btn_checkbox_image_selector=0x7f020083;
        public static final int btn_checkbox_selector=0x7f020084;
        public static final int btn_checkbox_selector_new=0x7f020085;
        public static final int btn_create_poll_popup_add=0x7f020086;
        public static final int btn_create_poll_popup_close=0x7f020087;
        public static final int btn_create_poll_popup_delete=0x7f020088;
        public static final int btn_default=0x7f020089;
        public static final int btn_delete_popup_icon=0x7f02008a;
        public static final int btn_disable=0x7f02008b;
        public static final int btn_focused=0x7f02008c;
        public static final int btn_general_bg=0x7f02008d;
        public static final int btn_general_round_bg=0x7f02008e;
        public static final int btn_monitoring_popup_dial=0x7f02008f;
        public static final int btn_monitoring_popup_dial_back=0x7f020090;
        public static final int btn_monitoring_popup_dial_press=0x7f020091;
        public static final int btn_my_course=0x7f020092;
        public static final int btn_popup_ic_cancel_selector=0x7f020093;
        public static final int btn_popup_ic_done_selector=0x7f020094;
        public static final int btn_pressed=0x7f020095;
        public static final int btn_quiz_creat_bg=0x7f020096;
        public static final int btn_quiz_creat_question=0x7f020097;
        public static final int btn_radio_selector=0x7f020098;
        public static final int btn_selector_action_create_course=0x7f020099;
        public static final int btn_selector_action_edit_course=0x7f02009a;
        public static final int btn_selector_action_signout=0x7f02009b;
        public static final int btn_selector_actionbar_edit_popup=0x7f02009c;
        public static final int btn_selector_background_item=0x7f02009d;
        public static final int btn_selector_backscreen=0x7f02009e;
        public static final int btn_selector_colorpoll=0x7f02009f;
        public static final int btn_selector_common_navigation_list_no_arrow=0x7f0200a0;
        public static final int btn_selector_default=0x7f0200a1;
        public static final int btn_selector_expander_right=0x7f0200a2;
        public static final int btn_selector_file_browser_up=0x7f0200a3;
        public static final int btn_selector_fullscreen=0x7f0200a4;
        public static final int btn_selector_ims_popup_assign=0x7f0200a5;
        public static final int btn_selector_launcher_bubble_down=0x7f0200a6;
        public static final int btn_selector_next=0x7f0200a7;
        public static final int btn_selector_pointer_close=0x7f0200a8;
        public static final int btn_selector_pointer_item=0x7f0200a9;
        public static final int btn_selector_popup_title=0x7f0200aa;
        public static final int btn_selector_previous=0x7f0200ab;
        public static final int btn_selector_quizpoll_group_list_down=0x7f0200ac;
        public static final int btn_selector_quizpoll_group_list_up=0x7f0200ad;
    }
}
