/*
 * Holds a flat table of int identifiers in public static final fields, read by other classes by
 * field name. Most fields get their value in the declaration itself, so Java treats them as
 * constant variables. The compiler copies such values into each class that uses them, and they can
 * serve as switch case labels. A few fields are declared with no value and are assigned once in
 * the static initializer when this class is initialized. Those are not constant variables: callers
 * read them at run time, and they cannot be used as case labels. The class is final and holds only
 * static state, so nothing here depends on an instance.
 */
package app.ui.resources;

/**
	Drawable resource ids.
*/

public
final
class
DrawableIds
{
	/**
	 * All fields share this one declaration, so every name has the same public static final int
	 * type. A name written with = and a literal is fixed at compile time. A bare name ends its
	 * entry with a comma and must be given exactly one value in the static block below, or
	 * compilation fails. Eight names are left bare this way: strip_tab_shadow, strip_tab_shadow_v,
	 * dot_indicator_circle_foreground, impression_view_footer, uni_fab_shadow,
	 * impression_view_badge, custom_image_button_background and
	 * custom_image_button_circle_background. Adding a bare name without adding its assignment
	 * below is a compile error. Assigning a name twice, here or below, is also rejected.
	 */
	public static final
	int
		base_title_top = 											2131230876,
		base_cover_album = 											2131230811,

		base_radiobutton_on = 										2131230853,
		base_radiobutton_off = 										2131230852,
		base_spinner_background_on = 								2131230859,
		base_breaker_v = 											2131230806,
		base_button_tools = 										2131230807,
		base_button_tools_selector = 								2131230810,
		base_musicbar_background = 									2131230847,
		base_musicbar_pointer = 									2131230849,
		base_musicbar_foreground = 									2131230848,
		base_search_view_background = 								2131230854,
		base_volume_background = 									2131230878,
		base_volume_foreground = 									2131230879,
		base_volume_track = 										2131230882,
		base_volume_pointer_off = 									2131230881,
		base_volume_pointer = 										2131230880,
		base_button_tools_pressed = 								2131230809,
		base_key_play = 											2131230834,
		base_key_play_pressed = 									2131230835,
		base_fab_action_background = 								2131230827,
		base_spinner_background_off = 								2131230858,
		base_tgl_generic_on = 										2131230866,
		base_tgl_generic_off = 										2131230865,
		base_vu_clip_red = 											2131230884,
		base_vu_clip_gray = 										2131230883,
		impression_view_cover_shadow = 								2131231155,
		impression_border = 										2131231147,
		base_seekbar_thumb_on = 									2131230857,
		base_seekbar_thumb_off = 									2131230856,
		base_seekbar_background = 									2131230855,

		base_key_stop = 											2131230842,
		base_key_stop_pressed = 									2131230844,
		base_key_stop_fired = 										2131230843,

		base_key_prev = 											2131230836,
		base_key_prev_pressed = 									2131230839,
		base_key_next = 											2131230830,
		base_key_next_pressed = 									2131230833,

		base_key_rwd = 												2131230840,
		base_key_rwd_pressed = 										2131230841,
		base_key_fwd = 												2131230828,
		base_key_fwd_pressed = 										2131230829,

		base_key_prev2 = 											2131230837,
		base_key_prev2_pressed = 									2131230838,
		base_key_next2 = 											2131230831,
		base_key_next2_pressed = 									2131230832,

		base_tgl_shuffle_on = 										2131230871,
		base_tgl_shuffle_off = 										2131230870,
		base_tgl_repeat_on = 										2131230869,
		base_tgl_repeat_off = 										2131230868,
		base_tgl_generic_x = 										2131230867,

		base_title_bottom = 										2131230872,
		base_toggle_generic = 										2131230877,
		abc_seekbar_track_material = 								2131230784,
		base_list_btn_background_selector = 						2131230845,
		base_list_btn_background_selector_x = 						2131230846,
		base_switch = 												2131230860,
		base_switch_pressed = 										2131230862,
		base_switch_disabled = 										2131230861,
		base_cover_genre =                                          2131230817,
		base_cover_artist =                                         2131230813,
		base_cover_folder =                                         2131230816,
		base_cover_song =                                           2131230820,
		base_cover_mask_small =                                     2131230819,
		base_cover_mask_large =                                     2131230818,
		base_cover_album_large =                                    2131230812,
		base_cover_empty_large =                                    2131230814,
		base_cover_empty_small =                                    2131230815,

		base_qa_arrow =                                         2131230850,
		base_qa_background =                                    2131230851,

		xb_tap_to_enable_bg =										2131231337,
		xb_breaker_h =												2131231269,
		xb_breaker_hl =												2131231270,
		xb_breaker_v =												2131231271,
		widget_shadow_large =										2131231262,
		widget_shadow_small =										2131231264,

		xd_breaker_h =												2131231456,
		xd_breaker_v =												2131231458,
		xd_breaker_hl =												2131231457,

		notify_panel_notification_icon_bg =							2131231170,
		abc_tab_indicator_mtrl_alpha =								2131230790,

		base_breaker_h =                                            2131230804,
		base_breaker_hl =                                           2131230805,
		base_tab_h =
			2131230863,

		base_tab_v =                                                2131230864,

		base_title_center =                                         2131230873,
		base_title_grip =                                           2131230874,
		base_title_name =                                           2131230875,

		abc_vector_test = 2131230803,

		ic_menu =                                                   2131231103,

		ic_close =                                                  2131231089,

		ic_play =                                                   2131231118,
		ic_stop =                                                   2131231137,

		ic_settings =                                               2131231132,

		ic_volume_level =                                           2131231141,
		ic_volume_level_off =                                       2131231142,

		ic_play_twice = 2131231119,

		ic_refresh =                                                2131231122,

		ic_share =                                                  2131231133,

		ic_help =                                                   2131231095,

		ic_zoom_in =                                                2131231143,
		ic_zoom_out =                                               2131231145,
		ic_zoom_mid =                                               2131231144,


		ic_brush =                                                  2131231088,

		ic_del =																				2131231091,
		ic_common =                                               2131231090,


		ic_search =                                                  2131231124,
		ic_star =                                                  2131231136,

		ic_add =                                                2131231087,
		ic_trash_can =                                                2131231138,

		ic_view_as_list =                                                2131231139,
		ic_view_as_tile =                                                2131231140,
		ic_playlist =                                                2131231120,
		ic_sort =                                                2131231135,
		ic_sleep_timer =                                                2131231134,
		ic_no_ads =                                                2131231109,
		ic_info =                                                2131231096,
		ic_levels =                                                2131231098,
		ic_selection =                                                2131231131,

		ic_move_left =                                                2131231105,
		ic_move_right =                                                2131231106,
		ic_move_up =                                                2131231107,
		ic_move_down =                                                2131231104,
		ic_media_close =                                                2131231102,
		ic_new =                                                2131231108,

		ic_save =                                                2131231123,
		ic_load =                                                2131231099,


		ic_favorites =															2131231094,


		tab_ic_folders =															2131231177,
		tab_ic_genres =				2131231178,
		tab_ic_songs =																		2131231181,
		tab_ic_artists =						2131231175,


		tab_ic_turns =															2131231182,

		tab_ic_albums =						2131231174,
		tab_ic_vinyls =							2131231183,
		tab_ic_volume =							2131231184,
		tab_ic_settings =						2131231180,
		icon_new = 	2131231146,

		ic_eq =                                                2131231092,
		ic_eq_user =                                                2131231093,

		ic_plus_bass_boost =                                                2131231121,
		ic_select_all =                                         2131231125,
		ic_select_none =                                        2131231127,
		ic_select_plus =                                        2131231129,
		ic_select_play =                                        2131231128,
		ic_select_save =                                        2131231130,
		ic_select_del =                                         2131231126,


		notification_action_background =							2131231159,
		notification_icon_background =                                                2131231166,


		tooltip_frame_dark =                                                2131231185,
		tooltip_frame_light =                                                2131231186,


		notification_bg =                                                2131231160,
		notification_bg_low =                                                2131231161,
		notification_bg_normal =                                                2131231164,
		notification_template_icon_bg =                                                2131231167,
		notification_template_icon_low_bg =                                                2131231168,
		notification_tile_bg =                                                2131231169,

		strip_tab_shadow,
		strip_tab_shadow_v,
		abc_ab_share_pack_mtrl_alpha =                                                2131230720,
		abc_action_bar_item_background_material =                                                2131230721,
		abc_btn_borderless_material =                                                2131230722,
		abc_btn_check_material =                                                2131230723,
		abc_btn_check_to_on_mtrl_000 =                                                2131230724,
		abc_btn_check_to_on_mtrl_015 =                                                2131230725,
		abc_btn_colored_material =                                                2131230726,
		abc_btn_default_mtrl_shape =                                                2131230727,
		abc_btn_radio_material =                                                2131230728,
		abc_btn_radio_to_on_mtrl_000 =                                                2131230729,
		abc_btn_radio_to_on_mtrl_015 =                                                2131230730,
		abc_btn_switch_to_on_mtrl_00001 =                                                2131230731,
		abc_btn_switch_to_on_mtrl_00012 =                                                2131230732,
		abc_cab_background_internal_bg =                                                2131230733,
		abc_cab_background_top_material =                                                2131230734,
		abc_cab_background_top_mtrl_alpha =                                                2131230735,
		abc_control_background_material =                                                2131230736,
		abc_dialog_material_background =                                                2131230737,
		abc_edit_text_material =                                                2131230738,
		abc_ic_ab_back_material =                                                2131230739,
		abc_ic_arrow_drop_right_black_24dp =                                                2131230740,
		abc_ic_clear_material =                                                2131230741,
		abc_ic_commit_search_api_mtrl_alpha =                                                2131230742,
		abc_ic_go_search_api_material =                                                2131230743,
		abc_ic_menu_copy_mtrl_am_alpha =                                                2131230744,
		abc_ic_menu_cut_mtrl_alpha =                                                2131230745,
		abc_ic_menu_overflow_material =                                                2131230746,
		abc_ic_menu_paste_mtrl_am_alpha =                                                2131230747,
		abc_ic_menu_selectall_mtrl_alpha =                                                2131230748,
		abc_ic_menu_share_mtrl_alpha =                                                2131230749,
		abc_ic_search_api_material =                                                2131230750,
		abc_ic_star_black_16dp =                                                2131230751,
		abc_ic_star_black_36dp =                                                2131230752,
		abc_ic_star_black_48dp =                                                2131230753,
		abc_ic_star_half_black_16dp =                                                2131230754,
		abc_ic_star_half_black_36dp =                                                2131230755,
		abc_ic_star_half_black_48dp =                                                2131230756,
		abc_ic_voice_search_api_material =                                                2131230757,
		abc_item_background_holo_dark =                                                2131230758,
		abc_item_background_holo_light =                                                2131230759,
		abc_list_divider_material =                                                2131230760,
		abc_list_divider_mtrl_alpha =                                                2131230761,
		abc_list_focused_holo =                                                2131230762,
		abc_list_longpressed_holo =                                                2131230763,
		abc_list_pressed_holo_dark =                                                2131230764,
		abc_list_pressed_holo_light =                                                2131230765,
		abc_list_selector_background_transition_holo_dark =                                                2131230766,
		abc_list_selector_background_transition_holo_light =                                                2131230767,
		abc_list_selector_disabled_holo_dark =                                                2131230768,
		abc_list_selector_disabled_holo_light =                                                2131230769,
		abc_list_selector_holo_dark =                                                2131230770,
		abc_list_selector_holo_light =                                                2131230771,
		abc_menu_hardkey_panel_mtrl_mult =                                                2131230772,
		abc_popup_background_mtrl_mult =                                                2131230773,
		abc_ratingbar_indicator_material =                                                2131230774,
		abc_ratingbar_material =                                                2131230775,
		abc_ratingbar_small_material =                                                2131230776,
		abc_scrubber_control_off_mtrl_alpha =                                                2131230777,
		abc_scrubber_control_to_pressed_mtrl_000 =                                                2131230778,
		abc_scrubber_control_to_pressed_mtrl_005 =                                                2131230779,
		abc_scrubber_primary_mtrl_alpha =                                                2131230780,
		abc_scrubber_track_mtrl_alpha =                                                2131230781,
		abc_seekbar_thumb_material =                                                2131230782,
		abc_seekbar_tick_mark_material =                                                2131230783,
		abc_spinner_mtrl_am_alpha =                                                2131230785,
		abc_spinner_textfield_background_material =                                                2131230786,
		abc_switch_thumb_material =                                                2131230787,
		abc_switch_track_mtrl_alpha =                                                2131230788,
		abc_tab_indicator_material =                                                2131230789,
		abc_text_cursor_material =                                                2131230791,
		abc_text_select_handle_left_mtrl_dark =                                                2131230792,
		abc_text_select_handle_left_mtrl_light =                                                2131230793,
		abc_text_select_handle_middle_mtrl_dark =                                                2131230794,
		abc_text_select_handle_middle_mtrl_light =                                                2131230795,
		abc_text_select_handle_right_mtrl_dark =                                                2131230796,
		abc_text_select_handle_right_mtrl_light =                                                2131230797,
		abc_textfield_activated_mtrl_alpha =                                                2131230798,
		abc_textfield_default_mtrl_alpha =                                                2131230799,
		abc_textfield_search_activated_mtrl_alpha =                                                2131230800,
		abc_textfield_search_default_mtrl_alpha =                                                2131230801,
		abc_textfield_search_material =                                                2131230802,


		notification_bg_low_normal =                                                2131231162,
		notification_bg_low_pressed =                                                2131231163,
		notification_bg_normal_pressed =                                                2131231165,
		dot_indicator_circle_foreground,
		impression_view_footer,

		uni_fab_shadow,
		impression_view_badge,

		search_view_button_background =                                                2131231171,
		custom_image_button_background,
		custom_image_button_circle_background
		;

	/**
	 * Runs once, when this class is first initialized, and gives each blank final field from the
	 * declaration its only value. None of these assignments reads another field, so their order
	 * carries no meaning, and they can be reordered freely. Because these values are not
	 * compile-time constants, code that reads them triggers class initialization and gets the
	 * value at run time rather than a copy baked in at compile time.
	 */
	static
	{
		// If this pair moves into the declaration with initializers, they become compile-time
		// constants. Classes that read them would then need recompiling to see a later change.
		custom_image_button_background = 2131231082;
		custom_image_button_circle_background = 2131231083;
		// The matching field in DotIndicatorIds is set the same way, in a static block, so neither
		// value is inlined into callers.
		dot_indicator_circle_foreground = 2131231084;
		impression_view_badge = 2131231148;
		impression_view_footer = 2131231156;
		// Both strip tab shadow fields are set here rather than in the declaration, where they sit
		// next to each other with no initializer.
		strip_tab_shadow = 2131231172;
		strip_tab_shadow_v = 2131231173;
		// This is the last blank final. After this line all eight are assigned, which the compiler
		// checks before accepting the class.
		uni_fab_shadow = 2131231187;
	}

}
