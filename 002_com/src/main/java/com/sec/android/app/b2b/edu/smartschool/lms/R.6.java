package com.sec.android.app.b2b.edu.smartschool.lms;

/*
 * Generated resource identifier class: the constant ids for course detail, course upload and
 * related screen views.
 */
public final class R {

		public static final class id {

		    public static final int course_details = 2131558913;
		    public static final int course_detil_assignments_submit_add_attachment_item_layout = 2131559036;
		    public static final int course_progressbar = 2131558865;
		    public static final int course_selected_contents = 2131558700;
		    public static final int course_selected_contents_upload = 2131558905;
		    public static final int course_selected_contents_upload_frame_divider = 2131558909;
		    public static final int course_selected_contents_upload_grid_frame = 2131558910;
		    public static final int course_selected_contents_upload_linear_network_error = 2131558904;
		    public static final int course_selected_contents_upload_linear_no_data = 2131558901;
		    public static final int course_selected_contents_upload_listview = 2131558912;
		    public static final int course_selected_contents_upload_no_data_image = 2131558902;
		    public static final int course_selected_contents_upload_no_data_txt = 2131558903;
		    public static final int course_selected_contents_upload_path_layout = 2131558906;
		    public static final int course_selected_contents_upload_progress_bar = 2131558900;
		    public static final int course_selected_contents_upload_select_category_layout = 2131558908;
		    public static final int course_selected_contents_upload_select_main_layout = 2131558907;
		    public static final int course_selected_contents_upload_thumnail_gridview = 2131558911;
		    public static final int course_student_create_group_txt_number = 2131558721;
		    public static final int course_students_frame_viewer = 2131559260;


		    public static final int course_upload_etc_tab = 2131559286;
		    public static final int course_upload_loca_tab_progressContent = 2131559283;
		    public static final int course_upload_local_contents_select_all = 2131559278;
		    public static final int course_upload_local_contents_select_all_check = 2131559279;
		    public static final int course_upload_local_contents_select_category_icon = 2131559280;
		    public static final int course_upload_local_contents_select_category_layout = 2131559281;
		    public static final int course_upload_local_tab = 2131559277;
		    public static final int course_upload_local_tab_linear_no_data = 2131559284;
		    public static final int course_upload_local_tab_progress = 2131559282;
		    public static final int course_upload_server_contents_check_select = 2131558709;
		    public static final int course_upload_server_contents_dim = 2131558714;
		    public static final int course_upload_server_contents_dummy = 2131558715;
		    public static final int course_upload_server_contents_file_icon = 2131558712;
		    public static final int course_upload_server_contents_file_name = 2131558713;
		    public static final int course_upload_server_contents_image_icon = 2131558711;
		    public static final int course_upload_server_contents_linear_layout = 2131558710;
		    public static final int course_upload_server_contents_main_linear_layout = 2131558707;
		    public static final int course_upload_server_contents_name_linear_layout = 2131558708;
		    public static final int course_upload_server_contents_select_all = 2131559268;
		    public static final int course_upload_server_contents_select_all_check = 2131559269;
		    public static final int course_upload_server_contents_select_category_icon = 2131559270;
		    public static final int course_upload_server_contents_select_category_layout = 2131559271;
		    public static final int course_upload_server_line = 2131559272;
		    public static final int course_upload_server_tab = 2131559267;

		    public static final int course_upload_server_tab_linear_no_data = 2131559275;
		    public static final int course_upload_server_tab_progress = 2131559273;
		    public static final int course_upload_server_tab_progressContent = 2131559274;
		    public static final int course_upload_upper_line = 2131559266;


		    	public static final int course_fragme_fragment = 2131559680;

		    public static final int create = 2131560164;
		    public static final int create_course_added_student_number = 2131559331;
		    public static final int create_course_btn_add_student = 2131559330;


