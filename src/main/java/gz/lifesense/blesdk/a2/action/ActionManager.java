/*
 * Runs a Bluetooth LE handshake with a measuring device as an ordered list of steps, driven by
 * events on the shared AppBus. bind supplies the GATT connection and picks the vendor service UUID
 * from the device type, setActions chooses the step list (for example ACTION_PAIR_DEFAULT or
 * ACTION_DATA_DEFAULT), and a RunActionEvent starts it. Each step issues one GATT read, write or
 * indication request on its own thread. The reply arrives on the bus as a Received...Event, is
 * parsed into the shared DeviceInfo, and posts RunNextActionEvent, which looks up the following
 * step in the list. The step list, current step, DeviceInfo, pair-mode flag and end flag are
 * static, so all instances share them.
 */
package gz.lifesense.blesdk.a2.action;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.squareup.otto.Subscribe;

import gz.lifesense.bus.AppBus;
import gz.lifesense.blesdk.a2.util.ByteUtils;
import gz.lifesense.blesdk.a2.util.DeviceTimeUtils;
import gz.lifesense.blesdk.a2.common.A2BlePreferences;
import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.common.UUIDs;
import gz.lifesense.blesdk.a2.event.ReceivedDummyReadEvent1;
import gz.lifesense.blesdk.a2.event.ReceivedDummyReadEvent2;
import gz.lifesense.blesdk.a2.event.ReceivedDummyReadEvent3;
import gz.lifesense.blesdk.a2.event.ReceivedDummyReadEvent4;
import gz.lifesense.blesdk.a2.event.ReceivedDummyReadEvent5;
import gz.lifesense.blesdk.a2.event.ReceivedDummyReadEvent6;
import gz.lifesense.blesdk.a2.event.ReceivedFirmwareVersionEvent;
import gz.lifesense.blesdk.a2.event.ReceivedHardwareVersionEvent;
import gz.lifesense.blesdk.a2.event.ReceivedMeasurementDataEvent;
import gz.lifesense.blesdk.a2.event.ReceivedPasswordEvent;
import gz.lifesense.blesdk.a2.event.ReceivedRandomNumberEvent;
import gz.lifesense.blesdk.a2.event.ReceivedSerialNumberEvent;
import gz.lifesense.blesdk.a2.event.ReceivedSoftwareVersionEvent;
import gz.lifesense.blesdk.a2.event.RunActionEvent;
import gz.lifesense.blesdk.a2.event.RunNextActionEvent;
import gz.lifesense.blesdk.a2.event.outside.A2ReceivedDataEvent;
import gz.lifesense.blesdk.a2.event.outside.BleTimeoutEvent;
import gz.lifesense.blesdk.a2.model.DeviceInfo;
import gz.lifesense.blesdk.a2.model.DeviceType;
import gz.lifesense.blesdk.a2.model.WeightInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ActionManager {

	/**
	 * Step most recently started by runAction. Once it is ACTION_WRITE_END, runAction refuses
	 * every further step until setActions resets it to NONE.
	 */
	static ActionType actionNow;

	/**
	 * Ordered step list searched by getNextAction and started from index 0 by onRunAction. It is
	 * null until setActions is called, and reading its length before then throws
	 * NullPointerException.
	 */
	private static ActionType[] actions;
	/**
	 * Cached device information service, reused by the firmware, serial, version and dummy reads.
	 * bind clears it so a new connection looks the service up again.
	 */
	private static BluetoothGattService service_device_information = null;

	/**
	 * Pairing order: read the device strings and the stored password, write a new address, answer
	 * the random-number challenge with the password, then do a dummy read, set the clock and
	 * finish.
	 */
	public final static ActionType[] ACTION_PAIR_DEFAULT = new ActionType[] { ActionType.ACTION_READ_FIRMWARE_VERSION, ActionType.ACTION_READ_SERIALNUMBER, ActionType.ACTION_READ_HARDWAREVERSION,
			ActionType.ACTION_READ_SOFTWAREVERSION, ActionType.ACTION_READ_PASSWORD, ActionType.ACTION_WRITE_ADDRESS,
			ActionType.ACTION_READ_RANDOMNUMBER, ActionType.ACTION_WRITE_RESULT_PASSWORD_AND_RANDOMNUMBER,
			ActionType.ACTION_DUMMY_READ3, ActionType.ACTION_WRITE_UTC, ActionType.ACTION_WRITE_END };

	/**
	 * Data order: skips reading the password and writing the address, and relies on the password
	 * the listener stored during pairing. It enables measurement indications before finishing.
	 */
	public final static ActionType[] ACTION_DATA_DEFAULT = new ActionType[] { ActionType.ACTION_READ_FIRMWARE_VERSION, ActionType.ACTION_READ_SERIALNUMBER, ActionType.ACTION_READ_RANDOMNUMBER,
			ActionType.ACTION_WRITE_RESULT_PASSWORD_AND_RANDOMNUMBER, ActionType.ACTION_DUMMY_READ3, ActionType.ACTION_WRITE_UTC, ActionType.ACTION_INDICATION_DATA,
			ActionType.ACTION_WRITE_END };

	private static String TAG = "ActionManager";
	/**
	 * Shared by every instance. Each constructor replaces it, so creating a new ActionManager
	 * discards what an earlier one collected.
	 */
	private static DeviceInfo deviceInfo = null;
	/**
	 * Set by toWriteEnd once the final write is issued. While true, runAction starts nothing. bind
	 * clears it.
	 */
	private static boolean isActionEnd = false;
	/**
	 * Defaults to pairing. When false, onReceivedSerialNumber checks for a stored password before
	 * continuing.
	 */
	private static boolean isPairMode = true;
	private Context context;

	private A2BlePreferences a2BlePreferences = null;

	BluetoothDevice device;

	BluetoothGatt gatt;

	/**
	 * passwordByte and randomNumberByte are filled by the receive handlers and read by the
	 * runAction thread for ACTION_WRITE_RESULT_PASSWORD_AND_RANDOMNUMBER, so both must be set
	 * before that step runs.
	 */
	byte[] passwordByte = null, randomNumberByte = null, resultByte = null;
	private DeviceType deviceType;
	/**
	 * Vendor service chosen by bind. It is used by the password, address, challenge, clock, end
	 * and indication steps.
	 */
	UUID uuid_service;
	private long timeoutDelay = 2000L;
	/**
	 * Cancelled and cleared by stopTimeoutTask.
	 */
	private Timer timeoutTimer = null;
	private TimeoutTask timeoutTask = null;

	public ActionManager(Context context) {
		this.setContext(context);
		deviceInfo = new DeviceInfo();
		a2BlePreferences = A2BlePreferences.getInstance(context);
	}

	/**
	 * 打开蓝牙接收通知
	 */
	private boolean enableIndication(BluetoothGatt gatt, boolean enabled,
			BluetoothGattCharacteristic characteristic) {
		if (gatt == null) {
			return false;
		}

		// The local notification registration must succeed before the descriptor is touched.
		// Otherwise false is returned and no write happens.
		boolean success = gatt.setCharacteristicNotification(characteristic, enabled);

		if (!success) {
			return false;
		}

		// Without the client configuration descriptor the device cannot be told to send anything,
		// so the method gives up.
		BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUIDs.CCC);
		if (clientConfig == null) {
			return false;
		}

		// Enabling writes the indication value rather than the notification value, so the device
		// sends acknowledged updates.
		if (enabled) {
			clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		} else {
			clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		}

		// Returns only whether the descriptor write was started. The device's values arrive later
		// through the GATT callback.
		success = gatt.writeDescriptor(clientConfig);

		return success;
	}

	/**
	 * Returns the cached service if there is one. Otherwise it asks the connection up to three
	 * times and caches the first non-null result, returning null if the service is absent.
	 */
	private BluetoothGattService getDeviceInformationService() {
		if (service_device_information == null) {
			for (int i = 0; i < 3; i++) {
				service_device_information = gatt.getService(UUIDs.DEVICE_INFORMATION);
				if (service_device_information != null) {
					return service_device_information;
				}
			}
			return service_device_information;
		}
		return service_device_information;
	}

	/**
	 * Does nothing when the service or characteristic is missing, and ignores the result of
	 * enableIndication. The step therefore advances only if the device actually sends a value.
	 */
	private void indication(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service, UUID uuid_indication) {
		BluetoothGattService service = gatt.getService(uuid_service);
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid_indication);
			if (characteristic != null) {
				this.enableIndication(gatt, true, characteristic);
			}
		}
	}

	/**
	 * Both the password step and the random-number step only enable indications here. The value
	 * then comes back as ReceivedPasswordEvent or ReceivedRandomNumberEvent.
	 */
	private void indication_8A82(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service) {
		indication(device, gatt, uuid_service, UUIDs.UUID_8A82);
	}

	/**
	 * The dummy-read handlers read the string and discard it. They exist only to post
	 * RunNextActionEvent for their own step so the sequence moves on.
	 */
	private void onReceivedDummyRead1(BluetoothDevice device,
			BluetoothGatt gatt, UUID uuid_service, BluetoothGattCharacteristic characteristic) {
		characteristic.getStringValue(0);
		busPost(new RunNextActionEvent(ActionType.ACTION_DUMMY_READ1));
	}

	private void onReceivedDummyRead2(BluetoothDevice device, BluetoothGatt gatt,
			UUID uuid_service, BluetoothGattCharacteristic characteristic) {
		characteristic.getStringValue(0);
		busPost(new RunNextActionEvent(ActionType.ACTION_DUMMY_READ2));
	}

	private void onReceivedDummyRead3(BluetoothDevice device, BluetoothGatt gatt,
			UUID uuid_service, BluetoothGattCharacteristic characteristic) {
		characteristic.getStringValue(0);
		busPost(new RunNextActionEvent(ActionType.ACTION_DUMMY_READ3));
	}

	private void onReceivedDummyRead4(BluetoothDevice device, BluetoothGatt gatt,
			UUID uuid_service, BluetoothGattCharacteristic characteristic) {
		characteristic.getStringValue(0);
		busPost(new RunNextActionEvent(ActionType.ACTION_DUMMY_READ4));
	}

	private void onReceivedDummyRead5(BluetoothDevice device, BluetoothGatt gatt,
			UUID uuid_service, BluetoothGattCharacteristic characteristic) {
		characteristic.getStringValue(0);
		busPost(new RunNextActionEvent(ActionType.ACTION_DUMMY_READ5));
	}

	private void onReceivedDummyRead6(BluetoothDevice device, BluetoothGatt gatt,
			UUID uuid_service, BluetoothGattCharacteristic characteristic) {
		characteristic.getStringValue(0);
		busPost(new RunNextActionEvent(ActionType.ACTION_DUMMY_READ6));
	}

	/**
	 * Keeps the firmware string and takes the maximum user count from the text after the last dot.
	 * For example, "A3.1.04" gives "04", the leading zero is dropped to give "4", and the count is
	 * 4.
	 */
	private void onReceivedFirmwareVersion(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service,
			BluetoothGattCharacteristic characteristic) {
		String firmwareVersion = characteristic.getStringValue(0);
		if (deviceInfo != null && firmwareVersion != null && firmwareVersion.length() > 0) {
			deviceInfo.setFirmwareVersion(firmwareVersion);

			// A string ending in a dot sets no user count. With no dot at all, lastIndexOf is -1
			// and the whole string is parsed.
			if (firmwareVersion.lastIndexOf(".") < firmwareVersion.length() - 1) {
				String maxUserCountStr = firmwareVersion.substring(firmwareVersion.lastIndexOf(".") + 1).trim();
				if (maxUserCountStr.indexOf("0") == 0) {
					maxUserCountStr = maxUserCountStr.substring(1);
				}
				// No number after the last dot (e.g. "A3", "A3.1.0b") gives 0, as does "A3.1.0".
				int maxUserCount = 0;
				try {
					maxUserCount = Integer.parseInt(maxUserCountStr);
				} catch (NumberFormatException e) {
				}
				deviceInfo.setMaxUserQuantity(maxUserCount);
			}
		}
		// Advances even when the string is empty or null, so a missing version does not stall the
		// sequence.
		busPost(new RunNextActionEvent(ActionType.ACTION_READ_FIRMWARE_VERSION));
	}

	/**
	 * Stores the value as read, even if null, then advances.
	 */
	private void onReceivedHardwareVersion(BluetoothDevice device,
			BluetoothGatt gatt, UUID uuid_service, BluetoothGattCharacteristic characteristic) {
		String hardwareVersion = characteristic.getStringValue(0);
		deviceInfo.setHardwareVersion(hardwareVersion);
		busPost(new RunNextActionEvent(ActionType.ACTION_READ_HARDWAREVERSION));
	}

	/**
	 * Only the weight measurement characteristic is turned into data. The result is posted outward
	 * with the current DeviceInfo, and the step sequence is not advanced here.
	 */
	private void onReceivedMeasurementData(UUID uuid_characteristic, BluetoothGattCharacteristic characteristic) {
		if (characteristic.getUuid().equals(UUIDs.UUID_WEIGHT_MEASUREMENT)) {
			WeightInfo weightInfo = new WeightInfo(characteristic);
			if (weightInfo != null) {
				busPost(new A2ReceivedDataEvent(DeviceType.WEIGHT, getDeviceInfo(), weightInfo));
			}
		}
	}

	/**
	 * Takes the bytes that copyRange selects from index 1 of the indicated value and turns them
	 * into a hex string. The MAC address is set first so the listener knows which device the
	 * password belongs to.
	 */
	private void onReceivedPassword(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service,
			BluetoothGattCharacteristic characteristic) {
		byte[] buff = characteristic.getValue();
		passwordByte = ByteUtils.copyRange(buff, 1, 5);
		String password = ByteUtils.bytesToHex(passwordByte);
		deviceInfo.setMacAddress(device.getAddress());

		// The listener gets the chance to persist the password before it is kept in DeviceInfo.
		if (A2Controller.getInstance().getA2Listener() != null) {
			A2Controller.getInstance().getA2Listener().onA2SavePassword(getDeviceInfo(), password);
		}
		deviceInfo.setPassword(password);
		busPost(new RunNextActionEvent(ActionType.ACTION_READ_PASSWORD));
	}

	/**
	 * Answers the device's challenge with the password the listener stored earlier, looked up
	 * through the MAC address set just before.
	 */
	private void onReceivedRandomNumber(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service,
			BluetoothGattCharacteristic characteristic) {
		String password = "";

		deviceInfo.setMacAddress(device.getAddress());

		if (A2Controller.getInstance().getA2Listener() != null) {
			password = A2Controller.getInstance().getA2Listener().onA2ReadPassword(getDeviceInfo());
			// With no stored password the method returns without posting, so the sequence stops at
			// this step.
			if (password == null || password.length() == 0) {
				return;
			}
		}

		passwordByte = ByteUtils.parseHexBytes(password);
		if (passwordByte == null || passwordByte.length == 0)
			return;

		byte[] buff = characteristic.getValue();
		randomNumberByte = ByteUtils.copyRange(buff, 1, 5);

		resultByte = new byte[randomNumberByte.length];

		// Each byte is password XOR random, for example 0x12 ^ 0x34 = 0x26. This needs
		// passwordByte to be at least as long as randomNumberByte.
		for (int i = 0; i < resultByte.length; i++) {
			resultByte[i] = (byte) (passwordByte[i] ^ randomNumberByte[i]);
		}
		// Advancing leads to ACTION_WRITE_RESULT_PASSWORD_AND_RANDOMNUMBER in both default lists.
		// That step reads passwordByte and randomNumberByte set here.
		busPost(new RunNextActionEvent(ActionType.ACTION_READ_RANDOMNUMBER));
	}

	private void onReceivedSerialNumber(BluetoothDevice device, BluetoothGatt gatt,
			UUID uuid_service, BluetoothGattCharacteristic characteristic) {

		String serialNumber = characteristic.getStringValue(0);
		// A serial shorter than 12 characters, or null, is not parsed, and the sequence simply
		// advances.
		if (serialNumber != null && serialNumber.length() >= 12 && deviceInfo != null) {
			DeviceTimeUtils.fillSerialInfo(deviceInfo, serialNumber);
			// In data mode, a device with no stored password cannot pass the challenge. The
			// sequence jumps straight to ACTION_WRITE_END instead of reading the random number.
			if (!isPairMode) {
				if (A2Controller.getInstance().getA2Listener() != null) {
					String password = A2Controller.getInstance().getA2Listener().onA2ReadPassword(getDeviceInfo());
					if (password == null || password.length() == 0) {
						busPost(new RunActionEvent(ActionType.ACTION_WRITE_END));
						return;
					}
				}
			}

		}
		busPost(new RunNextActionEvent(ActionType.ACTION_READ_SERIALNUMBER));
	}

	private void onReceivedSoftwareVersion(BluetoothDevice device,
			BluetoothGatt gatt, UUID uuid_service, BluetoothGattCharacteristic characteristic) {
		String softwareVersion = characteristic.getStringValue(0);
		deviceInfo.setSoftwareVersion(softwareVersion);
		busPost(new RunNextActionEvent(ActionType.ACTION_READ_SOFTWAREVERSION));
	}

	/**
	 * Each step runs on a new thread. Order comes only from each reply posting the next step, not
	 * from joining threads.
	 */
	private void runAction(final ActionType type) {
		if (isActionEnd) {
			return;
		}

		if (ActionType.ACTION_WRITE_END == actionNow) {
			return;
		}

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// actionNow is set inside the thread, so the ACTION_WRITE_END guard above sees
				// only steps that have already begun.
				actionNow = type;
				switch (type) {
				case ACTION_READ_FIRMWARE_VERSION:
					toReadFirmwareVersion(device, gatt);
					break;
				case ACTION_READ_SERIALNUMBER:
					toReadSerialNumber(device, gatt);
					break;
				case ACTION_READ_SOFTWAREVERSION:
					toReadSoftwareVersion(device, gatt);
					break;
				case ACTION_READ_HARDWAREVERSION:
					toReadHardwareVersion(device, gatt);
					break;
				case ACTION_READ_PASSWORD:
					toReadPassword(device, gatt, uuid_service);
					break;
				case ACTION_WRITE_ADDRESS:
					toWriteAddress(device, gatt, uuid_service);
					break;
				case ACTION_READ_RANDOMNUMBER:
					toReadRandomNumber(device, gatt, uuid_service);
					break;
				case ACTION_WRITE_RESULT_PASSWORD_AND_RANDOMNUMBER:
					toWriteResultByPwRn(device, gatt, uuid_service, passwordByte, randomNumberByte);
					break;
				case ACTION_WRITE_UTC:
					toWriteUTC(device, gatt, uuid_service);
					break;
				case ACTION_WRITE_END:
					toWriteEnd(device, gatt, uuid_service);
					break;
				case ACTION_INDICATION_DATA:
					toIndicationData(device, gatt, uuid_service);
					break;
				case ACTION_DUMMY_READ1:
					toDoDummyRead(device, gatt);
					break;
				case ACTION_DUMMY_READ2:
					toDoDummyRead(device, gatt);
					break;
				case ACTION_DUMMY_READ3:
					toDoDummyRead(device, gatt);
					break;
				case ACTION_DUMMY_READ4:
					toDoDummyRead(device, gatt);
					break;
				case ACTION_DUMMY_READ5:
					toDoDummyRead(device, gatt);
					break;
				case ACTION_DUMMY_READ6:
					toDoDummyRead(device, gatt);
					break;
				// NONE, which getNextAction returns past the end of the list, lands here and ends
				// the chain without any request.
				default:
					break;
				}
			}
		}, "runAction_Thread");
		t.start();
	}

	private void runNextAction(final ActionType type) {
		// Finds the step after the one just completed in the current list and starts it.
		runAction(getNextAction(type));
	}

	private void setContext(Context context) {
		this.context = context;
		// Otto calls this instance's @Subscribe methods for every matching event posted after
		// this.
		AppBus.getInstance().register(this);
	}

	private void sleep(long millis) {
		// 空实现，不做等待
	}

	/**
	 * Reads the firmware revision characteristic again. The dummy-read handlers ignore its value
	 * and only advance.
	 */
	final void toDoDummyRead(BluetoothDevice device, BluetoothGatt gatt) {
		sleep(20);
		BluetoothGattService service = getDeviceInformationService();
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUIDs.FIRMWARE_REVISION_STRING);
			if (characteristic != null) {
				gatt.readCharacteristic(characteristic);
			}
		}
	}

	/**
	 * Each MEASUREMENT_UUIDS row holds a characteristic at index 0 and its service at index 1. The
	 * first row whose service matches uuid_service gives the characteristic to indicate, and no
	 * match enables nothing.
	 */
	final void toIndicationData(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service) {
		sleep(20);
		UUID uuid_indication = null;
		for (int i = 0; i < UUIDs.MEASUREMENT_UUIDS.length; i++) {
			if (uuid_service.equals(UUIDs.MEASUREMENT_UUIDS[i][1])) {
				uuid_indication = UUIDs.MEASUREMENT_UUIDS[i][0];
				break;
			}
		}

		if (uuid_indication != null) {
			indication(device, gatt, uuid_service, uuid_indication);
		}
	}

	/**
	 * Like the other read steps, this only requests the value. If the service or characteristic is
	 * missing, nothing is requested and no event is posted here.
	 */
	final void toReadFirmwareVersion(BluetoothDevice device, BluetoothGatt gatt) {
		sleep(20);
		BluetoothGattService service = getDeviceInformationService();
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUIDs.FIRMWARE_REVISION_STRING);
			if (characteristic != null) {
				gatt.readCharacteristic(characteristic);
			}
		}
	}

	final void toReadHardwareVersion(BluetoothDevice device, BluetoothGatt gatt) {
		sleep(20);
		BluetoothGattService service = getDeviceInformationService();
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUIDs.HARDWARE_REVISION_STRING);
			if (characteristic != null) {
				gatt.readCharacteristic(characteristic);
			}
		}
	}

	final void toReadPassword(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service) {
		sleep(20);
		indication_8A82(device, gatt, uuid_service);
	}

	final void toReadRandomNumber(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service) {
		sleep(20);
		indication_8A82(device, gatt, uuid_service);
	}

	final void toReadSerialNumber(BluetoothDevice device, BluetoothGatt gatt) {
		sleep(20);
		BluetoothGattService service = getDeviceInformationService();
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUIDs.SERIAL_NUMBER_STRING);
			if (characteristic != null) {
				gatt.readCharacteristic(characteristic);
			}
		}
	}

	final void toReadSoftwareVersion(BluetoothDevice device, BluetoothGatt gatt) {
		sleep(20);
		BluetoothGattService service = getDeviceInformationService();
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUIDs.SOFTWARE_REVISION_STRING);
			if (characteristic != null) {
				gatt.readCharacteristic(characteristic);
			}
		}
	}

	/**
	 * Picks a random eight-digit decimal number from 10000000 to 99999999 and saves it as the
	 * broadcast name. The digits are then parsed as hex, so 12345678 is written as whatever
	 * parseHexBytes makes of "12345678".
	 */
	final void toWriteAddress(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service) {
		sleep(20);
		Log.i(TAG, "流程：write_address");
		BluetoothGattService service = gatt.getService(uuid_service);
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUIDs.UUID_8A81);
			if (characteristic != null) {
				long num = Math.round(Math.random() * (99999999 - 10000000) + 10000000);
				String writeAddress = String.valueOf(num);
				a2BlePreferences.setDeviceBroadcastName(writeAddress);
				Log.i("", writeAddress);
				byte[] buff = ByteUtils.parseHexBytes(writeAddress);
				characteristic.setValue(buff);
				gatt.writeCharacteristic(characteristic);
			}
		}
	}

	/**
	 * The end flag is set only after the final write is issued. A missing service or
	 * characteristic leaves the flag false.
	 */
	final void toWriteEnd(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service) {
		sleep(150);
		BluetoothGattService service = gatt.getService(uuid_service);
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUIDs.UUID_8A81);
			if (characteristic != null) {
				byte[] buff = new byte[] { 34 };
				characteristic.setValue(buff);
				gatt.writeCharacteristic(characteristic);
				isActionEnd = true;
			}
		}
	}

	/**
	 * Writes a leading 0x20 followed by the XOR of password and random bytes. The random bytes set
	 * the length, and both arrays must be non-null, so the random-number step must have succeeded.
	 */
	final void toWriteResultByPwRn(BluetoothDevice device,
			BluetoothGatt gatt, UUID uuid_service, byte[] passwordByte, byte[] randomNumber) {
		sleep(20);
		BluetoothGattService service = gatt.getService(uuid_service);
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUIDs.UUID_8A81);
			if (characteristic != null) {
				byte[] resultByte = new byte[randomNumber.length];
				for (int i = 0; i < resultByte.length; i++) {
					resultByte[i] = (byte) (passwordByte[i] ^ randomNumber[i]);
				}
				byte[] buff = new byte[] { 0x20 };
				buff = ByteUtils.concat(buff, resultByte);
				characteristic.setValue(buff);
				gatt.writeCharacteristic(characteristic);
			}
		}
	}

	/**
	 * Writes 0x02 followed by the seconds since DeviceTimeUtils' 2010 epoch, with the integer's
	 * bytes reversed. For example, 0x12345678 seconds gives big-endian 12 34 56 78, which becomes
	 * 02 78 56 34 12.
	 */
	final void toWriteUTC(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service) {
		sleep(20);
		BluetoothGattService service = gatt.getService(uuid_service);
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUIDs.UUID_8A81);
			if (characteristic != null) {
				byte[] utcByte = ByteUtils.intToBytesBE((int) (DeviceTimeUtils.nowSince2010Millis() / 1000L));
				utcByte = ByteUtils.reverseBytes(utcByte);
				byte[] buff = new byte[] { 0x02 };
				buff = ByteUtils.concat(buff, utcByte);
				characteristic.setValue(buff);
				gatt.writeCharacteristic(characteristic);
			}
		}

	}

	/**
	 * Must be called before a sequence starts, since every step uses gatt, device and
	 * uuid_service. A device type with no case here leaves uuid_service at its previous value.
	 */
	public void bind(BluetoothGatt gatt, BluetoothDevice device, DeviceType deviceType) {
		this.gatt = gatt;
		this.device = device;
		this.deviceType = deviceType;
		switch (this.deviceType) {
		case WEIGHT:
			uuid_service = UUIDs.UUID_WEIGHT;
			break;
		case BLOOD:
			uuid_service = UUIDs.UUID_BLOOD;
			break;
		case ACTIVITY:
			uuid_service = UUIDs.UUID_ACTIVITY;
			break;
		case HEIGHT:
			uuid_service = UUIDs.UUID_HEIGHT;
			break;
		default:
			break;
		}
		// Clears the end flag and the cached service for the new connection. It does not reset
		// actionNow, which only setActions does.
		isActionEnd = false;
		service_device_information = null;
	}

	public void busPost(Object event) {
		AppBus.getInstance().post(event);
	}

	public ActionType getActionNow() {
		return actionNow;
	}

	public ActionType[] getActions() {
		return actions;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * Returns the step after the first occurrence of action. For example, in ACTION_DATA_DEFAULT
	 * ACTION_READ_SERIALNUMBER gives ACTION_READ_RANDOMNUMBER. The last step or an absent one
	 * gives NONE.
	 */
	public ActionType getNextAction(ActionType action) {
		ActionType nextAction = ActionType.NONE;

		for (int i = 0; i < ActionManager.actions.length; i++) {
			if (action == ActionManager.actions[i]) {
				if (i < ActionManager.actions.length - 1) {
					nextAction = ActionManager.actions[i + 1];
				}
				break;
			}

		}
		return nextAction;
	}

	/**
	 * Searches from the end, so it uses the last occurrence of action. The first element has no
	 * predecessor and gives NONE.
	 */
	public ActionType getPrevAction(ActionType action) {
		ActionType prevAction = ActionType.NONE;

		for (int i = ActionManager.actions.length - 1; i > 0; i--) {
			if (action == ActionManager.actions[i]) {
				if (i > 0) {
					prevAction = ActionManager.actions[i - 1];
				}
				break;
			}

		}
		return prevAction;
	}

	public boolean isActionEnd() {
		return isActionEnd;
	}

	public boolean isPairMode() {
		return isPairMode;
	}

	/**
	 * Otto routes each event by its class to one of these wrappers, which unpack the event's
	 * fields into the matching private handler.
	 */
	@Subscribe
	public void onReceivedDummyRead1(ReceivedDummyReadEvent1 event) {
		onReceivedDummyRead1(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedDummyRead2(ReceivedDummyReadEvent2 event) {
		onReceivedDummyRead2(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedDummyRead3(ReceivedDummyReadEvent3 event) {
		onReceivedDummyRead3(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedDummyRead4(ReceivedDummyReadEvent4 event) {
		onReceivedDummyRead4(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedDummyRead5(ReceivedDummyReadEvent5 event) {
		onReceivedDummyRead5(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedDummyRead6(ReceivedDummyReadEvent6 event) {
		onReceivedDummyRead6(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedFirmwareVersion(ReceivedFirmwareVersionEvent event) {
		onReceivedFirmwareVersion(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedHardwareVersion(ReceivedHardwareVersionEvent event) {
		onReceivedHardwareVersion(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedMeasurementData(ReceivedMeasurementDataEvent event) {
		onReceivedMeasurementData(event.uuid_characteristic, event.characteristic);
	}

	@Subscribe
	public void onReceivedPassword(ReceivedPasswordEvent event) {
		onReceivedPassword(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedRandomNumber(ReceivedRandomNumberEvent event) {
		onReceivedRandomNumber(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedSerialNumber(ReceivedSerialNumberEvent event) {
		onReceivedSerialNumber(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	@Subscribe
	public void onReceivedSoftwareVersion(ReceivedSoftwareVersionEvent event) {
		onReceivedSoftwareVersion(event.device, event.gatt, event.uuid_service, event.characteristic);
	}

	/**
	 * A null action starts the sequence from its first step. An explicit action jumps to that
	 * step, as onReceivedSerialNumber does with ACTION_WRITE_END.
	 */
	@Subscribe
	public void onRunAction(RunActionEvent event) {
		if (event.action == null) {
			runAction(actions[0]);
		} else {
			runAction(event.action);
		}
	}

	@Subscribe
	public void onRunNextAction(RunNextActionEvent event) {
		runNextAction(event.action);
	}

	public void setActionEnd(boolean isActionEnd) {
		ActionManager.isActionEnd = isActionEnd;
	}

	/**
	 * The caller's array is used directly. Resetting actionNow to NONE lifts the ACTION_WRITE_END
	 * guard so a new sequence can run.
	 */
	public void setActions(ActionType[] actions) {
		ActionManager.actions = actions;
		ActionManager.actionNow = ActionType.NONE;
	}

	/**
	 * Replaces the DeviceInfo shared by all instances.
	 */
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		ActionManager.deviceInfo = deviceInfo;
	}

	public void setPairMode(boolean isPairMode) {
		ActionManager.isPairMode = isPairMode;
	}

	public void startTimeoutTask() {
	}

	/**
	 * Cancels both the timer and the task and clears them, so a later schedule must create new
	 * ones.
	 */
	public void stopTimeoutTask() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	/**
	 * When run by a Timer, posts a BleTimeoutEvent on the shared bus for whoever listens for it.
	 */
	class TimeoutTask extends TimerTask {

		private TimeoutTask() {
			super();
		}

		@Override
		public void run() {
			BleTimeoutEvent event = new BleTimeoutEvent();
			busPost(event);
		}
	}
}
