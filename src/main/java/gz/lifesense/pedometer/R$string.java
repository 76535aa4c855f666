package gz.lifesense.pedometer;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that reads it.
 * Changing a number here has no effect on callers until they are recompiled too. Each value must
 * also match the entry the resource table holds for that name. Otherwise getString returns some
 * other string or throws Resources.NotFoundException.
 */
public final class R$string {
	
	/**
	 * A resource id has the form 0xPPTTEEEE: package, type, entry. This value is 0x7F070000, so
	 * package 0x7F, type 0x07 and entry 0. Every id in this class shares that 0x7F07 prefix, and
	 * only the low 16 bits differ.
	 */
	public static final int app_name = 2131165184;
	/**
	 * Field order does not follow id order: hello_world holds entry 2 while action_settings holds
	 * entry 1. Only the number ties a name to its string, so fields may be moved or regrouped
	 * freely, but their values must not be swapped.
	 */
	public static final int hello_world = 2131165186;
	public static final int action_settings = 2131165185;
	
	/** 扫描  */
	public static final int select_device = 2131165187;
	public static final int scanning = 2131165188;
	public static final int no_ble_devices = 2131165189;
	public static final int device = 2131165190;
	public static final int no_device = 2131165191;
	public static final int status = 2131165192;
	public static final int connected = 2131165193;
	public static final int disconnected = 2131165194;
	/**
	 * The entry index is the value minus 2131165184. For pair that is 2131165206 - 2131165184 =
	 * 22, while unpair is 21 and cancel is 20.
	 */
	public static final int pair = 2131165206;
	public static final int unpair = 2131165205;
	public static final int cancel = 2131165204;
	public static final int paired = 2131165202;
	public static final int scan = 2131165203;
	public static final int loading = 2131165201;
	public static final int refresh = 2131165200;
	public static final int disconnect = 2131165199;
	public static final int connect = 2131165198;
	public static final int ManfName = 2131165196;
	public static final int SerialNumberString = 2131165195;
	/**
	 * SerialNumber and SerialNumberString are separate entries, 39 and 11. Passing one where the
	 * other is meant shows a different string without any error.
	 */
	public static final int SerialNumber = 2131165223;