			    public static final int course_detail_assignments_report_detail_linear_attach_save_all = 2131558952;
			    public static final int course_detail_assignments_report_detail_student_menu_cancel = 2131560178;
			    public static final int course_detail_assignments_report_detail_student_menu_close = 2131560180;
			    public static final int course_detail_assignments_report_detail_student_menu_done = 2131560179;
			    public static final int course_detail_assignments_report_detail_txt_duration = 2131558946;
			    public static final int course_detail_assignments_report_detail_txt_title = 2131558945;
			    public static final int course_detail_assignments_report_detail_webView_description = 2131558947;
			    public static final int course_detail_assignments_report_list_baseline = 2131559100;
			    public static final int course_detail_assignments_report_list_btn_sort_date = 2131559104;
			    public static final int course_detail_assignments_report_list_btn_sort_score = 2131559102;
			    public static final int course_detail_assignments_report_list_btn_sort_student = 2131559108;
			    public static final int course_detail_assignments_report_list_btn_sort_submitted = 2131559106;
			    public static final int course_detail_assignments_report_list_frame_webView = 2131559092;
			    public static final int course_detail_assignments_report_list_linear_date = 2131559103;
			    public static final int course_detail_assignments_report_list_linear_network_error = 2131559089;
			    public static final int course_detail_assignments_report_list_linear_no_data = 2131559088;
			    public static final int course_detail_assignments_report_list_linear_score = 2131559101;
			    public static final int course_detail_assignments_report_list_linear_student = 2131559107;
			    public static final int course_detail_assignments_report_list_linear_submitted = 2131559105;
			    public static final int course_detail_assignments_report_list_progressbar = 2131559087;
			    public static final int course_detail_assignments_report_list_submitted_list = 2131559086;
			    public static final int course_detail_assignments_report_list_txt_duration = 2131559091;
			    public static final int course_detail_assignments_report_list_txt_title = 2131559090;
			    public static final int course_detail_assignments_report_list_webView_description = 2131559093;
			    public static final int course_detail_assignments_report_ongoing_menu_complete = 2131560182;
			    public static final int course_detail_assignments_report_ongoing_menu_delete = 2131560185;
			    public static final int course_detail_assignments_report_ongoing_menu_edit = 2131560184;
			    public static final int course_detail_assignments_report_ongoing_menu_finish = 2131560181;
			    public static final int course_detail_assignments_report_ongoing_menu_start = 2131560183;
			    public static final int course_detail_assignments_report_quiz_list_linear_student = 2131559068;
			    public static final int course_detail_assignments_report_quiz_list_linear_submitted = 2131559066;
			    public static final int course_detail_assignments_student_report_detail_attach_save_btn = 2131558997;
			    public static final int course_detail_assignments_student_report_detail_attached_layout = 2131558998;
			    public static final int course_detail_assignments_student_report_detail_attached_layout_divider = 2131558994;
			    public static final int course_detail_assignments_student_report_detail_attached_layout_header = 2131558995;
			    public static final int course_detail_assignments_student_report_detail_attached_layout_round_box = 2131558993;
			    public static final int course_detail_assignments_student_report_detail_authorImg = 2131558988;
			    public static final int course_detail_assignments_student_report_detail_authorName = 2131558990;
			    public static final int course_detail_assignments_student_report_detail_author_layout = 2131558987;
			    public static final int course_detail_assignments_student_report_detail_btn_layout = 2131559012;
			    public static final int course_detail_assignments_student_report_detail_btn_next = 2131559014;
			    public static final int course_detail_assignments_student_report_detail_btn_prev = 2131559013;
			    public static final int course_detail_assignments_student_report_detail_complete_comment_layout = 2131559009;
			    public static final int course_detail_assignments_student_report_detail_complete_edit_comment = 2131559011;
			    public static final int course_detail_assignments_student_report_detail_complete_edit_score = 2131559010;
			    public static final int course_detail_assignments_student_report_detail_complete_txt_comment = 2131559008;
			    public static final int course_detail_assignments_student_report_detail_complete_txt_score = 2131559007;
			    public static final int course_detail_assignments_student_report_detail_content_layout = 2131558986;
			    public static final int course_detail_assignments_student_report_detail_content_progressbar = 2131558985;
			    public static final int course_detail_assignments_student_report_detail_contents = 2131558992;
			    public static final int course_detail_assignments_student_report_detail_evaluation_comment_layout = 2131559003;
			    public static final int course_detail_assignments_student_report_detail_evaluation_edit_comment = 2131559005;
			    public static final int course_detail_assignments_student_report_detail_evaluation_edit_score = 2131559002;
			    public static final int course_detail_assignments_student_report_detail_evaluation_layout = 2131558999;
			    public static final int course_detail_assignments_student_report_detail_evaluation_txt_comment = 2131559004;
			    public static final int course_detail_assignments_student_report_detail_evaluation_txt_score = 2131559001;
			    public static final int course_detail_assignments_student_report_detail_linear_attach_save_all = 2131558996;
			    public static final int course_detail_assignments_student_report_detail_linear_complete_score = 2131559006;
			    public static final int course_detail_assignments_student_report_detail_linear_evaluation_score = 2131559000;
			    public static final int course_detail_assignments_student_report_detail_submited_date = 2131558991;
			    public static final int course_detail_assignments_student_report_detail_submited_title = 2131558989;

