/*
 * DataReceiver takes a server JSON response and the API path that produced it, and applies the
 * result to the local database and shared preferences. receiveData refreshes the shared
 * collaborators on every call, then sends the response to one handler chosen by path. Most
 * handlers check responseCode and then store objects the application prepared before the request,
 * such as the pending account, member, device or record. Once the handler returns, the registered
 * ResponseListener is told, except for the sync-download and picture paths, which take separate
 * routes. The sync-download response is kept in cachedResponse for downloadPedometerFile, and
 * saveSyncData merges a full account snapshot and then rebuilds the weight and pedometer averages.
 */
package gz.lifesense.pedometer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ByteArrayRequest;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.bluetooth.MyBluetoothManager;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.enums.LoginType;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Account;
import gz.lifesense.pedometer.model.AccountBinding;
import gz.lifesense.pedometer.model.Device;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.model.HealthAdvice;
import gz.lifesense.pedometer.model.ImageData;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.model.WeightRecord;
import gz.lifesense.pedometer.util.DateUtils;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataReceiver {
	/**
	 * app, context, shareManager, dbManager and gson are assigned only inside receiveData, so
	 * every handler expects at least one receiveData call before it runs; before that call they
	 * are null.
	 */
	LifesenseApplication app;
	Context context;
	public ShareManager shareManager;
	/**
	 * Sync timestamp from the last downloadPedometerFile that carried nextTs; it keeps "0" until
	 * then, and saveSyncData writes its current value into the Account it builds.
	 */
	private String nextTimestamp = "0";
	DBManager dbManager;
	String logTag = "ReceiveData";
	/**
	 * Single listener slot: a second setListener call replaces the first, and with none set the
	 * callbacks are simply skipped.
	 */
	ResponseListener listener;
	int statusCode = 1010;
	Handler handler = new Handler();

	/**
	 * Filled from the recordCount field of the cached sync-download response; it stays 0 until
	 * downloadPedometerFile succeeds.
	 */
	private int recordCount;

	/**
	 * Binding flag left by the last binding change: saveSyncData sets it per processed binding and
	 * a successful unbind resets it to ApiConstants.notDeleted; before either it is 0.
	 */
	private int bindState;

	/**
	 * Created on the first getInstance call and then reused by every caller, so all state fields
	 * are shared across callers.
	 */
	public static DataReceiver instance;

	private DataReceiver() {

	}

	public static DataReceiver getInstance() {
		if (instance == null) {
			instance = new DataReceiver();
		}
		return instance;
	}

	/**
	 * Only the exact lowercase text true yields true; "True", "1" or "yes" all give false. Callers
	 * pass it only non-empty strings read with getString.
	 */
	private boolean parseBoolean(String str) {
		return str.equals("true");
	}

	private Gson gson;
	/**
	 * Holds the response of the last sync-download call so downloadPedometerFile, which runs after
	 * receiveData returns, can read it.
	 */
	JSONObject cachedResponse;

	/**
	 * Called for addDevicePath without looking at the response: the device the application kept is
	 * stored, made the current weight device, and then the application's whole binding list is
	 * sent through HealthApi.
	 */
	private void saveLocalDevice() {
		Device dev = app.getSaveDevice();
		dbManager.TDevice().add(dev);
		shareManager.setCurrentWeightDeviceId(dev.getId());
		HealthApi.getInstance(context).bindDevices(app.getDeviceBindingList());
	}

	/**
	 * On success every record of the current member is marked as uploaded through updateUploadTag;
	 * on any other code nothing changes, so those records remain unmarked.
	 */
	private void markRecordsUploaded(JSONObject response) {
		if (getResponseCode(response).equals(ApiConstants.statusOk)) {
			String memberId = shareManager.getCurrentMemberId();
			dbManager.TPedometerRecord().updateUploadTag(memberId);
		}
	}

	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call builds a new Volley queue; the downloaded bytes go to DownloadListener and
	 * failures to DownloadErrorListener, both given this receiver.
	 */
	public void downloadFile(String url) {
		RequestQueue queue = Volley.newRequestQueue(context);
		ByteArrayRequest request = new ByteArrayRequest(url, new DownloadListener(this),
				new DownloadErrorListener(this));
		queue.add(request);
	}

	/**
	 * path and objId are only passed on to ImageResponseListener. A null or empty url queues
	 * nothing, and no error callback fires for it.
	 */
	public void downloadImage(String url, String path, String objId) {
		LogUtils.logInfo("MainActivity", "downloadImage");
		RequestQueue queue = Volley.newRequestQueue(context);
		if (url != null && !url.equals("")) {
			// Volley treats 0 for both maximum width and height as no limit, so the image is
			// decoded at full size in ARGB_8888.
			ImageRequest request = new ImageRequest(url, new ImageResponseListener(this, path, url, objId), 0, 0,
					Bitmap.Config.ARGB_8888, new ImageErrorListener(this));
			queue.add(request);
		}
	}

	/*
	 * 保存计步记录的返回信息
	 */
	public void savePedometerRecord(JSONObject response) {
		// The stored record is the one the application held before the request, not data from the
		// response, so nothing is saved unless the code equals ApiConstants.statusOk.
		if (getResponseCode(response).equals(ApiConstants.statusOk)) {
			PedometerRecord p = app.getPedometer();
			dbManager.TPedometerRecord().add(p);
		}
	}

	/**
	 * 接收到数据
	 * 
	 * @param response
	 * @param context
	 * @param apiName
	 */
	public void receiveData(JSONObject response, Context context,
			String apiName) {

		// The collaborators below are rebuilt on every call from the given context, which must be
		// the LifesenseApplication, or the cast throws ClassCastException.
		LogUtils.logInfo("receiveData", "\n\nreceiveData＝＝" + apiName);
		shareManager = new ShareManager(context);
		this.context = context;
		app = (LifesenseApplication) context;
		this.dbManager = DBManager.getInstance(context);
		this.gson = new Gson();
		// 登录回复 save
		if (apiName.equals(ApiConstants.loginPath)) {
			saveLoginSession(response);
		} else if (apiName.equals(ApiConstants.createAccountPath)) {
			saveRegisterResult(response);
		}
		// 注销回复verify
		else if (apiName.equals(ApiConstants.logoutPath)) {
			verifyResponseCode(response);
		}
		// 保存member回复save
		else if (apiName.equals(ApiConstants.saveMemberPath)) {
			saveMemberResponse(response);
		}
		// 删除member verify
		else if (apiName.equals(ApiConstants.deleteMemberPath)) {
			verifyResponseStatus(response);
		}
		// 用mac添加蓝牙设备回复
		else if (apiName.equals(ApiConstants.getDeviceByQrCodePath)) {
			saveAddedDevice(response);
		} else if (apiName.equals(ApiConstants.getDeviceByMacPath)) {
			saveAddedDevice(response);
		}
		// 获取绑定设备
		else if (apiName.equals(ApiConstants.getDeviceBindingPath)) {
			bindDeviceResult(response);
		}
		// 绑定设备回复
		else if (apiName.equals(ApiConstants.bindDevicePath)) {
			saveDeviceBindings(response);
		}
		// 取消绑定设备
		else if (apiName.equals(ApiConstants.unbindDevicePath)) {
			unbindDevice(response);
		} else if (apiName.equals(ApiConstants.getPicturePath)) {
			handlePictureResponse(response);
		}

		else if (apiName.equals(ApiConstants.downloadSyncRecordPath)) {
			// The response is stored before the thread starts, so the worker sees it; a second
			// sync-download arriving before it reads the field would replace it.
			cachedResponse = response;
			new Thread(new PendingDataDownloader(this)).start();
		}

		else if (apiName.equals(ApiConstants.uploadSyncRecordPath)) {
			markRecordsUploaded(response);
		}
		// 上传计步数据
		else if (apiName.equals(ApiConstants.uploadPedometer)) {
			// 此处不做本地处理
		} else if (apiName.equals(ApiConstants.savePedometerRecordPath)) {
			savePedometerRecord(response);
		}
		// 删除计步记录
		else if (apiName.equals(ApiConstants.deletePedometerRecordPath)) {
			deletePedometerRecord(response);
		} else if (apiName.equals(ApiConstants.addDevicePath)) {
			saveLocalDevice();
		} else if (apiName.equals(ApiConstants.deleteWeightRecordPath)) {
			deleteWeightRecord(response);
		} else if (apiName.equals(ApiConstants.getLatestVersionPath)) {
			checkAppVersion(response);
		}
		// Handlers run before the callback, so for the synchronous paths the listener sees the
		// database already updated. Picture results are reported from handlePictureResponse or
		// later, and sync downloads from the worker thread, so both are left out here.
		if (listener != null
				&& (!apiName.equals(ApiConstants.downloadSyncRecordPath) && !apiName
						.equals(ApiConstants.getPicturePath))) {
			listener.onResponse(apiName, response);
			LogUtils.logInfo("ReceiveData", "回调");
		}
	}

	/**
	 * 下载计步文件
	 */
	public void downloadPedometerFile() {
		// A null cachedResponse yields an empty code from getResponseCode, so this returns without
		// doing anything.
		if (getResponseCode(cachedResponse).equals(ApiConstants.statusOk)) {
			try {
				// recordCount and fileUrl must both be present: a missing key throws JSONException
				// before downloadFile, so no download starts and nextTs is not stored.
				recordCount = cachedResponse.getInt("recordCount");
				String fileUrl = cachedResponse.getString("fileUrl");
				String fileSize = cachedResponse.getString("fileSize");
				downloadFile(fileUrl);
				// nextTs is optional; when absent nextTimestamp and the account's stored timestamp
				// keep their earlier values.
				if (!cachedResponse.isNull("nextTs")) {
					nextTimestamp = cachedResponse.getString("nextTs");
					LogUtils.logInfo("receiveDownloadnextTs", nextTimestamp);
					String accountId = shareManager.getCurrentAccountId();
					dbManager.TAccount().updateAccountTs(accountId,
							nextTimestamp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 删除计步记录
	 * 
	 * @param response
	 */
	public void deletePedometerRecord(JSONObject response) {
		if (getResponseCode(response).equals(ApiConstants.statusOk)) {
			// The id to remove comes from the application, set before the request; the response
			// carries none.
			String id = app.getPedometerId();
			dbManager.TPedometerRecord().delete(id);
		}
	}

	/**
	 * Returns the count from the last cached sync-download response, or 0 if none was parsed.
	 */
	public int getRecordCount() {
		return this.recordCount;
	}

	/**
	 * 删除体重记录
	 * 
	 * @param response
	 */
	public void deleteWeightRecord(JSONObject response) {
		if (getResponseCode(response).equals(ApiConstants.statusOk)) {
			// As with pedometer deletion, the id is the one the application stored before sending
			// the request.
			String id = app.getWeightRecordId();
			dbManager.TWeightRecord().delete(id);
		}
	}

	/**
	 * Returns the flag left by the last saveSyncData binding or unbind, or 0 when neither has run.
	 */
	public int getBindState() {
		return this.bindState;
	}

	/**
	 * 图片回复处理
	 * 
	 * @param response
	 */
	public void handlePictureResponse(JSONObject response) {
		// On success only the picture URL is acted on; the download uses getPicturePath as its
		// path and an empty object id. Any other code is reported straight to the listener with a
		// null response, because receiveData skips this path.
		if (getResponseCode(response).equals(ApiConstants.statusOk)) {
			try {
				String modelNum = response.getString("modelNum");
				String pictureUrl = response.getString("pictureUrl");
				downloadImage(pictureUrl, ApiConstants.getPicturePath, "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (listener != null) {
				listener.onResponse(ApiConstants.getPicturePath, null);
			}
		}
	}

	public void bindAccountByOpenId() {
		// Used by saveSyncData when the response has no account and the login type is not Email:
		// the account id comes from the local binding that matches the stored QQ open id.
		String qq_openid = shareManager.getQQ_OpenId();

		LogUtils.logInfo("download_ts",
				"setAccountIdBindingByOpenid，，，，" + "qq_openid: "
						+ qq_openid);

		AccountBinding accountBinding = dbManager.TAccountBinding()
				.getAccountBindingByOpenid(qq_openid);

		LogUtils.logInfo(
				"download_ts",
				"setAccountIdBindingByOpenid，，，，"
						+ "ab.getAccountId(): "
						+ accountBinding.getAccountId()
						);

		shareManager.setCurrentAccountId(accountBinding.getAccountId());
		String memberId = shareManager.getCurrentMemberId();
		// A current member is kept if one is set; only when the stored member id is empty does the
		// first member of the account become current.
		if ("".equalsIgnoreCase(memberId)) {
			List<Member> memberList = dbManager.TMember().getMemberListByAccountId(
					accountBinding.getAccountId());
			if (memberList != null && memberList.size() != 0) {
				shareManager.setCurrentMemberId(memberList.get(0).getId());
			}
		}
	}

	/*
	 * 保存同步后的数据
	 */
	public void saveSyncData(JSONObject response) {

		// 保存account信息
		try {
			// A single try covers the account, device, binding, advice and record sections; a
			// JSONException anywhere there skips the rest of those sections, but member parsing
			// and the average rebuild below still run.
			if (!response.isNull("account")) {
				JSONObject jsonAccount = response.getJSONObject("account");
				String id = jsonAccount.getString("id");
				shareManager.setCurrentAccountId(id);
				// These five strings are required: one absent key throws and skips the account and
				// every later section in this try.
				String app = jsonAccount.getString("app");
				String carrier = jsonAccount.getString("carrier");
				String userName = jsonAccount.getString("username");
				String password = jsonAccount.getString("password");
				String email = jsonAccount.getString("email");
				String mobile = jsonAccount.getString("mobile");

				// 保存第三方账号信息
				if (!jsonAccount.isNull("accountBinding")) {
					JSONArray accountBindingArray = jsonAccount
							.getJSONArray("accountBinding");
					for (int i = 0; i < accountBindingArray.length(); i++) {
						JSONObject jsonObject = accountBindingArray
								.getJSONObject(i);
						AccountBinding ab = gson.fromJson(
								jsonObject.toString(), AccountBinding.class);
						if (ab.getDeleted() == ApiConstants.notDeleted) {
							dbManager.TAccountBinding().add(ab);
						} else {
							dbManager.TAccountBinding()
									.delete(ab.getAccountId());
						}
					}

				}

				// accountProfile is required, but each unit inside it is read on its own, so a
				// missing unit is saved as an empty string while the others are kept.
				JSONObject profileJson = jsonAccount
						.getJSONObject("accountProfile");
				String bpUnit = "";
				try {
					bpUnit = profileJson.getString("bpUnit");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String heightUnit = "";
				try {
					heightUnit = profileJson.getString("heightUnit");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String weightUnit = "";
				try {
					weightUnit = profileJson.getString("weightUnit");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The sync timestamp stored with the account is nextTimestamp, which is "0" unless
				// an earlier downloadPedometerFile read nextTs.
				Account account = new Account(id, app, carrier, userName,
						password, email, mobile, bpUnit, heightUnit,
						weightUnit, nextTimestamp);
				dbManager.TAccount().add(account);
				LogUtils.logInfo("accountId", id + "   " + account.toString());
			} else {
				// Without an account block the current account is restored from local tables: by
				// login name for Email logins, otherwise by QQ open id.
				if (shareManager.getLoginType() == LoginType.Email) {
					bindAccountByLoginName();
				} else {
					bindAccountByOpenId();
				}
			}

			// 保存设备信息
			if (!response.isNull("devices")) {
				JSONArray deviceArray = response.getJSONArray("devices");
				for (int i = 0; i < deviceArray.length(); i++) {
					JSONObject jsonObject = deviceArray.getJSONObject(i);
					// qrcode is read from the JSON and set explicitly after Gson mapping, and the
					// MAC is normalised with NumberUtils.formatMacAddress before the device is
					// stored.
					String qrCode = jsonObject.getString("qrcode");
					Device device = gson.fromJson(jsonObject.toString(),
							Device.class);
					device.setQrCode(qrCode);
					if (device.getMac() != null) {
						device.setMac(NumberUtils.formatMacAddress(device
								.getMac()));
					}
					dbManager.TDevice().add(device);
				}
			}

			// 保存设备绑定信息
			// 如果没有返回绑定信息，则从本地绑定表设置绑定设备
			if (!response.isNull("deviceBindings")) {
				JSONArray deviceBindingArray = response
						.getJSONArray("deviceBindings");
				for (int i = 0; i < deviceBindingArray.length(); i++) {
					JSONObject jsonObject = deviceBindingArray.getJSONObject(i);
					DeviceBinding deviceBinding = gson.fromJson(
							jsonObject.toString(), DeviceBinding.class);
					// The deleted flag chooses the action. notDeleted replaces the existing
					// row, keyed by device serial plus the current account id. boundByOther
					// means another account holds the device: it is disconnected, stored, and the
					// listener gets bindByOtherDevice. ApiConstants.deleted removes the binding.
					// bindState ends up holding the flag of the last binding processed.
					if (deviceBinding.getDeleted() == ApiConstants.notDeleted) {
						this.bindState = ApiConstants.notDeleted;
						dbManager
								.TDeviceBinding()
								.deleteByDeviceId(
										deviceBinding.getDeviceSn()
												+ shareManager
														.getCurrentAccountId());
						dbManager.TDeviceBinding().addByDeviceSn(deviceBinding);
						app.setBindDeviceId(deviceBinding);
					} else if (deviceBinding.getDeleted() == ApiConstants.boundByOther) {
						this.bindState = ApiConstants.boundByOther;
						app.disconnectUnBindDevice(deviceBinding.getDeviceId());
						dbManager.TDeviceBinding().addByDeviceSn(deviceBinding);
						if (listener != null) {
							listener.onResponse(ApiConstants.bindByOtherDevice,
									null);
						}
					} else if (deviceBinding.getDeleted() == ApiConstants.deleted) {
						this.bindState = ApiConstants.deleted;
						dbManager.TDeviceBinding().deleteByDeviceId(
								deviceBinding.getDeviceId());
					}
				}
			} else {
				// Without binding data the current devices are restored from the bindings already
				// stored for the current account.
				bindDefaultDevice();
			}

			// 保存健康建议信息
			if (!response.isNull("healthAdvices")) {
				JSONArray healthAdviceArray = response
						.getJSONArray("healthAdvices");
				for (int i = 0; i < healthAdviceArray.length(); i++) {
					JSONObject jsonObject = healthAdviceArray.getJSONObject(i);
					HealthAdvice healthAdvice = gson.fromJson(
							jsonObject.toString(), HealthAdvice.class);
					if (healthAdvice.getDeleted() == ApiConstants.notDeleted) {
						dbManager.THealthAdvice().add(healthAdvice);
					} else {
						dbManager.THealthAdvice().delete(healthAdvice.getId());
					}
				}
			}
			// A stored sync time of 0 means a full download: the account's pedometer records and
			// their filtered averages are cleared first, so the records added just after are not
			// wiped again.
			long ts = shareManager.getTS();
			// 同步时间为0时先清空该账号的计步数据
			if (ts == 0) {
				String accountId = shareManager.getCurrentAccountId();
				LogUtils.logInfo("ts", "正在清空Pedometer数据： " + accountId
						+ " deleteByAccountId " + ts);
				dbManager.TPedometerRecord()
						.deletePedometerRecordWithAccountId(accountId);
				dbManager.TPedometerRecordFilter().deleteTPedometerAvgWithAccountId(
						accountId);

			}

			List<PedometerRecord> pedometerRecords = new ArrayList<PedometerRecord>();
			if (!response.isNull("pedometerRecords")) {
				LogUtils.logInfo("ts", "开始转换bp数据 ");
				JSONArray pedometerRecordArray = response
						.getJSONArray("pedometerRecords");
				// Pedometer records are all added as received; unlike weight records, no deleted
				// flag is checked.
				pedometerRecords = gson
						.fromJson(pedometerRecordArray.toString(),
								new PedometerRecordListType(this).getType());
				for (int i = 0; i < pedometerRecords.size(); i++) {
					dbManager.TPedometerRecord().add(pedometerRecords.get(i));
				}
			}
			List<WeightRecord> weightRecords = new ArrayList<WeightRecord>();
			if (!response.isNull("weightRecords")) {
				JSONArray weightRecordArray = response
						.getJSONArray("weightRecords");
				// The loop walks received while removing deleted entries from the copy in
				// weightRecords, so the list being iterated is never modified. For example, three
				// records with one deleted give one delete and two adds.
				List<WeightRecord> received = gson.fromJson(weightRecordArray.toString(),
						new WeightRecordListType(this).getType());
				weightRecords.addAll(received);
				for (int i = 0; i < received.size(); i++) {
					WeightRecord wr = received.get(i);
					if (wr.getDeleted() != ApiConstants.notDeleted) {
						dbManager.TWeightRecord().delete(wr.getId());
						weightRecords.remove(wr);

					}
				}
				// Only records still in weightRecords after the removals reach the database.
				for (int i = 0; i < weightRecords.size(); i++) {
					dbManager.TWeightRecord().add(weightRecords.get(i));
				}
			}

			if (!response.isNull("healthAdvices")) {
				JSONArray healthAdviceArray = response
						.getJSONArray("healthAdvices");
				for (int i = 0; i < healthAdviceArray.length(); i++) {
					JSONObject jsonObject = healthAdviceArray.getJSONObject(i);
					HealthAdvice healthAdvice = gson.fromJson(
							jsonObject.toString(), HealthAdvice.class);
					if (healthAdvice.getDeleted() == ApiConstants.notDeleted) {
						dbManager.THealthAdvice().add(healthAdvice);
					} else {// 删除健康建议
						dbManager.THealthAdvice().delete(healthAdvice.getId());
					}
				}
			}
		} catch (JSONException e1) {
			LogUtils.logInfo("accountId", "格式化错误");
			e1.printStackTrace();
		}

		// 保存member信息
		if (!response.isNull("member")) {
			JSONArray memberArray = null;
			try {
				memberArray = response.getJSONArray("member");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			for (int i = 0; i < memberArray.length(); i++) {
				JSONObject jsonMember = null;
				try {
					jsonMember = memberArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String id = "";
				try {
					id = jsonMember.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String accountId = "";
				try {
					accountId = jsonMember.getString("accountId");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String name = "";
				try {
					name = jsonMember.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				int sex = 0;
				try {
					sex = jsonMember.getInt("sex");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String birthday = "";
				try {
					birthday = jsonMember.getString("birthday");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Fields are merged into the stored member with the same id, or into a new one.
				// Defaults mean no change: for example sex 0, name "" or weight 0 leave the stored
				// values as they were.
				Member member = dbManager.TMember().get(id);
				if (member == null) {
					member = new Member();
					LogUtils.logInfo("ts", "new member");
				}
				if ("".equalsIgnoreCase(member.getId())) {
					member.setId(id);
				}
				if (!"".equalsIgnoreCase(accountId)) {
					member.setAccountId(accountId);
				}
				if (!"".equalsIgnoreCase(name)) {
					member.setName(name);
				}
				if (sex != 0) {
					member.setSex(sex);
				}
				if (!"".equalsIgnoreCase(birthday)) {
					member.setBirthday(birthday);
				}

				// The text "(null)" is treated like an empty value for pictureUrl, so it never
				// overwrites a stored URL.
				String picture = "";
				String pictureUrl = "";
				if (!jsonMember.isNull("memberProfile")) {

					JSONObject profile = null;
					try {
						profile = jsonMember.getJSONObject("memberProfile");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						if (!profile.isNull("picture")) {
							picture = profile.getString("picture");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						if (!profile.isNull("pictureUrl")) {
							pictureUrl = profile.getString("pictureUrl");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (!"".equalsIgnoreCase(picture)) {
						member.setPicture(picture);
					}
					if (!"".equalsIgnoreCase(pictureUrl)
							&& !"(null)".equalsIgnoreCase(pictureUrl)) {
						member.setPictureUrl(pictureUrl);
					}
					// The remaining profile fields are read only when weight is present and not
					// JSON null; otherwise the whole block, pedometerGoal included, is skipped.
					if (!profile.isNull("weight")) {

						double weight = 0;
						try {
							weight = profile.getDouble("weight");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						double height = 0;
						try {
							height = profile.getDouble("height");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						double waist = 0;
						try {
							waist = profile.getDouble("waist");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						double weightOfBirth = 0;
						try {
							weightOfBirth = profile.getDouble("weightOfBirth");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						double heightOfBirth = 0;
						try {
							heightOfBirth = profile.getDouble("heightOfBirth");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						double fatherHeight = 0;
						try {
							fatherHeight = profile.getDouble("fatherHeight");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						double motherHeight = 0;
						try {
							motherHeight = profile.getDouble("motherHeight");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String enableWeightGoal = "";
						try {
							enableWeightGoal = profile
									.getString("enableWeightGoal");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						double weightGoal = 0;
						try {
							weightGoal = profile.getDouble("weightGoal");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String weightGoalOfExpireDate = "";
						try {
							weightGoalOfExpireDate = profile.getString(
									"weightGoalOfExpireDate");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String enableBloodPressure = "";
						try {
							enableBloodPressure = profile.getString(
									"enableBloodPressure");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String enableWeight = "";
						try {
							enableWeight = profile.getString("enableWeight");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String enableBodyFat = "";
						try {
							enableBodyFat = profile.getString("enableBodyFat");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String enablePedometer = "";
						try {
							enablePedometer = profile.getString(
									"enablePedometer");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String enableChildWeight = "";
						try {
							enableChildWeight = profile.getString(
									"enableChildWeight");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String enableHeight = "";
						try {
							enableHeight = profile.getString("enableHeight");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						int pedometerGoal = 0;
						if (!profile.isNull("pedometerGoal")) {
							try {
								pedometerGoal = profile.getInt("pedometerGoal");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (0 != weight) {
							member.setWeight(weight);
						}
						if (0 != height) {
							member.setHeight(height);
						}
						if (0 != waist) {
							member.setWaist(waist);
						}
						if (0 != weightOfBirth) {
							member.setWeightOfBirth(weightOfBirth);
						}
						if (0 != heightOfBirth) {
							member.setHeightOfBirth(heightOfBirth);
						}
						if (0 != fatherHeight) {
							member.setFatherHeight(fatherHeight);
						}
						if (0 != motherHeight) {
							member.setMotherHeight(motherHeight);
						}
						if (!"".equalsIgnoreCase(enableWeightGoal)) {
							member.setEnableWeightGoal(parseBoolean(enableWeightGoal));
						}
						if (0 != weightGoal) {
							member.setWeightGoal(weightGoal);
						}
						// As with pictureUrl, an empty or "(null)" expiry date is ignored rather
						// than stored.
						if (!"".equalsIgnoreCase(weightGoalOfExpireDate)
								&& !"(null)"
										.equalsIgnoreCase(weightGoalOfExpireDate)) {
							member.setWeightGoalOfExpireDate(weightGoalOfExpireDate);
						}

						if (!"".equalsIgnoreCase(enableBloodPressure)) {
							member.setEnableBloodPressure(parseBoolean(enableBloodPressure));
						}
						if (!"".equalsIgnoreCase(enableWeight)) {
							member.setEnableWeight(parseBoolean(enableWeight));
						}
						if (!"".equalsIgnoreCase(enableBodyFat)) {
							member.setEnableBodyFat(parseBoolean(enableBodyFat));
						}
						if (!"".equalsIgnoreCase(enablePedometer)) {
							member.setEnablePedometer(parseBoolean(enablePedometer));
						}
						if (!"".equalsIgnoreCase(enableChildWeight)) {
							member.setEnableChildWeight(parseBoolean(enableChildWeight));
						}
						if (!"".equalsIgnoreCase(enableHeight)) {
							member.setEnableHeight(parseBoolean(enableHeight));
						}
						if (0 != pedometerGoal) {
							member.setPedometerGoal(pedometerGoal);
						}
					}
				}

				// The raw birthday set above is replaced by its DateUtils.normalizeDate form
				// whenever it is non-empty.
				if (!birthday.equals("")) {
					member.setBirthday(DateUtils.normalizeDate(birthday));
				}

				// A missing deleted field leaves 0, which is then compared with
				// ApiConstants.notDeleted to choose between store and delete.
				int deleted = 0;
				try {
					deleted = jsonMember.getInt("deleted");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (deleted == ApiConstants.notDeleted) {
					dbManager.TMember().add(member);
					String memberPictureUrl = member.getPictureUrl();
					// A cached image row whose URL differs from the member's picture URL is
					// dropped, so the stored image matches the member again; if either side is
					// null the row stays.
					ImageData imgData = DBManager.getInstance(context)
							.TImageData().getImageDataByObjId(member.getId());
					if (imgData != null && memberPictureUrl != null
							&& !memberPictureUrl.equals(imgData.getUrl())) {
						DBManager.getInstance(context).TImageData()
								.deleteByObjId(member.getId());
					}
					// Each kept member becomes current in turn, so the last kept member in the
					// array ends up as the current member.
					shareManager.setCurrentMemberId(member.getId());
				} else {// 删除member
					dbManager.TMember().delete(member.getId());
				}
			}
		}
		LogUtils.logInfo(logTag, "计算体重平均值开始");
		// The weight averages are always cleared and rebuilt, even after a parse error above, so
		// they reflect whatever records are now stored.
		DBManager.getInstance(context).TWeightRecordAvg().deleteAll();
		DBManager.getInstance(context).setWeightRecordAvg();
		LogUtils.logInfo(logTag, "计算体重平均值结束");

		LogUtils.logInfo(logTag, "计算手环平均值开始");
		String memberId = shareManager.getCurrentMemberId();
		// Pedometer averages are rebuilt only for the current member and only when a member id is
		// set.
		if (memberId != null && memberId.length() > 0) {
			dbManager.TPedometerRecordFilter().initData(memberId);
		}
		LogUtils.logInfo(logTag, "计算手环平均值结束");
	}

	/**
	 * Unlike the open-id path, this always makes the account's first member current when the
	 * account has members; if no account matches the login name, nothing changes.
	 */
	public void bindAccountByLoginName() {
		String loginName = shareManager.getLoginName();
		Account acc = dbManager.TAccount().getByUserName(loginName);
		if (acc != null) {
			String accountId = acc.getId();
			LogUtils.logInfo("download_ts",
					"setAccountIdBindingByLoginName，，，，" + "accountId: "
							+ accountId + "  loginName: " + loginName);

			shareManager.setCurrentAccountId(accountId);
			String memberId = shareManager.getCurrentMemberId();
			List<Member> memberList = dbManager.TMember()
					.getMemberListByAccountId(accountId);
			if (memberList != null && memberList.size() != 0) {
				shareManager.setCurrentMemberId(memberList.get(0).getId());
			}
		}

	}

	/**
	 * 保存账号注册的返回信息
	 * 
	 * @param response
	 */
	public void saveRegisterResult(JSONObject response) {
		String responseCode = null;
		String responseMessage = null;
		String sessionId = null;
		String accessToken = null;
		try {
			// The fields are read in order, and a missing one stops the reads, leaving it and
			// every later field null.
			responseCode = response.get("responseCode").toString();
			responseMessage = response.optString("responseMessage");
			sessionId = response.get("sessionId").toString();
			accessToken = response.get("accessToken").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The token, read last, is there only when the code and session were read too.
		if (accessToken != null && responseCode.equals(ApiConstants.statusOk)) {
			// Everything stored here was prepared by the application before the request; the
			// response adds only the session id and access token.
			Account account = app.getAccount();
			AccountBinding accountBinding = app.getAccountBinding();
			Member member = app.getFatherMember();
			shareManager.setAccessToken(accessToken);
			shareManager.setSessionId(sessionId);
			shareManager.setCurrentAccountId(account.getId());

			dbManager.TAccount().add(account);
			dbManager.TAccountBinding().add(accountBinding);
			dbManager.TMember().add(member);
			shareManager.setCurrentMemberId(member.getId());
			ImageData data = app.getImageData();
			if (data != null) {
				dbManager.TImageData().add(data);
			}

		}
	}

	public void bindDefaultDevice() {
		String pedometerDeviceId = shareManager.getCurrentDeviceId();
		String weightDeviceId = shareManager.getCurrentWeightDeviceId();
		String accountId = shareManager.getCurrentAccountId();
		// Runs only when a current pedometer or weight device id is empty; when both are set the
		// current choice is left alone.
		if ("".equalsIgnoreCase(pedometerDeviceId) || "".equals(weightDeviceId)) {
			List<DeviceBinding> bindings = dbManager.TDeviceBinding()
					.getDeviceBindingListByAccountId(accountId);

			for (int i = 0; i < bindings.size(); i++) {
				DeviceBinding binding = bindings.get(i);
				if (binding != null) {
					// 当前只会选择最后一个
					app.setBindDeviceId(bindings.get(i));
					String deviceId = binding.getDeviceId();
					LogUtils.logInfo("debiceid", "debiceid: " + deviceId);
				}
			}

		}
	}

	public void saveLoginSession(JSONObject response) {

		String responseCode = null;
		try {
			// A missing responseCode leaves null; statusOk.equals then returns false, so no
			// NullPointerException arises.
			responseCode = response.get("responseCode").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The session is stored only when the code is OK and both sessionId and accessToken are
		// present; otherwise the stored session is left as it was.
		if (ApiConstants.statusOk.equals(responseCode) && response.has("sessionId") && response.has("accessToken")) {
			String sessionId = null;
			String accessToken = null;
			try {
				String responseMessage = response.optString("responseMessage");
				sessionId = response.get("sessionId").toString();
				accessToken = response.get("accessToken").toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtils.logInfo("AALoginActivity", responseCode);

			shareManager.setAccessToken(accessToken);
			shareManager.setSessionId(sessionId);
			// The web socket is connected only after the new token and session are saved.
			HealthApi.getInstance(context).connectWebSocket(false);

		}
	}

	public void verifyResponseCode(JSONObject response) {
		String responseCode = getResponseCode(response);
		responseCode.equals(ApiConstants.statusOk);
	}

	public void saveAddedDevice(JSONObject response) {
		try {
			String responseCode = response.get("responseCode").toString();
			// responseMessage is read with get, so a response without it throws and no device is
			// stored even when the code is OK.
			String responseMessage = response.get("responseMessage").toString();

			if (responseCode.equals(ApiConstants.statusOk)) {
				if (!response.isNull("device")) {
					JSONObject jsonObject = response.getJSONObject("device");
					Device device = gson.fromJson(jsonObject.toString(),
							Device.class);
					if (device != null) {
						// A device is stored only when isPedometerDeviceByModelNum accepts its model
						// number. The id then selects which current-device slot it fills: pedometer or
						// weight.
						if (app.isPedometerDeviceByModelNum(device.getModelNum())) {
							device.setQrCode(jsonObject.getString("qrcode"));
							String mac = device.getMac();
							if (mac != null) {
								device.setMac(NumberUtils
										.formatMacAddress(mac));
							}

							dbManager.TDevice().add(device);
							// isPedometerDevice decides the slot: a pedometer becomes the current
							// device and anything else becomes the current weight device.
							if (app.isPedometerDevice(device.getId())) {
								shareManager
										.setCurrentDeviceId(device.getId());
							} else {
								shareManager
										.setCurrentWeightDeviceId(device.getId());
							}

						}

					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

	}

	public void saveMemberResponse(JSONObject response) {
		String responseCode = getResponseCode(response);
		if (responseCode.equals(ApiConstants.statusOk)) {
			// As with registration, the member and optional image stored here are the ones the
			// application prepared before the request.
			Member member = app.getMemberSave();
			dbManager.TMember().add(member);
			ImageData data = app.getImageData();
			if (data != null) {
				dbManager.TImageData().add(data);
			}
		}
	}

	public void verifyResponseStatus(JSONObject response) {
		String responseCode = getResponseCode(response);
		responseCode.equals(ApiConstants.statusOk);
	}

	public void saveDeviceBindings(JSONObject response) {
		final String responseCode = getResponseCode(response);
		if (responseCode.equals(ApiConstants.statusOk)) {

			// All bindings the application prepared are stored, keyed by device serial through
			// addByDeviceSn.
			List<DeviceBinding> bindings = app.getDeviceBindingList();
			if (bindings != null) {
				for (int i = 0; i < bindings.size(); i++) {
					dbManager.TDeviceBinding().addByDeviceSn(bindings.get(i));
				}
			}

			// The binding used here is the first element of bindings, the same list persisted just
			// above; with no binding there is no follow-up.
			if (bindings == null || bindings.isEmpty()) {
				return;
			}
			final DeviceBinding deviceBinding = bindings.get(0);
			if (app.isPedometerDevice(deviceBinding.getDeviceId())) {
				// The Handler attaches to the calling thread's Looper and runs
				// DeviceBindingDelayTask after 3000 ms, and only for a pedometer binding.
				Handler myHandler = new Handler();
				myHandler.postDelayed(new DeviceBindingDelayTask(this,
						deviceBinding), 3000);
			}
		}

	}

	public void unbindDevice(JSONObject response) {
		String responseCode = getResponseCode(response);
		if (responseCode.equals(ApiConstants.statusOk)) {
			// A successful unbind resets bindState and removes both the device row and its binding
			// for app.getUnbindDeviceId.
			this.bindState = ApiConstants.notDeleted;
			String deviceId = app.getUnbindDeviceId();
			dbManager.TDevice().delete(deviceId);
			dbManager.TDeviceBinding().deleteByDeviceId(deviceId);
		}
	}

	public void bindDeviceResult(JSONObject response) {
		String responseCode = null;
		JSONObject jsonDeviceBinding = null;
		try {
			// Both reads share one try, so a missing responseCode also skips reading
			// deviceBinding.
			responseCode = response.get("responseCode").toString();
			jsonDeviceBinding = response.getJSONObject("deviceBinding");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (responseCode.equals(ApiConstants.statusOk)) {

			DeviceBinding deviceBinding = gson.fromJson(
					jsonDeviceBinding.toString(), DeviceBinding.class);

			// On success the returned binding is stored, a long toast is shown, and for a
			// pedometer a Bluetooth connection to its MAC is started.
			dbManager.TDeviceBinding().addByDeviceSn(deviceBinding);

			Toast.makeText(context, "绑定成功", Toast.LENGTH_LONG).show();
			if (app.isPedometerDevice(deviceBinding.getDeviceId())) {
				MyBluetoothManager.getInstance(context).connect(
						deviceBinding.getMac());
			}
		}
	}

	/**
	 * Returns "" for a null response, a missing code or a JSON null code, so callers can call
	 * equals on the result without a null check; optString turns a numeric code into its text
	 * form.
	 */
	public String getResponseCode(JSONObject response) {
		String responseCode = null;
		if (response != null && response.isNull("responseCode") == false) {
			responseCode = response.optString("responseCode");
		}
		return responseCode != null ? responseCode : "";
	}

	public void checkAppVersion(JSONObject response) {
		try {
			String responseCode = response.get("responseCode").toString();
			String newVersion = response.get("appVersion").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