	public static final int FirmwareRevision = 2131165224;
	public static final int HardwareRevision = 2131165225;
	public static final int SoftwareRevision = 2131165226;
	public static final int ManufactureName = 2131165227;
	public static final int RegCertDataList = 2131165228;
	public static final int ManufactureId = 2131165229;
	public static final int OrgId = 2131165230;
	public static final int HeartRateMeasurementValue = 2131165231;
	public static final int HeartRateValue = 2131165232;
	public static final int EnergyExpendedValue = 2131165234;
	public static final int resetEE = 2131165233;
	public static final int RR_Interval = 2131165235;
	public static final int RR_IntervalValue = 2131165236;
	public static final int BodySensorLocationValue = 2131165237;
	public static final int BodySensorLocation = 2131165238;
	public static final int connect_or_disconnect = 2131165240;
	public static final int pair_or_unpair = 2131165239;
	public static final int removeBond = 2131165242;
	public static final int EnergyExpended = 2131165241;
	public static final int NotificationDisable = 2131165243;
	public static final int CertDataList = 2131165197;
	public static final int Readbsl = 2131165207;
	/**
	 * The ids jump here from entry 59 to entries 100 through 102. The missing entries are held by
	 * fields declared further down, such as the dialog, section and menu labels.
	 */
	public static final int pop_go_bind = 2131165286;
	public static final int nomeasuredata = 2131165284;
	public static final int heartrate_with_2 = 2131165285;
	public static final int layout_menu_user_infomation = 2131165280;
	public static final int layout_menu_device = 2131165281;
	public static final int layout_menu_setting = 2131165282;
	public static final int layout_menu_feedfack = 2131165283;
	public static final int main_bp = 2131165287;
	public static final int main_blood_pressure = 2131165288;
	public static final int main_edit = 2131165289;
	public static final int main_finish = 2131165290;
	public static final int mainpage_title_sport = 2131165291;
	public static final int mainpage_title_weight = 2131165292;
	public static final int mainpage_fat_rate = 2131165293;
	public static final int mainpage_bmi = 2131165294;
	public static final int user_father_bp = 2131165295;
	public static final int user_mother_bp = 2131165296;
	public static final int user_bp = 2131165297;
	public static final int user_chart_week = 2131165298;
	public static final int user_chart_month = 2131165299;
	public static final int user_chart_year = 2131165300;
	public static final int setting_title = 2131165301;
	public static final int setting_phone_number = 2131165302;
	public static final int setting_third_account_binding = 2131165303;
	public static final int setting_help = 2131165304;
	public static final int setting_about_lifesense = 2131165305;
	public static final int setting_give_a_score = 2131165306;
	public static final int setting_questions_fqa = 2131165307;
	public static final int feedback_title = 2131165308;
	public static final int user_information_father = 2131165309;
	public static final int user_information_mother = 2131165310;
	public static final int user_information_save = 2131165311;
	public static final int user_information_man = 2131165312;
	public static final int user_information_woman = 2131165313;
	public static final int user_information_save_success = 2131165314;
	public static final int user_information_save_birthday_error = 2131165315;
	public static final int user_information_save_name_error = 2131165316;
	public static final int user_information_save_name_empty = 2131165317;
	public static final int history_allday = 2131165318;
	public static final int history_morning = 2131165319;
	public static final int history_noon = 2131165320;
	public static final int history_night = 2131165321;
	public static final int history_list_title = 2131165322;
	public static final int history_edit = 2131165323;
	public static final int history_finish = 2131165324;
	public static final int history_null = 2131165325;
	public static final int weight_list_title = 2131165326;
	/**
	 * The values from here through user_information_save_name_empty and on to
	 * dailog_relogin_qqhealth run consecutively, 2131165327 to 2131165336. A new string cannot be
	 * given a number inside this run without clashing with an existing id.
	 */
	public static final int dailog_exit_or_not = 2131165327;
	public static final int dailog_exit_cancel = 2131165328;
	public static final int dailog_exit_yes = 2131165329;
	public static final int dialog_confirm = 2131165330;
	public static final int dialog_logout_text = 2131165331;
	public static final int dialog_logout_confirm = 2131165332;
	public static final int dialog_unbind_confirm = 2131165333;
	public static final int dialog_bind_confirm = 2131165334;
	public static final int dialog_bind_weight_device = 2131165335;
	public static final int dailog_relogin_qqhealth = 2131165336;
	public static final int jpush_tag_hint = 2131165337;
	public static final int jpush_alias_hint = 2131165338;
	public static final int jpush_style_hint = 2131165339;
	public static final int jpush_error_style_empty = 2131165340;
	public static final int jpush_error_alias_empty = 2131165341;
	/**
	 * jpush_error_tag_gs_empty is entry 159 and jpush_error_tag_empty is entry 158. Declaration
	 * order is the reverse of id order, so neighbouring lines do not imply neighbouring ids.
	 */
	public static final int jpush_error_tag_gs_empty = 2131165343;
	public static final int jpush_error_tag_empty = 2131165342;
	public static final int jpush_error_network = 2131165344;
	public static final int jpush_logining = 2131165345;
	public static final int jpush_setting_su = 2131165346;
	public static final int device_add = 2131165347;
	public static final int device_charge = 2131165348;
	public static final int device_battery = 2131165351;
	public static final int device_scan_bind = 2131165350;
	public static final int device_unbind = 2131165349;
	public static final int device_need_bind_device = 2131165353;
	public static final int device_unbind_device = 2131165352;
	public static final int device_bp = 2131165354;
	public static final int device_binding = 2131165355;
	public static final int device_qrcode_scan = 2131165356;
	public static final int device_photo = 2131165357;
	public static final int device_bind_success = 2131165358;
	public static final int device_bind_failure = 2131165359;
	public static final int device_no_user_data = 2131165360;
	public static final int device_unbind_show_tigs = 2131165361;
	public static final int login_qq_num = 2131165364;
	public static final int login_qq_password = 2131165365;
	public static final int login_user_account = 2131165362;
	public static final int login_user_password = 2131165363;
	public static final int login_forget_password = 2131165367;
	public static final int login = 2131165366;
	public static final int login_other = 2131165368;
	public static final int login_exit_app = 2131165369;
	public static final int connect_network = 2131165370;
	public static final int register = 2131165371;
	public static final int explain = 2131165372;
	public static final int find_password = 2131165375;
	public static final int find_succeed = 2131165376;
	public static final int find_description = 2131165377;
	public static final int find_description2 = 2131165378;
	public static final int submit = 2131165373;
	public static final int Email = 2131165374;
	public static final int userinfo_username = 2131165379;
	public static final int userinfo_sex = 2131165380;
	public static final int userinfo_birthday = 2131165381;
	public static final int userinfo_height = 2131165382;
	public static final int userinfo_weight = 2131165383;
	public static final int userinfo_waist = 2131165384;
	public static final int feedback_content = 2131165385;
	public static final int setting_question = 2131165386;
	public static final int setting_logout = 2131165387;
	public static final int tips_unbind = 2131165389;
	public static final int tips_bind_by_other = 2131165390;
	public static final int menu_edit = 2131165391;
	public static final int feedback_commit = 2131165388;
	public static final int capture_get_data_failure = 2131165392;
	public static final int feedback_data_empty = 2131165393;
	public static final int main_nodata = 2131165394;
	public static final int ble_sdk_not_support = 2131165395;
	public static final int ble_not_support_stop = 2131165397;
	public static final int ble_not_support = 2131165396;
	public static final int slidemenu_user_pedometer = 2131165399;
    /**
     * These fields sit among ids 215 to 224. ble_disconnect at 214 and network_disconnect at 223
     * fill the gaps around them.
     */
    public static final int slidemenu_user_weight = 2131165400;
    public static final int slidemenu_device_pedometer = 2131165401;
    public static final int slidemenu_device_weight = 2131165402;
    public static final int bluetooth_connect = 2131165404;
    public static final int can_bind_device = 2131165403;
    public static final int bluetooth_disconnect = 2131165405;
    public static final int finish_app_5_seconds_later = 2131165406;
    public static final int ble_disconnect = 2131165398;
    public static final int ble_pair_fail = 2131165408;
    public static final int network_disconnect = 2131165407;