			    public static final int course_detail_assignments_submit_add_attachment_file_summary = 2131559031;
			    public static final int course_detail_assignments_submit_add_attachment_fold_btn = 2131559035;
			    public static final int course_detail_assignments_submit_add_attachment_layout = 2131559030;
			    public static final int course_detail_assignments_submit_add_attachment_list_deleteall_btn = 2131559033;
			    public static final int course_detail_assignments_submit_add_attachment_list_deleteall_txt = 2131559034;
			    public static final int course_detail_assignments_submit_add_attachment_list_linear_deleteall = 2131559032;
			    public static final int course_detail_assignments_submit_attach_linear_save_all = 2131559022;
			    public static final int course_detail_assignments_submit_attach_save_btn = 2131559023;
			    public static final int course_detail_assignments_submit_attached_layout = 2131559024;
			    public static final int course_detail_assignments_submit_attached_layout_divider = 2131559020;
			    public static final int course_detail_assignments_submit_attached_layout_header = 2131559021;
			    public static final int course_detail_assignments_submit_attached_layout_round_box = 2131559019;
			    public static final int course_detail_assignments_submit_btn_attachment = 2131559029;
			    public static final int course_detail_assignments_submit_content_layout = 2131559038;
			    public static final int course_detail_assignments_submit_description = 2131559028;
			    public static final int course_detail_assignments_submit_description_txt = 2131559018;
			    public static final int course_detail_assignments_submit_dialog_attach_expand_image = 2131559047;

