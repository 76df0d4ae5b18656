/*
 * Maps names to fixed integer resource ids for views and layout parts, so code can refer to them
 * by name. Most fields are compile-time constants; a set of them are blank finals given their
 * values in the static initializer, which makes them ordinary runtime reads rather than constants.
 * Nothing here is computed: every value is a literal, and the class holds no instance state.
 */
package app.res;

/**
 * Declared final, so it cannot be subclassed; with no constructor declared, Java supplies a public
 * no-argument one, though an instance would carry no state.
 */
public final class ResourceId {
	/**
	 * A static final int initialised with a literal is a compile-time constant, so javac copies
	 * the number into each class that reads it; changing a value here takes effect elsewhere only
	 * after those classes are recompiled.
	 */
	public static final int action_bar = 2131296276;
	public static final int action_bar_activity_content = 2131296277;
	public static final int action_bar_container = 2131296278;
	public static final int action_bar_root = 2131296279;
	public static final int action_bar_spinner = 2131296280;
	public static final int action_bar_subtitle = 2131296281;
	public static final int action_bar_title = 2131296282;
	public static final int action_container = 2131296283;
	public static final int action_context_bar = 2131296284;
	public static final int action_divider = 2131296285;
	public static final int action_image = 2131296287;
	public static final int action_menu_divider = 2131296288;
	public static final int action_menu_presenter = 2131296289;
	public static final int action_mode_bar = 2131296290;
	public static final int action_mode_bar_stub = 2131296291;
	public static final int action_mode_close_button = 2131296292;
	public static final int action_text = 2131296295;
	public static final int actions = 2131296296;
	public static final int activity_chooser_view_content = 2131296297;
	public static final int add = 2131296298;
	public static final int alertTitle = 2131296299;
	public static final int arrow_down = 2131296302;
	public static final int arrow_left = 2131296303;
	public static final int arrow_right = 2131296304;
	public static final int arrow_up = 2131296305;
	public static final int async = 2131296306;
	public static final int blocking = 2131296310;
	public static final int bottom = 2131296311;
	public static final int btn_close = 2131296320;
	/**
	 * Blank final: Java requires exactly one assignment, made in the static block below; dropping
	 * or duplicating that assignment is a compile error.
	 */
	public static final int btn_del;
	public static final int btn_settings = 2131296337;
	/**
	 * Not a compile-time constant, so it cannot serve as a case label in a switch, unlike
	 * btn_settings just above.
	 */
	public static final int btn_theme;
	public static final int button;
	public static final int buttonPanel = 2131296341;
	public static final int button_separator;
	public static final int cancel_button;
	public static final int checkbox = 2131296352;
	public static final int chronometer = 2131296353;
	public static final int content = 2131296361;
	public static final int contentPanel = 2131296362;
	public static final int custom = 2131296363;
	public static final int customPanel = 2131296364;
	public static final int decor_content_parent = 2131296365;
	public static final int default_activity_button = 2131296366;
	/**
	 * Another class reading this gets the field's value at run time, which first triggers
	 * ResourceId's static initialization if it has not run yet.
	 */
	public static final int ed_value;
	public static final int edit_query = 2131296372;
	public static final int end = 2131296373;
	public static final int expand_activities_button = 2131296376;
	public static final int expanded_menu = 2131296377;
	public static final int forever = 2131296386;
	public static final int group_divider = 2131296400;
	public static final int home = 2131296404;
	public static final int horizontal = 2131296406;
	public static final int icon = 2131296407;
	public static final int icon_group = 2131296408;
	public static final int image;
	public static final int image_bass_boost;
	public static final int impression_container = 2131296414;
	public static final int indicator;
	public static final int info = 2131296416;
	public static final int italic = 2131296418;
	public static final int iv_icon = 2131296419;
	public static final int label;
	public static final int label_tracks;
	public static final int lay_decrease;
	public static final int lay_fade_out;
	public static final int lay_wait;
	public static final int left = 2131296456;
	public static final int letter = 2131296457;
	public static final int line1 = 2131296462;
	public static final int line3 = 2131296463;
	public static final int list;
	public static final int listMode = 2131296465;
	public static final int list_item = 2131296466;
	public static final int message = 2131296471;
	public static final int multiply = 2131296473;
	public static final int negative_button;
	public static final int none = 2131296480;
	public static final int normal = 2131296481;
	public static final int notification_background = 2131296482;
	public static final int notification_main_column = 2131296483;
	public static final int notification_main_column_container = 2131296484;
	public static final int pager;
	public static final int panel = 2131296489;
	public static final int parentPanel = 2131296491;
	public static final int positive_button;
	public static final int privacyPolicyLink;
	public static final int progress_circular = 2131296499;
	public static final int progress_horizontal = 2131296500;
	public static final int radio = 2131296501;
	public static final int right = 2131296505;
	public static final int right_icon = 2131296506;
	public static final int right_side = 2131296507;
	public static final int root_layout;
	public static final int screen = 2131296509;
	public static final int scrollIndicatorDown = 2131296510;
	public static final int scrollIndicatorUp = 2131296511;
	public static final int scrollView = 2131296512;
	public static final int scroll_view = 2131296513;
	public static final int scroller = 2131296514;
	public static final int searchView_btnCancel = 2131296516;
	public static final int searchView_btnHide = 2131296517;
	public static final int searchView_btnSearch = 2131296518;
	public static final int searchView_edCriteria = 2131296519;
	public static final int searchView_waitingView = 2131296520;
	public static final int search_badge = 2131296521;
	public static final int search_bar = 2131296522;
	public static final int search_button = 2131296523;
	public static final int search_close_btn = 2131296524;
	public static final int search_edit_frame = 2131296525;
	public static final int search_go_btn = 2131296526;
	public static final int search_mag_icon = 2131296527;
	public static final int search_plate = 2131296528;
	public static final int search_src_text = 2131296529;
	public static final int search_voice_btn = 2131296530;
	public static final int select_dialog_listview = 2131296533;
	public static final int separator = 2131296534;
	public static final int shortcut = 2131296538;
	public static final int spacer = 2131296543;
	public static final int split_action_bar = 2131296544;
	public static final int src_atop = 2131296548;
	public static final int src_in = 2131296549;
	public static final int src_over = 2131296550;
	public static final int start = 2131296552;
	public static final int submenuarrow = 2131296554;
	public static final int submit_area = 2131296555;
	public static final int tabMode = 2131296556;
	public static final int tag_transition_group = 2131296557;
	public static final int tag_unhandled_key_event_manager = 2131296558;
	public static final int tag_unhandled_key_listeners = 2131296559;
	public static final int text = 2131296562;
	public static final int text2 = 2131296563;
	public static final int textSpacerNoButtons = 2131296564;
	public static final int textSpacerNoTitle = 2131296565;
	public static final int textTitle = 2131296566;
	public static final int text_message = 2131296567;
	public static final int tgl_decrease;
	public static final int tgl_fade_out;
	public static final int tgl_wait;
	public static final int time = 2131296578;
	public static final int title = 2131296579;
	public static final int titleDividerNoCustom = 2131296580;
	public static final int title_template = 2131296581;
	public static final int toast_body = 2131296582;
	public static final int toast_message = 2131296583;
	public static final int top = 2131296584;
	public static final int topPanel = 2131296585;
	public static final int tracks = 2131296586;
	public static final int tv_title = 2131296587;
	public static final int txtMessagePart1 = 2131296588;
	public static final int txtMessagePart3 = 2131296589;
	public static final int txtTitle = 2131296590;
	/**
	 * txt_message is a blank final while txt_message2 just below is a constant, so the two follow
	 * different rules for switch labels and inlining despite their similar names.
	 */
	public static final int txt_message;
	public static final int txt_message2 = 2131296592;
	public static final int txt_message_select_style;
	public static final int txt_message_share;
	public static final int txt_message_write_title;
	public static final int txt_title;
	public static final int uniform = 2131296598;
	public static final int up = 2131296599;
	public static final int vertical = 2131296601;
	public static final int wrap_content = 2131296623;

    /**
     * Runs once, when the class is initialised; reads of compile-time constants such as action_bar
     * do not trigger it, since those values are inlined into the reading class.
     */
    static
    {
        // Assignments follow the declaration order of the blank finals; the order has no effect
        // because each is a plain literal that depends on no other field.
        btn_del = 2131296321;
        btn_theme = 2131296338;
        button = 2131296340;
        button_separator = 2131296344;
        cancel_button = 2131296347;
        ed_value = 2131296371;
        image = 2131296410;
        image_bass_boost = 2131296412;
        indicator = 2131296415;
        label = 2131296425;
        label_tracks = 2131296443;
        lay_decrease = 2131296447;
        lay_fade_out = 2131296449;
        lay_wait = 2131296452;
        list = 2131296464;
        negative_button = 2131296478;
        pager = 2131296488;
        positive_button = 2131296496;
        privacyPolicyLink = 2131296497;
        root_layout = 2131296508;
        tgl_decrease = 2131296570;
        tgl_fade_out = 2131296572;
        tgl_wait = 2131296577;
        txt_message = 2131296591;
        txt_message_select_style = 2131296593;
        txt_message_share = 2131296594;
        txt_message_write_title = 2131296595;
        txt_title = 2131296597;
    }
}