    public static final int main_update_data_tigs = 2131165409;
    public static final int lifesensechart_day = 2131165410;
    public static final int lifesensechart_month = 2131165411;
    public static final int lifesensechart_year = 2131165412;
    public static final int lifesensechart_y_title = 2131165413;
    public static final int lifesensechart_secondy_title = 2131165414;
    public static final int lifesensechart_yvalue_title = 2131165415;
    public static final int lifesensechart_secondyvalue_title = 2131165416;
    public static final int weightCategory_underweight = 2131165417;
    public static final int weightCategory_normal = 2131165418;
    public static final int weightCategory_overweight = 2131165419;
    public static final int weightCategory_obesity = 2131165420;
    public static final int weightCategory_underweight_child = 2131165421;
    public static final int weightCategory_overweight_child = 2131165422;

    /**
     * pair_overtime, 2131165426 (entry 242), is the highest id in this class. A new entry added
     * after the existing ones takes the next free index.
     */
    public static final int searching_bluetooth_device = 2131165423;
    public static final int btn_sure = 2131165424;
    public static final int device_type_false = 2131165425;
    public static final int pair_overtime = 2131165426;
	
	/** 扫描   */
	
	public static final int title_devices = 2131165271;
	/**
	 * The scan labels use entries 82 to 91, below the menu and feedback groups that are declared
	 * earlier.
	 */
	public static final int no_data = 2131165270;
	public static final int label_device_address = 2131165268;
	public static final int label_state = 2131165269;
	public static final int label_data = 2131165267;
	public static final int ble_not_supported = 2131165266;
	public static final int error_bluetooth_not_supported = 2131165272;
	public static final int unknown_device = 2131165273;
	public static final int unknown_service = 2131165275;
	public static final int unknown_characteristic = 2131165274;
	

	/** MENU */

	public static final int menu_connect = 2131165276;
	/**
	 * The menu ids are consecutive, entries 92 to 95, in declaration order.
	 */
	public static final int menu_disconnect = 2131165277;
	public static final int menu_scan = 2131165278;
	public static final int menu_stop = 2131165279;

	/** Section Label */
	public static final int discoverService = 2131165209;
	/**
	 * The section labels occupy entries 23 to 38, between the entries of the connection strings
	 * declared at the top.
	 */
	public static final int notification = 2131165210;
	public static final int notification1 = 2131165211;
	public static final int writeHRMnoti = 2131165208;
	public static final int readChar = 2131165214;
	
	public static final int writeClientConfig = 2131165212;
	public static final int writehrcp = 2131165213;
	public static final int Read0x2A25 = 2131165216;
	public static final int Read0x2A29 = 2131165215;
	public static final int Read0x2A2A = 2131165217;
	public static final int WriteHRM = 2131165218;
	public static final int readDisValues = 2131165219;
	public static final int readHrsValues = 2131165220;
	public static final int SystemId = 2131165221;
	public static final int ModelNumber = 2131165222;

	/** Dialog Popup Label */
	public static final int popup_title = 2131165244;
	/**
	 * The popup strings are entries 60 to 64, right after NotificationDisable at entry 59.
	 */
	public static final int popup_message = 2131165245;
	public static final int popup_yes = 2131165246;
	public static final int popup_no = 2131165247;
	public static final int ssi_value = 2131165248;
	
	//具体sdk包中的字符串
	public static final int pull_to_refresh_pull_label = 2131165262;
	public static final int pull_to_refresh_release_label = 2131165263;
	public static final int pull_to_refresh_refreshing_label = 2131165264;
	public static final int pull_to_refresh_tap_label = 2131165265;
	/**
	 * The abc_ and pull_to_refresh_ names belong to strings bundled with libraries, and library
	 * code looks them up by these same names. Their values must stay equal to the ids in the
	 * merged resource table, like every other field here.
	 */
	public static final int abc_action_mode_done = 2131165249;
	public static final int abc_action_bar_home_description = 2131165250;
	public static final int abc_action_bar_up_description = 2131165251;
	public static final int abc_action_menu_overflow_description = 2131165252;
	public static final int abc_searchview_description_search = 2131165253;
	public static final int abc_searchview_description_query = 2131165254;
	public static final int abc_searchview_description_clear = 2131165255;
	public static final int abc_searchview_description_submit = 2131165256;
	public static final int abc_searchview_description_voice = 2131165257;
	public static final int abc_activitychooserview_choose_application = 2131165258;
	public static final int abc_activity_chooser_view_see_all = 2131165259;
	public static final int abc_shareactionprovider_share_with_application = 2131165260;
	public static final int abc_shareactionprovider_share_with = 2131165261;
}