			    public static final int course_detail_assignments_submit_dialog_attach_linear_attach_save_all = 2131559045;
			    public static final int course_detail_assignments_submit_dialog_attach_save_btn = 2131559046;
			    public static final int course_detail_assignments_submit_dialog_attach_save_btn_submitted = 2131559057;
			    public static final int course_detail_assignments_submit_dialog_attached_expand_image = 2131559058;
			    public static final int course_detail_assignments_submit_dialog_attached_layout = 2131559048;
			    public static final int course_detail_assignments_submit_dialog_attached_layout_divider = 2131559043;
			    public static final int course_detail_assignments_submit_dialog_attached_layout_divider_submitted = 2131559054;
			    public static final int course_detail_assignments_submit_dialog_attached_layout_header = 2131559044;
			    public static final int course_detail_assignments_submit_dialog_attached_layout_header_submitted = 2131559055;
			    public static final int course_detail_assignments_submit_dialog_attached_layout_round_box = 2131559042;
			    public static final int course_detail_assignments_submit_dialog_attached_layout_round_box_submitted = 2131559053;
			    public static final int course_detail_assignments_submit_dialog_attached_layout_submitted = 2131559059;
			    public static final int course_detail_assignments_submit_dialog_date_txt = 2131559040;
			    public static final int course_detail_assignments_submit_dialog_description = 2131559052;
			    public static final int course_detail_assignments_submit_dialog_img = 2131559049;
			    public static final int course_detail_assignments_submit_dialog_linear_attach_save_all = 2131559056;
			    public static final int course_detail_assignments_submit_dialog_name = 2131559050;
			    public static final int course_detail_assignments_submit_dialog_report_description_txt = 2131559041;
			    public static final int course_detail_assignments_submit_dialog_title = 2131559051;
			    public static final int course_detail_assignments_submit_dialog_title_txt = 2131559039;
			    public static final int course_detail_assignments_submit_img = 2131559025;
			    public static final int course_detail_assignments_submit_name = 2131559026;
			    public static final int course_detail_assignments_submit_progressbar_layout = 2131559037;
			    public static final int course_detail_assignments_submit_scrollview_main = 2131559015;
			    public static final int course_detail_assignments_submit_title = 2131559027;
			    public static final int course_detail_assignments_submit_txt_duration = 2131559017;
			    public static final int course_detail_assignments_submit_txt_title = 2131559016;
			    public static final int course_detail_assignments_submitted_list_baseline = 2131559076;
			    public static final int course_detail_assignments_submitted_list_row_date = 2131559080;
			    public static final int course_detail_assignments_submitted_list_row_issubmitted_icon = 2131559082;
			    public static final int course_detail_assignments_submitted_list_row_linear_date = 2131559079;
			    public static final int course_detail_assignments_submitted_list_row_linear_score = 2131559077;
			    public static final int course_detail_assignments_submitted_list_row_linear_student = 2131559083;
			    public static final int course_detail_assignments_submitted_list_row_linear_submitted = 2131559081;
			    public static final int course_detail_assignments_submitted_list_row_name_txt = 2131559085;
			    public static final int course_detail_assignments_submitted_list_row_score_txt = 2131559078;
			    public static final int course_detail_assignments_submitted_list_row_thumb = 2131559084;
			    public static final int course_detail_assignments_submitted_quiz_list = 2131559071;
			    public static final int course_detail_assignments_submitted_quiz_list_baseline = 2131559062;
			    public static final int course_detail_assignments_submitted_quiz_list_btn_score = 2131559064;
			    public static final int course_detail_assignments_submitted_quiz_list_btn_student = 2131559070;
			    public static final int course_detail_assignments_submitted_quiz_list_btn_submitted = 2131559067;
			    public static final int course_detail_assignments_submitted_quiz_list_description = 2131559061;
			    public static final int course_detail_assignments_submitted_quiz_list_frame_chart = 2131559075;
			    public static final int course_detail_assignments_submitted_quiz_list_linear_date = 2131559065;
			    public static final int course_detail_assignments_submitted_quiz_list_linear_list = 2131559060;
			    public static final int course_detail_assignments_submitted_quiz_list_network_error = 2131559074;
			    public static final int course_detail_assignments_submitted_quiz_list_no_data = 2131559073;
			    public static final int course_detail_assignments_submitted_quiz_list_progressbar = 2131559072;
			    public static final int course_detail_assignments_submitted_quiz_list_row_linear_score = 2131559063;
			    public static final int course_detail_assignments_submitted_quiz_list_title_txt = 2131559069;
			    public static final int course_detail_course_list_network_error = 2131559123;
			    public static final int course_detail_course_list_no_data = 2131559122;
			    public static final int course_detail_course_list_progress = 2131559121;
			    public static final int course_detail_course_list_spinner = 2131559120;
			    public static final int course_detail_course_list_title = 2131559119;
			    public static final int course_detail_coursefiles_reorder_btn_reorder = 2131559126;
			    public static final int course_detail_coursefiles_reorder_drag_btn_reorder = 2131559130;
			    public static final int course_detail_coursefiles_reorder_drag_frame = 2131559129;
			    public static final int course_detail_coursefiles_reorder_drag_img_thumb = 2131559131;
			    public static final int course_detail_coursefiles_reorder_drag_txt_filename = 2131559132;
			    public static final int course_detail_coursefiles_reorder_grid_cell_img_thumb = 2131559127;
			    public static final int course_detail_coursefiles_reorder_grid_cell_layout = 2131559125;
			    public static final int course_detail_coursefiles_reorder_grid_cell_txt_filename = 2131559128;
			    public static final int course_detail_coursefiles_select_cell_txt_filename = 2131559137;

