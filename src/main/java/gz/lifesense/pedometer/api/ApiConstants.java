/*
 * Holds the constants the api package shares: HTTP verbs, reply status codes kept as strings,
 * deletion flags, WebSocket action names, app and unit labels, and the relative service paths that
 * HealthApi appends to its base URL. Every field is public, static and non-final. The static
 * initializer fills them once when the class is first used, so readers see the values below unless
 * something reassigns them.
 */
package gz.lifesense.pedometer.api;

public class ApiConstants {

	public static String httpGet, httpPost;
	/**
	 * Status codes are strings, so compare them with equals, for example statusOk.equals(code),
	 * never as numbers.
	 */
	public static String statusOk, statusCode421, statusCode500, statusCode424, statusCode400, statusCode435, statusCode402;

	/**
	 * Deletion states as ints; HealthApi gives each new AccountBinding notDeleted (0).
	 */
	public static int notDeleted, deleted, boundByOther;

	/**
	 * Values of the "action" field in WebSocket messages. WebSocketListener sends login, reconnect
	 * and nop, and reacts to newdata, loginevent and other_device_logined.
	 */
	public static String actionNewData, actionNop, actionNopSuccess, actionLoginEvent, actionLogin, actionReconnect, actionOtherDeviceLogin;

	public static String appName, carrierName, unitMmHg, unitMeter, unitKilogram;

	public static String typeCode01, typeCode02, typeCode03, typeCode04, typeCode05, typeCode06, typeCode07, typeCode08;

	/**
	 * Paths are relative with no leading slash because HealthApi's baseUrl already ends in one;
	 * baseUrl plus loginPath gives …/healthcenter-personal/personal/account_service/login.
	 */
	public static String loginPath, checkLoginNamePath, forgetPasswordPath, logoutPath, createAccountPath, changePasswordPath, changeLoginNamePath, sendCaptchaPath, checkCaptchaPath, saveMemberPath, deleteMemberPath, getDevicePath, getDeviceByMacPath, getDeviceBindingPath, bindDevicePath, unbindDevicePath, getPicturePath, addDevicePath, saveWeightRecordPath, deleteWeightRecordPath, saveBpRecordPath, deleteBpRecordPath, saveHeightRecordPath, deleteHeightRecordPath, savePedometerRecordPath, deletePedometerRecordPath, downloadSyncRecordPath, uploadSyncRecordPath, getLatestVersionPath;

	// The reply path of bindDeviceByQrCode, which sends on getDevicePath.
	public static String getDeviceByQrCodePath;

	/**
	 * These are markers rather than URL paths: HealthApi assigns uploadPedometer and uploadWeight
	 * to its currentPath after it queues an upload.
	 */
	public static String bindByOtherDevice, uploadPedometer,uploadWeight;


	static {
		// The static block runs once at class load and is the only code shown that sets these
		// fields.
		httpGet = "GET";
		httpPost = "POST";

		statusOk = "200";
		statusCode500 = "500";
		statusCode421 = "421";
		statusCode424 = "424";
		statusCode400 = "400";
		statusCode435 = "435";
		statusCode402 = "402";

		notDeleted = 0;
		deleted = 1;
		boundByOther = 2;

		actionNewData = "newdata";
		actionNop = "nop";
		actionNopSuccess = "nop-success";
		actionLoginEvent = "loginevent";
		actionLogin = "login";
		actionReconnect = "reconnect";
		actionOtherDeviceLogin = "other_device_logined";

		appName = "lifesensehealth";
		carrierName = "lifesense";
		unitMmHg = "mmHg";
		unitMeter = "m";
		unitKilogram = "kg";

		typeCode01 = "01";
		typeCode02 = "02";
		typeCode03 = "03";
		typeCode04 = "04";
		typeCode05 = "05";
		typeCode06 = "06";
		typeCode07 = "07";
		typeCode08 = "08";

		loginPath = "personal/account_service/login";
		checkLoginNamePath = "personal/account_service/is_loginname_available";
		forgetPasswordPath = "personal/account_service/forget_password";
		logoutPath = "personal/account_service/logout";
		createAccountPath = "personal/account_service/create_new_account";
		changePasswordPath = "personal/account_service/change_password";
		changeLoginNamePath = "personal/account_service/change_loginname";
		sendCaptchaPath = "personal/sms_service/send_captcha";
		checkCaptchaPath = "personal/sms_service/check_captcha";
		saveMemberPath = "personal/member_service/save";
		deleteMemberPath = "personal/member_service/delete";
		getDevicePath = "personal/device_service/get_device";
		// This must follow the assignment of getDevicePath; placed earlier, it would copy null.
		getDeviceByQrCodePath = getDevicePath;
		getDeviceByMacPath = "personal/device_service/get_device_by_mac";
		getDeviceBindingPath = "personal/device_service/get_device_binding";
		bindDevicePath = "personal/device_service/bind_device";
		unbindDevicePath = "personal/device_service/unbind_device";
		getPicturePath = "personal/device_service/get_picture";
		addDevicePath = "personal/device_service/add_device";
		saveWeightRecordPath = "personal/weight_record_service/save";
		deleteWeightRecordPath = "personal/weight_record_service/delete";
		saveBpRecordPath = "personal/bp_record_service/save";
		deleteBpRecordPath = "personal/bp_record_service/delete";
		saveHeightRecordPath = "personal/height_record_service/save";
		deleteHeightRecordPath = "personal/height_record_service/delete";
		savePedometerRecordPath = "personal/pedometer_record_service/save";
		deletePedometerRecordPath = "personal/pedometer_record_service/delete";
		downloadSyncRecordPath = "personal/sync_record_service/download";
		uploadSyncRecordPath = "personal/sync_record_service/upload";
		getLatestVersionPath = "personal/common_service/get_latest_version";

		bindByOtherDevice = "bind_by_other_device";
		uploadPedometer = "upload_pedometer";
		uploadWeight = "upload_weight";
	}

}
