package gz.lifesense.pedometer;

/**
 * Each constant is an Android resource ID for a drawable, laid out as 0xPPTTEEEE. PP is the
 * package byte, 0x7f for the app's own resources; TT is the type byte, 0x02 for every entry here;
 * EEEE is the entry's index within that type. The numbers must match the resource table packaged
 * with the app. A lookup such as Resources.getDrawable(id) resolves only by this number, so an
 * edited value points at a different image or throws Resources.NotFoundException.
 */
public final class R$drawable {
    /**
     * Entry indices start at 0x0000 and rise by one per line with no gaps. Names appear in ASCII
     * order, so "a" precedes "a1" and "a2", and all three precede "abc_...". Adding or removing a
     * drawable shifts the index of every name that sorts after it.
     */
    public static final int a = 0x7f020000;
    public static final int a1 = 0x7f020001;
    public static final int a2 = 0x7f020002;
    /**
     * The abc_ block runs from 0x0003 to 0x0059 without gaps. It sorts ahead of "add" because 'b'
     * is lower than 'd'.
     */
    public static final int abc_ab_bottom_solid_dark_holo = 0x7f020003;
    public static final int abc_ab_bottom_solid_light_holo = 0x7f020004;
    public static final int abc_ab_bottom_transparent_dark_holo = 0x7f020005;
    public static final int abc_ab_bottom_transparent_light_holo = 0x7f020006;
    public static final int abc_ab_share_pack_holo_dark = 0x7f020007;
    public static final int abc_ab_share_pack_holo_light = 0x7f020008;
    public static final int abc_ab_solid_dark_holo = 0x7f020009;
    public static final int abc_ab_solid_light_holo = 0x7f02000a;
    public static final int abc_ab_stacked_solid_dark_holo = 0x7f02000b;
    public static final int abc_ab_stacked_solid_light_holo = 0x7f02000c;
    public static final int abc_ab_stacked_transparent_dark_holo = 0x7f02000d;
    public static final int abc_ab_stacked_transparent_light_holo = 0x7f02000e;
    public static final int abc_ab_transparent_dark_holo = 0x7f02000f;
    public static final int abc_ab_transparent_light_holo = 0x7f020010;
    public static final int abc_cab_background_bottom_holo_dark = 0x7f020011;
    public static final int abc_cab_background_bottom_holo_light = 0x7f020012;
    public static final int abc_cab_background_top_holo_dark = 0x7f020013;
    public static final int abc_cab_background_top_holo_light = 0x7f020014;
    public static final int abc_ic_ab_back_holo_dark = 0x7f020015;
    public static final int abc_ic_ab_back_holo_light = 0x7f020016;
    public static final int abc_ic_cab_done_holo_dark = 0x7f020017;
    public static final int abc_ic_cab_done_holo_light = 0x7f020018;
    public static final int abc_ic_clear = 0x7f020019;
    public static final int abc_ic_clear_disabled = 0x7f02001a;
    public static final int abc_ic_clear_holo_light = 0x7f02001b;
    public static final int abc_ic_clear_normal = 0x7f02001c;
    public static final int abc_ic_clear_search_api_disabled_holo_light = 0x7f02001d;
    public static final int abc_ic_clear_search_api_holo_light = 0x7f02001e;
    public static final int abc_ic_commit_search_api_holo_dark = 0x7f02001f;
    public static final int abc_ic_commit_search_api_holo_light = 0x7f020020;
    public static final int abc_ic_go = 0x7f020021;
    public static final int abc_ic_go_search_api_holo_light = 0x7f020022;
    public static final int abc_ic_menu_moreoverflow_normal_holo_dark = 0x7f020023;
    public static final int abc_ic_menu_moreoverflow_normal_holo_light = 0x7f020024;
    public static final int abc_ic_menu_share_holo_dark = 0x7f020025;
    public static final int abc_ic_menu_share_holo_light = 0x7f020026;
    public static final int abc_ic_search = 0x7f020027;
    public static final int abc_ic_search_api_holo_light = 0x7f020028;
    public static final int abc_ic_voice_search = 0x7f020029;
    public static final int abc_ic_voice_search_api_holo_light = 0x7f02002a;
    public static final int abc_item_background_holo_dark = 0x7f02002b;
    public static final int abc_item_background_holo_light = 0x7f02002c;
    public static final int abc_list_divider_holo_dark = 0x7f02002d;
    public static final int abc_list_divider_holo_light = 0x7f02002e;
    public static final int abc_list_focused_holo = 0x7f02002f;
    public static final int abc_list_longpressed_holo = 0x7f020030;
    public static final int abc_list_pressed_holo_dark = 0x7f020031;
    public static final int abc_list_pressed_holo_light = 0x7f020032;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f020033;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f020034;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f020035;
    public static final int abc_list_selector_disabled_holo_light = 0x7f020036;
    public static final int abc_list_selector_holo_dark = 0x7f020037;
    public static final int abc_list_selector_holo_light = 0x7f020038;
    public static final int abc_menu_dropdown_panel_holo_dark = 0x7f020039;
    public static final int abc_menu_dropdown_panel_holo_light = 0x7f02003a;
    public static final int abc_menu_hardkey_panel_holo_dark = 0x7f02003b;
    public static final int abc_menu_hardkey_panel_holo_light = 0x7f02003c;
    public static final int abc_search_dropdown_dark = 0x7f02003d;
    public static final int abc_search_dropdown_light = 0x7f02003e;
    public static final int abc_spinner_ab_default_holo_dark = 0x7f02003f;
    public static final int abc_spinner_ab_default_holo_light = 0x7f020040;
    public static final int abc_spinner_ab_disabled_holo_dark = 0x7f020041;
    public static final int abc_spinner_ab_disabled_holo_light = 0x7f020042;
    public static final int abc_spinner_ab_focused_holo_dark = 0x7f020043;
    public static final int abc_spinner_ab_focused_holo_light = 0x7f020044;
    public static final int abc_spinner_ab_holo_dark = 0x7f020045;
    public static final int abc_spinner_ab_holo_light = 0x7f020046;
    public static final int abc_spinner_ab_pressed_holo_dark = 0x7f020047;
    public static final int abc_spinner_ab_pressed_holo_light = 0x7f020048;
    public static final int abc_tab_indicator_ab_holo = 0x7f020049;
    public static final int abc_tab_selected_focused_holo = 0x7f02004a;
    public static final int abc_tab_selected_holo = 0x7f02004b;
    public static final int abc_tab_selected_pressed_holo = 0x7f02004c;
    public static final int abc_tab_unselected_pressed_holo = 0x7f02004d;
    public static final int abc_textfield_search_default_holo_dark = 0x7f02004e;
    public static final int abc_textfield_search_default_holo_light = 0x7f02004f;
    public static final int abc_textfield_search_right_default_holo_dark = 0x7f020050;
    public static final int abc_textfield_search_right_default_holo_light = 0x7f020051;
    public static final int abc_textfield_search_right_selected_holo_dark = 0x7f020052;
    public static final int abc_textfield_search_right_selected_holo_light = 0x7f020053;
    public static final int abc_textfield_search_selected_holo_dark = 0x7f020054;
    public static final int abc_textfield_search_selected_holo_light = 0x7f020055;
    public static final int abc_textfield_searchview_holo_dark = 0x7f020056;
    public static final int abc_textfield_searchview_holo_light = 0x7f020057;
    public static final int abc_textfield_searchview_right_holo_dark = 0x7f020058;
    public static final int abc_textfield_searchview_right_holo_light = 0x7f020059;
    /**
     * As a worked example, 0x7f02005a splits into package 0x7f, type 0x02 and entry 0x005a. That
     * entry is 90 in decimal, the 91st name in this class, counting "a" as entry 0.
     */
    public static final int add = 0x7f02005a;
    public static final int advice = 0x7f02005b;
    public static final int avatar_man = 0x7f02005c;
    public static final int avatar_woman = 0x7f02005d;
    public static final int back = 0x7f02005e;
    public static final int baricon = 0x7f02005f;
    public static final int bg_bottom_line = 0x7f020060;
    public static final int bon = 0x7f020061;
    public static final int border_bg = 0x7f020062;
    public static final int bottom_bg = 0x7f020063;
    public static final int btn_weight_list = 0x7f020064;
    public static final int button = 0x7f020065;
    public static final int camera = 0x7f020066;
    public static final int camera1 = 0x7f020067;
    public static final int camera_default = 0x7f020068;
    public static final int chart_arrow_left = 0x7f020069;
    public static final int chart_arrow_left_gray = 0x7f02006a;
    public static final int chart_arrow_right = 0x7f02006b;
    public static final int chart_arrow_right_gray = 0x7f02006c;
    public static final int chart_tigs_left = 0x7f02006d;
    public static final int chart_tigs_right = 0x7f02006e;
    public static final int check2 = 0x7f02006f;
    public static final int check2_blank = 0x7f020070;
    public static final int confirm = 0x7f020071;
    public static final int confirm2 = 0x7f020072;
    public static final int corners_bg = 0x7f020073;
    public static final int cup = 0x7f020074;
    public static final int day = 0x7f020075;
    public static final int default_portrait = 0x7f020076;
    public static final int delete_normal = 0x7f020077;
    public static final int delete_pressed = 0x7f020078;
    public static final int device = 0x7f020079;
    public static final int device_blank = 0x7f02007a;
    public static final int dialogue_icon = 0x7f02007b;
    public static final int eq2 = 0x7f02007c;
    public static final int guide_a1 = 0x7f02007d;
    public static final int guide_a2 = 0x7f02007e;
    public static final int guide_a3 = 0x7f02007f;
    public static final int guide_button = 0x7f020080;
    public static final int guide_spot1 = 0x7f020081;
    public static final int guide_spot2 = 0x7f020082;
    public static final int guide_spot3 = 0x7f020083;
    public static final int guide_z1 = 0x7f020084;
    public static final int guide_z2 = 0x7f020085;
    public static final int guide_z3 = 0x7f020086;
    public static final int history_line_bg = 0x7f020087;
    public static final int ic_category_mark = 0x7f020088;
    public static final int ic_launcher = 0x7f020089;
    public static final int ic_shelf_category_divider = 0x7f02008a;
    public static final int icon_about_lifesense = 0x7f02008b;
    public static final int icon_back = 0x7f02008c;
    public static final int icon_bind_qq = 0x7f02008d;
    public static final int icon_bind_weibo = 0x7f02008e;
    public static final int icon_delete = 0x7f02008f;
    public static final int icon_device = 0x7f020090;
    public static final int icon_device_notfound = 0x7f020091;
    public static final int icon_dot = 0x7f020092;
    public static final int icon_dot_down = 0x7f020093;
    public static final int icon_help = 0x7f020094;
    public static final int icon_history = 0x7f020095;
    public static final int icon_menu = 0x7f020096;
    public static final int icon_share = 0x7f020097;
    public static final int icon_switch_close = 0x7f020098;
    public static final int icon_switch_open = 0x7f020099;
    public static final int into_icon = 0x7f02009a;
    public static final int jpush_notification_icon = 0x7f02009b;
    public static final int l1 = 0x7f02009c;
    public static final int l2 = 0x7f02009d;
    public static final int layout_menu_logo = 0x7f02009e;
    public static final int link = 0x7f02009f;
    public static final int list = 0x7f0200a0;
    public static final int list_icon_1 = 0x7f0200a1;
    public static final int list_icon_2 = 0x7f0200a2;
    public static final int list_icon_3 = 0x7f0200a3;
    public static final int list_icon_4 = 0x7f0200a4;
    public static final int list_r2 = 0x7f0200a5;
    public static final int loading_gray_bg = 0x7f0200a6;
    public static final int loading_texture = 0x7f0200a7;
    public static final int local_back_nomal = 0x7f0200a8;
    public static final int local_back_press = 0x7f0200a9;
    public static final int lock = 0x7f0200aa;
    public static final int lock1 = 0x7f0200ab;
    public static final int login_logo = 0x7f0200ac;
    public static final int login_password = 0x7f0200ad;
    public static final int login_phone = 0x7f0200ae;
    public static final int login_qq = 0x7f0200af;
    public static final int login_qq2 = 0x7f0200b0;
    public static final int login_qq3 = 0x7f0200b1;
    public static final int login_qqlogo = 0x7f0200b2;
    public static final int login_s = 0x7f0200b3;
    public static final int login_weibo = 0x7f0200b4;
    public static final int logo = 0x7f0200b5;
    public static final int logoicon = 0x7f0200b6;
    public static final int man = 0x7f0200b7;
    public static final int man1 = 0x7f0200b8;
    public static final int manbo = 0x7f0200b9;
    public static final int menu_bg = 0x7f0200ba;
    public static final int menu_device = 0x7f0200bb;
    public static final int menu_man = 0x7f0200bc;
    public static final int menu_man_small = 0x7f0200bd;
    public static final int menu_pic1 = 0x7f0200be;
    public static final int menu_pic2 = 0x7f0200bf;
    public static final int menu_set = 0x7f0200c0;
    public static final int menu_user = 0x7f0200c1;
    public static final int menu_woman = 0x7f0200c2;
    public static final int menu_woman_small = 0x7f0200c3;
    public static final int mid = 0x7f0200c4;
    public static final int month = 0x7f0200c5;
    public static final int more2 = 0x7f0200c6;
    public static final int photo2 = 0x7f0200c7;
    public static final int pulltorefresh_down_arrow = 0x7f0200c8;
    public static final int pulltorefresh_up_arrow = 0x7f0200c9;
    public static final int push = 0x7f0200ca;
    public static final int qqshare = 0x7f0200cb;
    public static final int qrlogo = 0x7f0200cc;
    public static final int record_circle_blue = 0x7f0200cd;
    public static final int record_circle_green = 0x7f0200ce;
    public static final int record_circle_orange = 0x7f0200cf;
    public static final int selector_btn_chart_left = 0x7f0200d0;
    public static final int selector_btn_chart_right = 0x7f0200d1;
    public static final int selector_btn_delete_history_click = 0x7f0200d2;
    public static final int selector_btn_left_title = 0x7f0200d3;
    public static final int selector_btn_right_title = 0x7f0200d4;
    public static final int selector_ll_bind_three_account = 0x7f0200d5;
    public static final int setting = 0x7f0200d6;
    public static final int setting_item_bg = 0x7f0200d7;
    public static final int shape_bt_feedback_bg = 0x7f0200d8;
    public static final int shape_bt_logout_bg = 0x7f0200d9;
    public static final int shape_bt_pic_pop_cancle_bg = 0x7f0200da;
    public static final int shape_bt_register_bg = 0x7f0200db;
    public static final int shape_btn_chart_time = 0x7f0200dc;
    public static final int shape_btn_history_time_quantum = 0x7f0200dd;
    public static final int shape_dialog_bg = 0x7f0200de;
    public static final int shape_line = 0x7f0200df;
    public static final int shape_linearlayout_chart_bg = 0x7f0200e0;
    public static final int shape_linearlayout_user_infomation_sex = 0x7f0200e1;
    public static final int shape_ll_chart_bg = 0x7f0200e2;
    public static final int shape_ll_pic_pop_bg = 0x7f0200e3;
    public static final int shape_loading = 0x7f0200e4;
    public static final int shape_target_box = 0x7f0200e5;
    public static final int shape_target_cancel = 0x7f0200e6;
    public static final int shape_target_ok = 0x7f0200e7;
    public static final int share = 0x7f0200e8;
    public static final int share_tengxun = 0x7f0200e9;
    public static final int share_weibo = 0x7f0200ea;
    public static final int share_weixin = 0x7f0200eb;
    public static final int share_weixin_friend = 0x7f0200ec;
    public static final int sport_left = 0x7f0200ed;
    public static final int sport_right = 0x7f0200ee;
    public static final int stripes = 0x7f0200ef;
    public static final int tab = 0x7f0200f0;
    public static final int tab_man = 0x7f0200f1;
    public static final int tab_woman = 0x7f0200f2;
    public static final int target_level_1 = 0x7f0200f3;
    public static final int target_level_2 = 0x7f0200f4;
    public static final int target_level_3 = 0x7f0200f5;
    public static final int tiledstripes = 0x7f0200f6;
    public static final int top_bg = 0x7f0200f7;
    public static final int top_share = 0x7f0200f8;
    public static final int user = 0x7f0200f9;
    public static final int user1 = 0x7f0200fa;
    public static final int user2 = 0x7f0200fb;
    public static final int user_camera = 0x7f0200fc;
    public static final int user_photo = 0x7f0200fd;
    /**
     * The double underscore is part of the resource name and takes part in the ASCII ordering like
     * any other character. The vpi__ names therefore fall between "user_photo" and "week".
     */
    public static final int vpi__tab_indicator = 0x7f0200fe;
    public static final int vpi__tab_selected_focused_holo = 0x7f0200ff;
    public static final int vpi__tab_selected_holo = 0x7f020100;
    public static final int vpi__tab_selected_pressed_holo = 0x7f020101;
    public static final int vpi__tab_unselected_focused_holo = 0x7f020102;
    public static final int vpi__tab_unselected_holo = 0x7f020103;
    public static final int vpi__tab_unselected_pressed_holo = 0x7f020104;
    public static final int week = 0x7f020105;
    public static final int weekicon = 0x7f020106;
    /**
     * Digits sort before the underscore ('1' is 0x31, '_' is 0x5f). That is why weight14111 and
     * weight14112 come before weight_103b, and why weight_103b comes before weight_103b0.
     */
    public static final int weight14111 = 0x7f020107;
    public static final int weight14112 = 0x7f020108;
    public static final int weight_103b = 0x7f020109;
    public static final int weight_103b0 = 0x7f02010a;
    public static final int weight_fat = 0x7f02010b;
    public static final int wheel_bg = 0x7f02010c;
    public static final int wheel_val = 0x7f02010d;
    public static final int woman = 0x7f02010e;
    public static final int woman1 = 0x7f02010f;
    public static final int xp = 0x7f020110;
    /**
     * This is the last entry at index 0x0111, which is 273, so the class holds 274 drawable IDs.
     * Because each field is a static final int set to a constant, Java copies the number into
     * every class that reads it. Changing a value here has no effect on those classes until they
     * are rebuilt against this one.
     */
    public static final int year = 0x7f020111;
}