			    public static final int course_detail_coursefiles_select_img_thumb = 2131559136;
			    public static final int course_detail_edit_module_desc_etxt = 2131559152;
			    public static final int course_detail_edit_module_name_etxt = 2131559151;
			    public static final int course_detail_frame_modules = 2131558914;

			    public static final int course_detail_frame_overview = 2131558915;
			    public static final int course_detail_join_button_frame_layout = 2131559182;
			    public static final int course_detail_modules_assignments_grid_cell_btn_report_state = 2131559157;
			    public static final int course_detail_modules_assignments_grid_cell_txt_date = 2131559156;
			    public static final int course_detail_modules_assignments_grid_cell_txt_name = 2131559154;
			    public static final int course_detail_modules_assignments_grid_cell_txt_submitCount = 2131559155;
			    public static final int course_detail_modules_coursefiles_grid_cell_download_cancel = 2131559164;
			    public static final int course_detail_modules_coursefiles_grid_cell_download_completed = 2131559163;
			    public static final int course_detail_modules_coursefiles_grid_cell_download_interminate_progressbar = 2131559162;
			    public static final int course_detail_modules_coursefiles_grid_cell_download_progressbar = 2131559161;
			    public static final int course_detail_modules_coursefiles_grid_cell_img_thumb = 2131559159;
			    public static final int course_detail_modules_coursefiles_grid_cell_txt_filename = 2131559160;
			    public static final int course_detail_modules_coursefiles_select_cell_checkbox = 2131559135;
			    public static final int course_detail_modules_coursefiles_select_cell_download_cancel = 2131559141;
			    public static final int course_detail_modules_coursefiles_select_cell_download_completed = 2131559140;
			    public static final int course_detail_modules_coursefiles_select_download_interminate_progressbar = 2131559139;
			    public static final int course_detail_modules_coursefiles_select_download_progressbar = 2131559138;
			    public static final int course_detail_modules_elist_child_add_image = 2131559173;
			    public static final int course_detail_modules_elist_child_assignments_contents_grid = 2131559166;
			    public static final int course_detail_modules_elist_child_assignments_contents_main = 2131559165;
			    public static final int course_detail_modules_elist_child_coursefiles_contents_grid = 2131559168;
			    public static final int course_detail_modules_elist_child_coursefiles_contents_main = 2131559167;
			    public static final int course_detail_modules_elist_child_dummy_bg = 2131559169;
			    public static final int course_detail_modules_elist_child_dummy_ring_bottom_left = 2131559170;
			    public static final int course_detail_modules_elist_child_dummy_ring_bottom_right = 2131559171;
			    public static final int course_detail_modules_elist_child_frame_bg = 2131559172;
			    public static final int course_detail_modules_elist_child_txt_description = 2131559174;
			    public static final int course_detail_modules_elist_footer_frame_contents = 2131559175;
			    public static final int course_detail_modules_elist_footer_ring_top_left = 2131559178;
			    public static final int course_detail_modules_elist_footer_ring_top_left_middle = 2131559176;
			    public static final int course_detail_modules_elist_footer_ring_top_right = 2131559179;
			    public static final int course_detail_modules_elist_footer_ring_top_right_middle = 2131559177;
			    public static final int course_detail_modules_elist_footer_txt_add = 2131559180;
			    public static final int course_detail_modules_elist_group_btn_edit = 2131559187;
			    public static final int course_detail_modules_elist_group_btn_play = 2131559183;
			    public static final int course_detail_modules_elist_group_btn_play_small = 2131559200;
			    public static final int course_detail_modules_elist_group_btn_play_very_small = 2131559184;
			    public static final int course_detail_modules_elist_group_btn_reorder = 2131559202;
			    public static final int course_detail_modules_elist_group_cb_activiate = 2131559185;
			    public static final int course_detail_modules_elist_group_collapse_b_image = 2131559199;
			    public static final int course_detail_modules_elist_group_collapse_m_image = 2131559198;
			    public static final int course_detail_modules_elist_group_collapse_ring_top_left_middle = 2131559203;
			    public static final int course_detail_modules_elist_group_collapse_ring_top_right_middle = 2131559204;
			    public static final int course_detail_modules_elist_group_collapse_t_image = 2131559197;

