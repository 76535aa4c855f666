/*
 * Bridges a Bluetooth pedometer and the app over a framed protobuf protocol carried as hex text.
 * onDataReceived checks each incoming frame and dispatches it by command id to auth, init or
 * manufacturer-data handling. Parsed step records are collected into the static pedometerDataList,
 * and each reply goes through sendFrame, which adds a header and hands the frame to queueSendData.
 * Outgoing frames are cut into 40-character chunks that ProtobufSendTask writes one at a time
 * every 800 ms. Each frame that passes the checks restarts a 5-second timer whose
 * PedometerDataSaveTask stores and clears the collected records.
 */
package gz.lifesense.pedometer.protobuf;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.bluetooth.MyBluetoothManager;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.AuthRequest;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.AuthResponse;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.BaseResponse;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.EmCmdId;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.InitRequest;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.InitResponse;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.SendDataToManufacturerSvrRequest;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.SendDataToManufacturerSvrResponse;
import gz.lifesense.pedometer.protobufModel.CmdPedometerBase;
import gz.lifesense.pedometer.protobufModel.CmdPedometerC4;
import gz.lifesense.pedometer.protobufModel.CmdPedometerC7;
import gz.lifesense.pedometer.protobufModel.CmdPedometerC9;
import gz.lifesense.pedometer.protobufModel.CmdPedometerCA;
import gz.lifesense.pedometer.protobufModel.CmdPedometerCB;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothProtobufManager {

	private static BluetoothProtobufManager instance;
	Context context;
	MyBluetoothManager bluetoothManager;
	ShareManager shareManager;
	/**
	 * Index of the next chunk to write; startSending resets it and ProtobufSendTask advances it.
	 */
	static int sendIndex = 0;
	Timer sendTimer;
	private TimerTask sendTimerTask;
	ProtobufResponseListener responseListener;
	/**
	 * Sequence id of the last received frame, four hex characters. The acknowledgement in
	 * updateMemberGoal reuses it, and sendChangeData overwrites it with "0000".
	 */
	private static String seq = "";
	String logTag = "ProtobufData";
	private TimerTask responseTimerTask;
	private Timer responseTimer;

	/**
	 * Lazily creates the single instance; the context passed on the first call is the one kept,
	 * and later arguments are ignored.
	 */
	public static BluetoothProtobufManager getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothProtobufManager(context);
		}
		return instance;
	}

	/**
	 * Encodes a value as "fe" plus six hex digits of value × 100, truncated toward zero. For
	 * example, 65.5 gives 6550 = 0x1996, so the result is "fe001996". A result longer than six
	 * digits is not cut.
	 */
	private String floatToHex(float value) {
		long num;
		num = (long) (value * 100);
		String hex = "";
		hex = Long.toHexString(num);

		hex = padLeftZeros(hex, 6);
		String out = "fe" + hex;
		LogUtils.logInfo(logTag, "temp==" + out);
		return out;
	}

	/**
	 * Left-pads with '0' up to length; input already at or over that length comes back unchanged.
	 */
	private String padLeftZeros(String inputString, int length) {
		String zeroString = "";
		for (int i = 0; i < length - inputString.length(); i++) {
			zeroString = zeroString + "0";
		}
		return zeroString + inputString;
	}

	public BluetoothProtobufManager() {
	}

	private BluetoothProtobufManager(Context context) {
		this.context = context;
		this.bluetoothManager = MyBluetoothManager.getInstance(context);
		shareManager = new ShareManager(context);
	}

	/**
	 * Replies to an auth request with the base response and a session key holding the single UTF-8
	 * byte of "0".
	 */
	private void sendAuthResponse(String seq) {
		BaseResponse baseResponse = buildBaseResponse();
		AuthResponse.Builder authResp = AuthResponse.newBuilder();
		authResp.setBaseResponse(baseResponse);
		ByteString aesSessionKey = ByteString.copyFromUtf8("0");
		LogUtils.logInfo("rawData", "aesSessionKey=" + aesSessionKey);
		LogUtils.logInfo("rawData", "seq=" + seq);
		authResp.setAesSessionKey(aesSessionKey);
		sendFrame(seq, authResp.build().toByteArray(), EmCmdId.ECI_resp_auth_VALUE);
	}

	private void sendFrame(String seq, byte[] data, int cmdId) {
		// frame layout: "fe01" + length + cmdId + seq + payload, all hex
		StringBuffer formatData = new StringBuffer();
		String dataHex = HexUtil.toHex(data);
		// The length counts payload bytes plus the 8-byte header as the receiver reads it (fe01,
		// length, cmd id and seq at 2 bytes each). A 10-byte body gives 18, written as "0012".
		int length = dataHex.length() / 2 + 8;
		String hex_length = Integer.toHexString(length);
		hex_length = padLeftZeros(hex_length, 4);
		formatData.append("fe01").append(hex_length);
		String hexCmdId = Integer.toHexString(cmdId);
		LogUtils.logInfo("rawData", "formatData,,type==" + cmdId);
		LogUtils.logInfo("rawData", "formatData,,seq==" + seq);
		// The command id is appended as Integer.toHexString gives it, without padding.
		formatData.append(hexCmdId);
		formatData.append(seq);
		formatData.append(dataHex);
		String rawData = formatData.toString();
		queueSendData(rawData, cmdId);
	}

	/**
	 * Replies to init with fixed user id parts 1 and 2, the current time in epoch seconds and the
	 * zone offset in whole hours.
	 */
	private void sendInitResponse(String seq) {
		InitResponse.Builder initResp = InitResponse.newBuilder();
		BaseResponse baseResponse = buildBaseResponse();
		initResp.setBaseResponse(baseResponse);
		initResp.setUserIdHigh(1);
		initResp.setUserIdLow(2);
		Calendar calendar = Calendar.getInstance();
		TimeZone zone = calendar.getTimeZone();
		int deviation = zone.getRawOffset();
		long time = calendar.getTimeInMillis() / 1000;
		// getRawOffset excludes daylight saving, and integer division truncates, so a +5:30 zone
		// sends 5.
		initResp.setTimeZone(deviation / 60 / 60 / 1000);
		initResp.setTime((int) time);
		sendFrame(seq, initResp.build().toByteArray(), EmCmdId.ECI_resp_init_VALUE);
	}

	/**
	 * Every reply built in this class carries this base response with error code 1.
	 */
	private BaseResponse buildBaseResponse() {
		BaseResponse.Builder builder = BaseResponse.newBuilder();
		builder.setErrCode(1);
		return builder.build();
	}

	/**
	 * Splits the data after the two-character type into 36-character records, and a trailing
	 * remainder shorter than a record is dropped. Each record gets the type put back in front
	 * before parsing, so "C4" plus 72 characters gives two records. Only records without IsError
	 * are kept.
	 */
	private void parseC4Records(String manufacture) {
		String manufactureData = manufacture.substring(2, manufacture.length());
		CmdPedometerC4 cmdPedometerC4;
		int recordNum = manufactureData.length() / recordLengthC4;
		for (int i = 0; i < recordNum; i++) {
			String recordData = manufactureData.substring(i * recordLengthC4, i
					* recordLengthC4 + recordLengthC4);
			cmdPedometerC4 = new CmdPedometerC4(manufacture.substring(0, 2) + recordData);
			if (!cmdPedometerC4.IsError) {
				pedometerDataList.add(cmdPedometerC4);
			}
			LogUtils.logInfo(logTag, "cmdPedometerC4=" + cmdPedometerC4.toString());
		}
	}

	/**
	 * Acknowledges the CB command first, then sets the current member's daily goal, if that member
	 * exists. The goal is the weekly target divided by 7 with integer division, so 70000 gives
	 * 10000.
	 */
	private void updateMemberGoal(String manufactureData, String commandType) {
		CmdPedometerCB cmdPedometerCB = new CmdPedometerCB(manufactureData);
		LogUtils.logInfo(logTag, "cmdPedometerCB==" + cmdPedometerCB.toString());
		sendBooleanResponse(seq, true, commandType);
		// 更新会员信息
		Member member = DBManager.getInstance(context).TMember()
				.get(shareManager.getCurrentMemberId());
		if (member != null) {
			member.setPedometerGoal(cmdPedometerCB.WeekTargetStep / 7);
			DBManager.getInstance(context).TMember().update(member);
		}
	}

	/**
	 * Sends the C7 user-settings reply. The payload is the hex text itself, sent as UTF-8
	 * characters: "C7", a token, weight and height divided by 100 (each through floatToHex), "01",
	 * the weekly target in 8 hex digits, the last step count in 6, then "01" or "00" for
	 * deleteData.
	 */
	public void sendUserInfo(String seq, float weight, float height,
			int weekTargetStep, int lastDeviceStep, boolean deleteData) {
		LogUtils.logInfo(logTag, "seq=" + seq + "\nweight=" + weight + "\nheight=" + height
				+ "\nweekTargetStep=" + weekTargetStep + "\nlastDeviceStep="
				+ lastDeviceStep + "\ndeleteData=" + deleteData);
		SendDataToManufacturerSvrResponse.Builder builderResponse = SendDataToManufacturerSvrResponse
				.newBuilder();
		builderResponse.setBaseResponse(buildBaseResponse());
		System.out.println("c7 ---- ");
		try {
			StringBuffer manufactureC7RespSB = new StringBuffer();
			manufactureC7RespSB.append("C7");
			String token = HexUtil.generateToken();
			manufactureC7RespSB.append(token);
			manufactureC7RespSB.append(floatToHex(weight));
			manufactureC7RespSB.append(floatToHex(height / (float) 100));
			manufactureC7RespSB.append("01");
			String hexTarget = Long.toHexString(weekTargetStep);
			// Hex shorter than the field gets HexUtil.zeroPad of the shortfall prepended; longer
			// values stay as they are.
			if (hexTarget.length() < 4 * 2) {
				hexTarget = HexUtil.zeroPad(4 * 2 - hexTarget.length())
						+ hexTarget;
			}
			manufactureC7RespSB.append(hexTarget);
			String hexLastStep = Long.toHexString(lastDeviceStep);
			if (hexLastStep.length() < 3 * 2) {
				hexLastStep = HexUtil.zeroPad(3 * 2 - hexLastStep.length())
						+ hexLastStep;
			}
			manufactureC7RespSB.append(hexLastStep);
			if (deleteData) {
				manufactureC7RespSB.append("01");
			} else {
				manufactureC7RespSB.append("00");
			}
			System.out.println("c7 : " + manufactureC7RespSB.toString());
			LogUtils.logInfo(logTag, "manufactureC7Resp=="
					+ manufactureC7RespSB.toString());
			builderResponse.setData(ByteString.copyFrom(manufactureC7RespSB
					.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendFrame(seq, builderResponse.build().toByteArray(), EmCmdId.ECI_resp_sendDataToManufacturerSvr_VALUE);
	}

	/**
	 * Acknowledges a manufacturer command with its type followed by "01" for success or "00"
	 * otherwise, e.g. "C401".
	 */
	private void sendBooleanResponse(String seq, boolean isSuccess,
			String commandType) {
		SendDataToManufacturerSvrResponse.Builder builderResponse = SendDataToManufacturerSvrResponse
				.newBuilder();
		builderResponse.setBaseResponse(buildBaseResponse());
		try {
			StringBuffer manufactureRespSB = new StringBuffer();
			manufactureRespSB.append(commandType);
			if (isSuccess) {
				manufactureRespSB.append("01");
			} else {
				manufactureRespSB.append("00");
			}
			LogUtils.logInfo("TAG", "sendManufactureResp=="
					+ manufactureRespSB.toString());
			builderResponse.setData(ByteString.copyFrom(manufactureRespSB
					.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendFrame(seq, builderResponse.build().toByteArray(), EmCmdId.ECI_resp_sendDataToManufacturerSvr_VALUE);
	}

	/**
	 * Only parses and logs the request. A parse failure is printed, and the caller still sends its
	 * response.
	 */
	private void handleAuthRequest(byte[] data) {
		try {
			AuthRequest authRequest = AuthRequest.parseFrom(data);
			LogUtils.logInfo(logTag, "authRequest==" + authRequest.toString());
			LogUtils.logInfo(logTag, "\n\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only parses and logs the request; onDataReceived sends the init response either way.
	 */
	private void handleInitRequest(byte[] data) {
		try {
			InitRequest initRequest = InitRequest.parseFrom(data);
			LogUtils.logInfo(logTag, "initRequest==" + initRequest.toString());
			LogUtils.logInfo(logTag, "\n\n");

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the manufacturer data as text. Its first two characters are the command type. A body
	 * that does not parse gives "".
	 */
	private String parseManufactureData(byte[] data) {
		SendDataToManufacturerSvrRequest sendDataToManufacturerSvrRequest = null;
		try {
			sendDataToManufacturerSvrRequest = SendDataToManufacturerSvrRequest
					.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			return "";
		}

		LogUtils.logInfo(logTag, "manufacture==" + sendDataToManufacturerSvrRequest.toString());
		return sendDataToManufacturerSvrRequest.getData().toStringUtf8();
	}

	/**
	 * Records parsed from C4, C9 and CA commands. PedometerDataSaveTask shares this list, saves it
	 * and clears it.
	 */
	static List<CmdPedometerBase> pedometerDataList = new ArrayList<CmdPedometerBase>();

	/**
	 * Stores the model reported by a C7 command as the device type in ShareManager.
	 */
	private void handleDeviceModel(String manufactureData) {
		CmdPedometerC7 cmdPedometerC7 = new CmdPedometerC7(manufactureData);
		shareManager.setDeviceType(cmdPedometerC7.Model);
		LogUtils.logInfo("ProtobufData", "cmdPedometerC7=" + cmdPedometerC7.toString());
	}

	/**
	 * Splits records the same way as parseC4Records but with 46-character records. Each record is
	 * parsed without the type prefix.
	 */
	private void parseC9Records(String manufacture, String commandType) {
		String manufactureData = manufacture.substring(2, manufacture.length());
		String recordData;
		int recordNum = manufactureData.length() / recordLengthC9;
		for (int i = 0; i < recordNum; i++) {
			recordData = manufactureData.substring(i * recordLengthC9, i
					* recordLengthC9 + recordLengthC9);

			CmdPedometerC9 cmdPedometerC9 = new CmdPedometerC9(recordData);
			LogUtils.logInfo("ProtobufData", "cmdPedometerC9==" + cmdPedometerC9.toString());
			if (!cmdPedometerC9.IsError) {
				pedometerDataList.add(cmdPedometerC9);
			}
		}
	}

	private int recordLengthC4 = 36;
	private int recordLengthC9 = 46;
	private int recordLengthCA = 38;

	/**
	 * Same splitting with 38-character records, also parsed without the type prefix.
	 */
	private void parseCARecords(String manufacture, String commandType) {
		String manufactureData = manufacture.substring(2, manufacture.length());
		String recordData;
		int recordNum = manufactureData.length() / recordLengthCA;
		for (int i = 0; i < recordNum; i++) {
			recordData = manufactureData.substring(i * recordLengthCA, i
					* recordLengthCA + recordLengthCA);
			CmdPedometerCA cmdPedometerCA = new CmdPedometerCA(recordData);
			LogUtils.logInfo("ProtobufData", "cmdPedometerCA==" + cmdPedometerCA.toString());
			if (!cmdPedometerCA.IsError) {
				pedometerDataList.add(cmdPedometerCA);
			}
		}
	}

	/**
	 * Returns "" for null or fewer than two characters. That value matches no command branch, so
	 * nothing is answered.
	 */
	private String getCommandType(String manufactureData) {
		if (manufactureData == null || manufactureData.length() < 2) {
			return "";
		}
		return manufactureData.substring(0, 2);
	}

	/**
	 * Quiet time after the last accepted frame before the collected records are saved.
	 */
	private int responseTimeoutMs = 5 * 1000;

	public void setResponseListener(ProtobufResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	/**
	 * Replaces any pending chunks with this frame, cut into 40 hex characters (20 bytes) each. For
	 * example, 90 characters become two full chunks and one of 10. Sending then restarts from the
	 * first chunk.
	 */
	private void queueSendData(String sendData, int cmdType) {
		sendChunks.clear();
		int chunkLength = 40;
		int times = sendData.length() / chunkLength;
		int leftLength = sendData.length() % chunkLength;
		for (int i = 0; i < times; i++) {
			String chunk = sendData.substring(i * chunkLength, i * chunkLength
					+ chunkLength);
			sendChunks.add(chunk);
		}
		if (leftLength > 0) {
			String chunk = sendData.substring(chunkLength * times, sendData
					.length());
			sendChunks.add(chunk);
		}
		startSending();
	}

	List<String> sendChunks = new ArrayList<String>();
	private final int defaultDelay = 1000;

	/**
	 * Cancelling the pending save first means the save only runs once frames stop arriving for
	 * responseTimeoutMs.
	 */
	public void onDataReceived(String data) {
		if (responseTimer != null) {
			responseTimer.cancel();
			responseTimer = null;
		}
		if (responseTimerTask != null) {
			responseTimerTask.cancel();
			responseTimerTask = null;
		}

		// Spaces are stripped and anything before the first "FE01" is discarded; indexOf is
		// case-sensitive, so only the upper-case header matches.
		data = data.replace(" ", "");
		LogUtils.logInfo(logTag, "--------收到的数据--------str=" + data);
		String header = "FE01";
		int frameStart = data.indexOf(header);
		if (frameStart < 0) {
			LogUtils.logError(logTag, "invalid frame, header not found: " + data);
			return;
		}
		if (frameStart != 0) {
			data = data.substring(frameStart, data.length());
			LogUtils.logError(logTag, "处理后的数据-------str=" + data);
		}
		// Sixteen characters is the 8-byte header: FE01, length, cmd id and seq.
		if (data.length() < 16) {
			LogUtils.logError(logTag, "invalid frame, too short: " + data);
			return;
		}
		String lengthHex = data.substring(4, 8);
		String cmdIdHex = data.substring(8, 12);
		int dataEndIndex;
		int cmdId;
		try {
			// Turns the byte length back into a character end index. Length 0x0012 = 18 gives (18
			// - 8) × 2 + 16 = 36, so the body is characters 16 to 36, which is 10 bytes.
			dataEndIndex = (Integer.valueOf(lengthHex, 16) - 8) * 2 + 16;
			cmdId = Integer.valueOf(cmdIdHex, 16);
		} catch (NumberFormatException e) {
			LogUtils.logError(logTag, "invalid frame header: " + data);
			return;
		}
		// Rejects lengths below the header size and frames whose body has not fully arrived.
		if (dataEndIndex < 16 || dataEndIndex > data.length()) {
			LogUtils.logError(logTag, "invalid frame length: " + data);
			return;
		}
		String pbDataHex = data.substring(16, dataEndIndex);
		seq = data.substring(12, 16);

		LogUtils.logInfo("ProtobufData", "analyData,seq=" + seq);

		byte[] pbData = HexUtil.hexToBytes(pbDataHex);
		switch (cmdId) {
		case EmCmdId.ECI_req_auth_VALUE: {
			handleAuthRequest(pbData);
			sendAuthResponse(seq);
		}
			break;
		case EmCmdId.ECI_req_sendDataToManufacturerSvr_VALUE: {
			String manufactureData = parseManufactureData(pbData);
			String commandType = getCommandType(manufactureData);
			// C7 is answered with the current member's weight, height and weekly goal (daily goal
			// × 7). Without a member, the defaults 50, 160 and 42000 are sent.
			if (commandType.equalsIgnoreCase("C7")) {
				handleDeviceModel(manufactureData);
				Member member = DBManager.getInstance(context).TMember()
						.get(shareManager.getCurrentMemberId());
				if (member != null) {
					LogUtils.logInfo(logTag, "MEMBER===" + member.toString());
					
					sendUserInfo(seq, (float) member.getWeight(), (float) member.getHeight(),
							member.getPedometerGoal() * 7, 0, false);
				} else {
					sendUserInfo(seq, 50, 160, 42000, 0, false);
				}
			} else if (commandType
					.equalsIgnoreCase("C4")) {
				// C4, CA and C9 add their records and are acknowledged as successful however many
				// records parsed.
				parseC4Records(manufactureData);
				sendBooleanResponse(seq, true, commandType);
			} else if (commandType
					.equalsIgnoreCase("CA")) {
				parseCARecords(manufactureData, commandType);
				sendBooleanResponse(seq, true, commandType);
			} else if (commandType
					.equalsIgnoreCase("C9")) {
				parseC9Records(manufactureData, commandType);
				sendBooleanResponse(seq, true, commandType);
			} else if (commandType
					.equalsIgnoreCase("CB")) {
				// CB sends its own acknowledgement inside updateMemberGoal.
				updateMemberGoal(manufactureData, commandType);
			}
		}
			break;
		case EmCmdId.ECI_req_init_VALUE: {
			handleInitRequest(pbData);
			sendInitResponse(seq);
		}
			break;
		}
		// Restarted for every frame that passed the checks, whatever its command id.
		responseTimer = new Timer();
		responseTimerTask = new PedometerDataSaveTask(this);
		responseTimer.schedule(responseTimerTask, responseTimeoutMs);
	}

	/**
	 * Drops any previous send timer so only one task writes. The first chunk goes out after 800
	 * ms, then one every 800 ms.
	 */
	private void startSending() {
		LogUtils.logInfo(logTag, "sendData" + sendChunks.toString());
		sendIndex = 0;
		if (sendTimer != null) {
			sendTimer.cancel();
			sendTimer = null;
		}
		if (sendTimerTask != null) {
			sendTimerTask.cancel();
			sendTimerTask = null;
		}
		sendTimer = new Timer();
		sendTimerTask = new ProtobufSendTask(this);
		sendTimer.schedule(sendTimerTask, 800L, 800L);
	}

	/**
	 * Pushes a D0 command without a request. The payload is "D0", then "00" for right hand or "01"
	 * for left, then both areas through floatToHex, then "01", then the total steps in at least 8
	 * hex digits.
	 */
	public void sendChangeData(boolean isRightHand, float leftHandArea,
			float rightHandArea, int totalStep) {
		SendDataToManufacturerSvrResponse.Builder builderResponse = SendDataToManufacturerSvrResponse
				.newBuilder();
		builderResponse.setBaseResponse(buildBaseResponse());

		try {
			StringBuffer manufactureD0RespSB = new StringBuffer();
			manufactureD0RespSB.append("D0");
			if (isRightHand) {
				manufactureD0RespSB.append("00");
			} else {
				manufactureD0RespSB.append("01");
			}
			manufactureD0RespSB.append(floatToHex(leftHandArea));
			manufactureD0RespSB.append(floatToHex(rightHandArea));
			manufactureD0RespSB.append("01");
			String hexStep = Integer.toHexString(totalStep);
			hexStep = padLeftZeros(hexStep, 8);
			manufactureD0RespSB.append(hexStep);
			LogUtils.logInfo(logTag, "changeDataD0===" + manufactureD0RespSB.toString());
			builderResponse.setData(ByteString.copyFrom(manufactureD0RespSB
					.toString(), "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] data = builderResponse.build().toByteArray();
		// A push answers no request, so seq "0000" is used; this also overwrites the shared seq.
		seq = "0000";
		sendFrame(seq, data, EmCmdId.ECI_push_manufacturerSvrSendData_VALUE);
	}
}
