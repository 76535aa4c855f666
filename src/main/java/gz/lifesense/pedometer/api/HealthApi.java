/*
 * Client for the health server. Each public method builds a JSON body, sets currentPath, builds
 * the URL and passes it to sendRequest, which queues a Volley request only when a network is
 * available. Replies go through JsonResponseListener to the shared DataReceiver along with the
 * path the request used, and failures go to ErrorResponseListener. Most calls sign the URL with
 * ShareManager's access token and session id. Login signs with the password digest or the access
 * token, and a few account calls are unsigned. One shared instance also owns the push WebSocket
 * and its heartbeat, which WebSocketListener drives.
 */
package gz.lifesense.pedometer.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonUTF8Request;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Account;
import gz.lifesense.pedometer.model.AccountBinding;
import gz.lifesense.pedometer.model.Device;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.model.ImageData;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.model.WeightRecord;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.util.PasswordHasher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthApi {
	/**
	 * Set by the private constructor and read directly by the listener classes; it must be the
	 * LifesenseApplication, because the constructor casts it.
	 */
	static Context appContext;
	private static RequestQueue requestQueue;

	/**
	 * baseUrl ends in a slash so ApiConstants' relative paths can be appended to it. appServerUrl
	 * has no slash and is passed to the WebSocket as its appserver parameter.
	 */
	private String baseUrl = "https://203.0.113.10/healthcenter-personal/";
	private String appServerUrl = "https://203.0.113.10/healthcenter-personal";
	private String websocketUrl = "wss://203.0.113.20/websocket-message/connect";

	private String logTag = "SendData";
	/**
	 * disconnect sets this and WebSocketListener.onOpen clears it; while it is true, a closed
	 * socket is not reopened.
	 */
	public boolean closed = false;

	/**
	 * Shared between a request method and buildSignedUrl: each method must assign it before
	 * calling buildSignedUrl, which appends it to baseUrl.
	 */
	private String currentPath;
	private static HealthApi instance;
	private Gson gson;

	private JsonConverter jsonConverter;
	/**
	 * Set once in getInstance and used by JsonResponseListener for every reply.
	 */
	static DataReceiver responseHandler;
	WebSocketConnection webSocket;

	ShareManager shareManager;
	Timer heartbeatTimer;
	TimerTask heartbeatTask;
	LifesenseApplication application;
	/**
	 * True from onOpen until onClose; onClose reconnects only when it was true.
	 */
	boolean webSocketConnected = false;

	/**
	 * Leaves every field unset; only the private constructor, reached through getInstance, gives a
	 * working client.
	 */
	public HealthApi() {
	}

	private HealthApi(final Context context) {
		jsonConverter = new JsonConverter();
		webSocket = new WebSocketConnection();
		appContext = context;
		application = (LifesenseApplication)appContext;
		initHelpers(appContext);
		// The server may be named by the system properties "lifesense.server" (host:port)
		// and "lifesense.websocket" (host:port of its WebSocket, the same as the server's when not set);
		// such a server, like the local stand-in, is reached over plain HTTP and WS, the default one over TLS.
		String server = System.getProperty("lifesense.server");
		if (server != null) {
			baseUrl = "http://" + server + "/healthcenter-personal/";
			appServerUrl = "http://" + server + "/healthcenter-personal";
			websocketUrl = "ws://" + System.getProperty("lifesense.websocket", server) + "/websocket-message/connect";
		}

	}

	/**
	 * The first call must pass the LifesenseApplication, since the constructor casts it, and it
	 * also creates the request queue and DataReceiver. Later calls return the same instance and
	 * ignore their context.
	 */
	public static HealthApi getInstance(Context context) {
		if(instance == null){
			instance = new HealthApi(context);
			requestQueue = Volley.newRequestQueue(context);
			responseHandler = DataReceiver.getInstance();
		}
		return instance;
	}


	/**
	 * Logs the URL and body, then queues the request only if ApiUtils reports a network. With no
	 * network nothing is sent and neither listener runs, so the caller never gets a reply. The
	 * path goes to JsonResponseListener so DataReceiver learns which call a reply answers.
	 */
	private void sendRequest(int method, String stringUrl,final JSONObject jsonObject, final String path) {
		LogUtils.logInfo(logTag, "stringUrl====="+stringUrl);
		if (jsonObject != null) {
			LogUtils.logInfo(logTag, "\n\n" + path + "======" + jsonObject.toString());
		}
		if (ApiUtils.isNetworkAvailable(appContext)) {
			JsonUTF8Request request = new JsonUTF8Request(method, stringUrl, jsonObject, new JsonResponseListener(this,path), new ErrorResponseListener(this));
			requestQueue.add(request);
		}
	}
	/**
	 * Posts {"id": id} to a signed URL. currentPath must already be set, because buildSignedUrl
	 * reads it; the path argument only routes the reply.
	 */
	private void sendIdRequest(String id, String path) {
		String stringUrl = buildSignedUrl();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST, stringUrl, jsonObject, path);
	}

	private void initHelpers(Context context) {
		this.shareManager = new ShareManager(appContext);
		this.gson = new Gson();
	}

	/**
	 * Signs with the stored access token plus a fresh timestamp and nonce, then appends the
	 * session id, giving baseUrl + currentPath + "?signature=…&timestamp=…&nonce=…&sessionId=…".
	 */
	private String buildSignedUrl() {
		String timestamp = ApiUtils.currentTimestamp();
		String nonce = ApiUtils.nonce();
		String accessToken = shareManager.getAccessToken();
		String sessionId = shareManager.getSessionId();
		String signature = ApiUtils.generateSignature(accessToken,timestamp,nonce);
		return baseUrl + currentPath + "?signature=" + signature
				+ "&timestamp=" + timestamp + "&nonce=" + nonce+"&sessionId="+sessionId;
	}

	/**
	 * Setting closed stops WebSocketListener.onClose from reconnecting after this call. The
	 * heartbeat timer and task are cancelled and dropped, so no more nop messages are sent.
	 */
	public void disconnect() {
		if (webSocket != null && webSocket.isConnected()) {
			webSocket.disconnect();
		}

		closed = true;

		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}

		if (heartbeatTask != null) {
			heartbeatTask.cancel();
			heartbeatTask = null;
		}


	}

	/********** Request Send **********/
	public void addAccount(int loginType, String loginName, String password, String accessToken) {
		// Builds a default member from the access token and an account that takes its login name
		// and password from the arguments, with default units. The binding gets an empty password,
		// and no picture is sent.
		Member member = JsonConverter.createMember(accessToken);
		Account account = new Account("", ApiConstants.appName, ApiConstants.carrierName, loginName, password, loginName, "", ApiConstants.unitMmHg, ApiConstants.unitMeter, ApiConstants.unitKilogram, "0");
		saveAccount(account, loginType, loginName, "", accessToken, member, "");
	}

	public void addAccountWithMember(int loginType,String loginName,String password, String accessToken, Member member, String pictureBytes) {
		// Here the account has no login name or password; those travel only in the AccountBinding,
		// together with the given member and picture.
		Account account = new Account("", ApiConstants.appName, ApiConstants.carrierName, "", "", "", "", ApiConstants.unitMmHg, ApiConstants.unitMeter, ApiConstants.unitKilogram, "0");
		saveAccount(account, loginType, loginName, password, accessToken, member, pictureBytes);
	}

	/**
	 * Sent without a signature. A fresh random token becomes both the account id and the member's
	 * account id. The account, binding, father member and any decoded picture are stored on the
	 * application before the request is queued.
	 */
	public void saveAccount(Account account, int loginType, String loginName, String password, String accessToken, Member member, String pictureBase64){
		currentPath = ApiConstants.createAccountPath;
		String stringUrl = baseUrl + currentPath;
		String accountId = ApiUtils.randomToken();
		account.setId(accountId);
		application.setAccount(account);

		JSONObject jsonAccount = JsonConverter.accountToJson(account);
		// The account kept on the phone holds the password's digest, as the server and the sync keep it.
		account.setPassword(jsonAccount.optString("password"));
		JSONArray jsonArray = new JSONArray();

		AccountBinding accountBinding = new AccountBinding(accountId,loginName,password,accessToken,loginType,ApiConstants.notDeleted);
		application.setAccountBinding(accountBinding);
		String jsonString = gson.toJson(accountBinding);
		try {
			jsonArray.put(0,new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only login types above 2 send the binding inside the account; for 2 and below it is only
		// stored on the application.
		if (loginType > 2) {
			try {
				jsonAccount.put("accountBinding", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		member.setAccountId(accountId);
		JSONObject jsonMember = JsonConverter.memberToJson(member);
		try {
			// The server gets the picture inline as Base64 in pictureBytes, not as a pictureUrl. A
			// null picture leaves no pictureBytes key, because JSONObject.put with null removes
			// the name.
			JSONObject memberProfile = jsonMember.getJSONObject("memberProfile");
			memberProfile.remove("pictureUrl");
			memberProfile.put("pictureBytes",pictureBase64);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The local copy is decoded to raw bytes; a null or empty string stores no image.
		if (pictureBase64 != null && !pictureBase64.equals("")) {
			byte[] picBytes = Base64.decode(pictureBase64, Base64.DEFAULT);
			ImageData imageData = new ImageData(member.getId(),"",picBytes);
			application.setImageData(imageData);
		}

		application.setFatherMember(member);
		JSONArray arrayList = new JSONArray();
		try {
			arrayList.put(0, jsonMember);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("account", jsonAccount);
			jsonObject.put("member", arrayList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sendRequest(Request.Method.POST,stringUrl, jsonObject, currentPath);
	}

	public void bindDevice(final Device device) {
		LogUtils.logInfo("bindDevice", "绑定设备＝＝＝device＝＝" + device.toString());
		currentPath = ApiConstants.addDevicePath;
		String stringUrl = buildSignedUrl();
		Gson gson = new GsonBuilder().create();
		// Changes the caller's Device itself, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF and stays
		// that way after the call returns.
		device.setMac(device.getMac().replace(":",""));
		String jsonString = gson.toJson(device);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		jsonObject.remove("picture");
		jsonObject.remove("qrCode");
		LogUtils.logInfo("bindDevice", "绑定设备＝＝＝" + jsonObject.toString());
		sendRequest(Request.Method.POST,stringUrl,jsonObject,currentPath);
	}


	public void saveMember(Member member, String pictureBytes) {
		saveMemberWithGoal(member, pictureBytes,"");
	}
	/**
	 * An empty pedometerGoal keeps whatever goal memberToJson wrote; a non-empty one such as
	 * "8000" overwrites it in memberProfile. pedometerGoal must not be null, since equals is
	 * called on it.
	 */
	public void saveMemberWithGoal(Member member, String pictureBytes,String pedometerGoal) {
		JSONObject jsonObject = JsonConverter.memberToJson(member);
		try {
			JSONObject memberProfile = jsonObject.getJSONObject( "memberProfile");

			memberProfile.remove( "pictureUrl");
			memberProfile.put( "pictureBytes", pictureBytes);

			if (!pedometerGoal.equals("")) {
				memberProfile.put( "pedometerGoal", pedometerGoal);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		currentPath = ApiConstants.saveMemberPath;


		if (pictureBytes != null && !pictureBytes.equals("")) {
			byte[] pictureData = Base64.decode(pictureBytes, Base64.DEFAULT);
			ImageData imageData = new ImageData(member.getId(),"",pictureData);
			application.setImageData(imageData);
		}
		// The member and the decoded picture are stored on the application before the request is
		// queued.
		application.setMemberSave(member);
		String stringUrl = buildSignedUrl();
		sendRequest(Request.Method.POST,stringUrl,jsonObject,ApiConstants.saveMemberPath);
	}


	/**
	 * Sends {sessionId, datetime, action, data: ""}, with datetime in local time as yyyy-MM-dd
	 * HH:mm:ss. WebSocketListener and HeartbeatTask use this for login, reconnect and the nop
	 * heartbeat.
	 */
	public void sendWebSocketMessage(String action) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String datetime = dateFormat.format(new Date());

		String sessionId = shareManager.getSessionId();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sessionId",sessionId);
			jsonObject.put("datetime",datetime);
			jsonObject.put("action",action);
			jsonObject.put("data","");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtils.logInfo("Websocket","webSocket发送数据"+jsonObject.toString());
		if(webSocket!=null){
			webSocket.sendTextMessage(jsonObject.toString());
		}


	}

	/**
	 * Unsigned, like sendForgetPassword and uploadPicture: the URL carries no signature, timestamp
	 * or session id.
	 */
	public void checkLoginNameAvailable(String loginName, int loginType) {
		currentPath = ApiConstants.checkLoginNamePath;
		String stringUrl = baseUrl + currentPath;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app", ApiConstants.appName);
			jsonObject.put("carrier", ApiConstants.carrierName);
			jsonObject.put("loginname", loginName);
			jsonObject.put("loginType", loginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST,stringUrl, jsonObject, currentPath);
	}

	/**
	 * Only deviceId and userNo are sent; deviceId and memberId are also stored on the application.
	 */
	public void unbindDevice(String deviceId, int userNo,String memberId) {
		currentPath = ApiConstants.unbindDevicePath;
		String stringUrl = buildSignedUrl();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceId", deviceId);
			jsonObject.put("userNo", userNo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		application.setUnbindDeviceId(deviceId);
		application.setMemberId(memberId);
		sendRequest(Request.Method.POST,stringUrl,jsonObject,currentPath);
	}

	/**
	 * Clears the stored session id first, and the login URL itself carries no sessionId.
	 */
	public void login(String loginName, String accessToken, String password, int loginType) {
		shareManager.setSessionId("");
		LogUtils.logInfo("LoginActivity", "login接口");
		LogUtils.logInfo(logTag, "userName==" + loginName);
		LogUtils.logInfo(logTag, "loginType=" + loginType);
		currentPath = ApiConstants.loginPath;
		String timestamp = ApiUtils.currentTimestamp();
		LogUtils.logInfo(logTag, "timestamp=" + timestamp);
		String nonce = ApiUtils.nonce();
		LogUtils.logInfo(logTag, "nonce=" + nonce);
		String signature = null;
		// Login types above 2 sign with the access token and also send it in the body; other types
		// sign with the password digest.
		if (loginType > 2) {
			signature = ApiUtils.generateSignature(accessToken, timestamp, nonce);
		} else {
			// The digest ShareManager keeps for the stored login signs as it is.
			String digest = password.equals(shareManager.getLoginPassword()) ? password : PasswordHasher.hash(password);
			signature = ApiUtils.generateSignature(digest, timestamp,  nonce);
		}
		String stringUrl = baseUrl + currentPath + "?signature=" + signature + "&timestamp=" + timestamp + "&nonce=" + nonce;
		// clientId is the phone's device id from TelephonyManager, which needs the
		// READ_PHONE_STATE permission.
		TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		String clientId = telephonyManager.getDeviceId();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("clientId", clientId);
			jsonObject.put("app", ApiConstants.appName);
			jsonObject.put("carrier", ApiConstants.carrierName);
			jsonObject.put("loginname", loginName);
			if (loginType > 2) {
				jsonObject.put("accessToken", accessToken);
			}

			jsonObject.put("loginType", loginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST,stringUrl,jsonObject,currentPath);
	}


	public void bindDeviceByQrCode(String qrCode, boolean deviceBinding) {
		currentPath = ApiConstants.getDevicePath;
		String stringUrl = buildSignedUrl();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("qrcode", qrCode);
			jsonObject.put("deviceBinding", deviceBinding);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST,stringUrl,jsonObject, currentPath);
	}

	/**
	 * Serialises each record with Gson and removes isUpload and remark. An empty list still sends
	 * an empty pedometerRecords array.
	 */
	public void uploadPedometerRecords(List<PedometerRecord> records) {

		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < records.size(); i++) {

			PedometerRecord record = records.get(i);
			String jsonString = gson.toJson(record);
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				jsonObject.remove("isUpload");
				jsonObject.remove("remark");
				jsonArray.put(i, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pedometerRecords", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		currentPath = ApiConstants.uploadSyncRecordPath;
		String stringUrl = buildSignedUrl();
		sendRequest(Request.Method.POST, stringUrl, jsonObject, ApiConstants.uploadSyncRecordPath);
		// After queueing, currentPath is left at the upload_pedometer marker; every request method
		// assigns currentPath again before it builds a URL.
		currentPath = ApiConstants.uploadPedometer;
	}


	/**
	 * Does nothing if the socket is already connected. The reconnect flag given to the listener
	 * decides which message onOpen sends first.
	 */
	public void connectWebSocket(boolean reconnect) {
		LogUtils.logInfo("Websocket", "webSocketconnect方法!wsc.isConnected()=" + !webSocket.isConnected());
		if (!webSocket.isConnected()) {
			try {
				String sessionId = shareManager.getSessionId();
				LogUtils.logInfo("websocket", "sessionId=" + sessionId);
				// The session id is read when connecting and, with appServerUrl, goes in the
				// query: …connect?appserver=<appServerUrl>&sessionId=<id>.
				webSocket.connect(websocketUrl + "?appserver=" + appServerUrl + "&sessionId=" + sessionId,
						new WebSocketListener(this, reconnect));
			} catch (WebSocketException e) {
				e.printStackTrace();
			}
		} else {
			LogUtils.logInfo("Websocket", "websocket已连接");
		}
	}

	/**
	 * An unsigned GET that names only the session id; the stored session id is not cleared here.
	 */
	public void logout() {
		currentPath = ApiConstants.logoutPath;
		String sessionId = shareManager.getSessionId();
		String stringUrl = baseUrl+currentPath + "?sessionId=" + sessionId;
		sendRequest(Request.Method.GET,stringUrl, null, currentPath);
	}

	public void getDeviceBinding(String deviceId) {
		currentPath = ApiConstants.getDeviceBindingPath;
		String stringUrl = buildSignedUrl();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceId", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST,stringUrl, jsonObject, currentPath);
	}


	public void sendForgetPassword(String loginName, int loginType) {
		currentPath = ApiConstants.forgetPasswordPath;
		String stringUrl = baseUrl + currentPath;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app", ApiConstants.appName);
			jsonObject.put("carrier", ApiConstants.carrierName);
			jsonObject.put("loginname", loginName);
			jsonObject.put("loginType", loginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST,stringUrl,jsonObject,currentPath);
	}

	/**
	 * Works like bindDeviceByQrCode but looks up the device by MAC under getDeviceByMacPath. The
	 * MAC is sent exactly as given, with no colon stripping.
	 */
	public void bindDeviceByMac(String mac, boolean deviceBinding) {
		currentPath = ApiConstants.getDeviceByMacPath;
		String stringUrl = buildSignedUrl();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mac", mac);
			jsonObject.put("deviceBinding", deviceBinding);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sendRequest(Request.Method.POST,stringUrl,jsonObject,ApiConstants.getDeviceByMacPath);
	}

	/**
	 * Unlike uploadPedometerRecords, keeps every Gson field, and leaves currentPath at the
	 * upload_weight marker afterwards.
	 */
	public void uploadWeightRecords(List<WeightRecord> weightRecords) {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < weightRecords.size(); i++){

			WeightRecord weightRecord = weightRecords.get(i);
			String jsonString = gson.toJson(weightRecord);
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				jsonArray.put(i, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("weightRecords", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		currentPath = ApiConstants.uploadSyncRecordPath;
		String stringUrl = buildSignedUrl();
		sendRequest(Request.Method.POST, stringUrl, jsonObject, ApiConstants.uploadSyncRecordPath);
		currentPath = ApiConstants.uploadWeight;
	}


	/**
	 * Reads the current account's ts from the database (for example "1500" parses to 1500), stores
	 * it in ShareManager and sends it. A ts that is not a number makes Long.parseLong throw before
	 * anything is sent.
	 */
	public void downloadSyncRecords() {
		currentPath = ApiConstants.downloadSyncRecordPath;
		String stringUrl = buildSignedUrl();

		JSONObject jsonObject = new JSONObject();
		String currentAccountId = shareManager.getCurrentAccountId();
		DBManager dbManager = DBManager.getInstance(appContext);
		long ts = Long.parseLong(dbManager.TAccount().getAccountByAccountId(currentAccountId).getTs());
		shareManager.setTS(ts);
		try {
			jsonObject.put("ts", ts);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sendRequest(Request.Method.POST,stringUrl,jsonObject,currentPath);
	}


	/**
	 * Unsigned; sends the carrier name and the Base64 picture to getPicturePath.
	 */
	public void uploadPicture(String pictureBase64) {
		currentPath = ApiConstants.getPicturePath;
		String stringUrl = baseUrl + currentPath;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carrier", ApiConstants.carrierName);
			jsonObject.put("picture", pictureBase64);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST,stringUrl,jsonObject, currentPath);
	}

	/**
	 * Strips colons from each binding's MAC in place and removes its id from the JSON. The
	 * caller's list, with those changes, is stored on the application before the signed request
	 * goes out.
	 */
	public void bindDevices(List<DeviceBinding> deviceBindings) {
		currentPath = ApiConstants.bindDevicePath;
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < deviceBindings.size(); i++) {
			Gson gson = new GsonBuilder().create();
			DeviceBinding deviceBinding = deviceBindings.get(i);
			deviceBinding.setMac(deviceBinding.getMac().replace(":",""));
			String jsonString = gson.toJson(deviceBinding);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonString);
				jsonObject.remove("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jsonArray.put(i, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		application.setDeviceBindingList(deviceBindings);
		String stringUrl = buildSignedUrl();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceBinding", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST, stringUrl,jsonObject,currentPath);
	}

	/**
	 * currentPath is set before sendIdRequest because buildSignedUrl reads it; the record id is
	 * stored on the application after the request is queued.
	 */
	public void deleteWeightRecord(String recordId){
		currentPath = ApiConstants.deleteWeightRecordPath;
		sendIdRequest(recordId,currentPath);
		application.setWeightRecordId(recordId);
	}



}