			    public static final int course_detail_modules_elist_group_frame_contents = 2131559181;
			    public static final int course_detail_modules_elist_group_frame_contents_ring = 2131559193;
			    public static final int course_detail_modules_elist_group_ring_bottom_left = 2131559205;
			    public static final int course_detail_modules_elist_group_ring_bottom_right = 2131559206;
			    public static final int course_detail_modules_elist_group_ring_top_left = 2131559190;
			    public static final int course_detail_modules_elist_group_ring_top_left_middle = 2131559189;
			    public static final int course_detail_modules_elist_group_ring_top_right = 2131559192;
			    public static final int course_detail_modules_elist_group_ring_top_right_middle = 2131559191;
			    public static final int course_detail_modules_elist_group_txt_module_description = 2131559188;
			    public static final int course_detail_modules_elist_group_txt_module_endTime = 2131559201;


			    public static final int course_detail_modules_elist_group_txt_module_name = 2131559186;


			    public static final int course_detail_modules_elist_header_cb_selectall = 2131559210;
			    public static final int course_detail_modules_elist_header_contents_main = 2131559207;
			    public static final int course_detail_modules_elist_header_contents_top_space = 2131559208;
			    public static final int course_detail_modules_elist_header_frame_selectall = 2131559209;


			    public static final int course_detail_modules_eslit_group_checkbox = 2131559195;
			    public static final int course_detail_modules_eslit_group_dummsy = 2131559196;
			    public static final int course_detail_modules_eslit_group_dummy = 2131559194;

			    public static final int course_detail_modules_shadow_btn_play = 2131559212;
			    public static final int course_detail_modules_shadow_btn_play_small = 2131559213;
			    public static final int course_detail_modules_shadow_btn_reorder = 2131559216;
			    public static final int course_detail_modules_shadow_frame_contents = 2131559211;
			    public static final int course_detail_modules_shadow_txt_module_endTime = 2131559215;
			    public static final int course_detail_modules_shadow_txt_module_name = 2131559214;



			    public static final int course_detail_overview_row_assignment_add = 2131559232;
			    public static final int course_detail_overview_row_assignment_delete = 2131559234;
			    public static final int course_detail_overview_row_assignment_progress = 2131559231;
			    public static final int course_detail_overview_row_assignment_send_quizbank = 2131559233;
			    public static final int course_detail_overview_row_assignment_title = 2131559230;
			    public static final int course_detail_overview_row_coursefiles_delete = 2131559239;
			    public static final int course_detail_overview_row_coursefiles_download = 2131559238;
			    public static final int course_detail_overview_row_coursefiles_progress = 2131559236;
			    public static final int course_detail_overview_row_coursefiles_reorder = 2131559240;
			    public static final int course_detail_overview_row_coursefiles_title = 2131559235;
			    public static final int course_detail_overview_row_coursefiles_upload = 2131559237;
			    public static final int course_detail_progress = 2131558916;
			    public static final int course_detail_search_linear_content = 2131559245;
			    public static final int course_detail_search_linear_network_error = 2131559244;
			    public static final int course_detail_search_linear_no_data = 2131559242;
			    public static final int course_detail_search_linear_no_data_txt = 2131559243;
			    public static final int course_detail_search_listview = 2131559246;
			    public static final int course_detail_search_progress_bar = 2131559241;

			    public static final int course_image_txt_question = 2131558529;
				public static final int course_image_txt1 = 2131558531;
				public static final int course_image_txt2 = 2131558532;
				public static final int course_image_view = 2131558528;

		}

}
