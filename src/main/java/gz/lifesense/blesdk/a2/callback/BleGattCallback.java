/*
 * Drives a shared ActionManager through one device connection by feeding each GATT callback back
 * to it as a bus event. A connect callback clears the action-end flag and starts service
 * discovery. onServicesDiscovered then picks either the pairing or the data action list, works out
 * deviceType from the discovered services, binds the ActionManager and posts RunActionEvent. Later
 * reads, writes, notifications and descriptor writes are matched by characteristic UUID, first
 * value byte or the current action, and are posted as typed events or RunNextActionEvent. On
 * disconnect in pair mode, the action-end flag and the DeviceInfo read so far decide the
 * A2PairEvent result.
 */
package gz.lifesense.blesdk.a2.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import gz.lifesense.bus.AppBus;
import gz.lifesense.blesdk.a2.action.ActionManager;
import gz.lifesense.blesdk.a2.action.ActionType;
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
import gz.lifesense.blesdk.a2.event.outside.A2ConnectionChangedEvent;
import gz.lifesense.blesdk.a2.event.outside.A2PairEvent;
import gz.lifesense.blesdk.a2.event.outside.BleActionFinishedEvent;
import gz.lifesense.blesdk.a2.model.DeviceInfo;
import gz.lifesense.blesdk.a2.model.DeviceType;
import gz.lifesense.blesdk.a2.util.ByteUtils;

import java.util.UUID;

/**
 * Turns Android GATT callbacks into events posted on AppBus. Callbacks arrive on
 * a Bluetooth binder thread, not the main thread.
 */
public class BleGattCallback extends BluetoothGattCallback
{

	/**
	 * Passed on to A2Controller by connect(); no other method in this class reads it.
	 */
	private Context context;
	/**
	 * Shared per-connection state: the action list, current action, action-end flag, pair mode and
	 * the DeviceInfo gathered so far. Most callbacks read it to decide what to post.
	 */
	private ActionManager actionManager;
	private String TAG = "";

	/**
	 * Holds the last type found by pairDevice or readDeviceData. It keeps its earlier value (null
	 * at first) when no known service is present, and it is reported in A2PairEvent on disconnect.
	 */
	private DeviceType deviceType;

	private boolean isAutoScan = false;
	/**
	 * Within this class it is only written: set to 0 after a pairing counts as successful.
	 */
	private int repeatPairCount = 0;// 配对进行次数的计算

	/**
	 * Hidden, so every instance is built with its Context and ActionManager.
	 */
	private BleGattCallback()
	{
	}

	public BleGattCallback(Context context, ActionManager actionManager)
	{
		this.context = context;

		this.actionManager = actionManager;

        // Each constructed instance registers itself with the process-wide AppBus singleton, the
        // same one busPost sends through.
        AppBus.getInstance().register(this);

	}

	/**
	 * Selects the default pairing action list, derives deviceType from the services, binds gatt,
	 * device and type into the ActionManager, then posts RunActionEvent. The list and the binding
	 * are both set before that post. Returns false if any step threw, otherwise true.
	 */
	private boolean pairDevice(BluetoothGatt gatt) {
		boolean isSuccess = true;
		try {
			actionManager.setActions(ActionManager.ACTION_PAIR_DEFAULT);

			// The loop has no break, so when several known services are present the one listed
			// last decides the type; for example, a weight service followed by a blood service
			// gives BLOOD.
			for (BluetoothGattService service : gatt.getServices()) {
				if (service.getUuid().equals(UUIDs.UUID_WEIGHT)) {
					deviceType = DeviceType.WEIGHT;
				} else if (service.getUuid().equals(UUIDs.UUID_BLOOD)) {
					deviceType = DeviceType.BLOOD;
				} else if (service.getUuid().equals(UUIDs.UUID_HEIGHT)) {
					deviceType = DeviceType.HEIGHT;
				} else if (service.getUuid().equals(UUIDs.UUID_ACTIVITY)) {
					deviceType = DeviceType.ACTIVITY;
				}
			}
			actionManager.bind(gatt, gatt.getDevice(), deviceType);
			busPost(new RunActionEvent());

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * Same sequence as pairDevice but with the default data action list; failures are only printed
	 * and nothing is returned.
	 */
	private void readDeviceData(BluetoothGatt gatt)
	{
		try
		{

			actionManager.setActions(ActionManager.ACTION_DATA_DEFAULT);

			for (BluetoothGattService service : gatt.getServices())
			{
				if (service.getUuid().equals(UUIDs.UUID_WEIGHT))
				{
					deviceType = DeviceType.WEIGHT;
				}
				else if (service.getUuid().equals(UUIDs.UUID_BLOOD))
				{
					deviceType = DeviceType.BLOOD;
				}
				else if (service.getUuid().equals(UUIDs.UUID_HEIGHT))
				{
					deviceType = DeviceType.HEIGHT;
				}
				else if (service.getUuid().equals(UUIDs.UUID_ACTIVITY))
				{
					deviceType = DeviceType.ACTIVITY;
				}

			}
			actionManager.bind(gatt, gatt.getDevice(), deviceType);
			busPost(new RunActionEvent());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Every post in this class goes through here to the AppBus singleton.
	 */
	public void busPost(Object object)
    {
        AppBus.getInstance().post(object);
    }

	/**
	 * Delegates to the A2Controller singleton, using the Context given at construction.
	 */
	public void connect(BluetoothDevice bluetoothDevice, boolean isPairMode)
    {
		A2Controller.getInstance().connect(context, bluetoothDevice, isPairMode);
	}

	/**
	 * A2 蓝牙特征值改变,
	 * 用于当查询到密码和随机数改变的时候,以及接收测量数据
	 */
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
	{
		// Notifications on UUID_8A82 carry handshake replies and are forwarded only while the
		// action sequence has not ended. Any other UUID is matched against column 0 of
		// MEASUREMENT_UUIDS. A thrown exception, such as from an empty value, is caught and
		// printed.
		try
		{
			String value = ByteUtils.bytesToHex(characteristic.getValue());
			UUID serviceUuid = characteristic.getService().getUuid();
			UUID characteristicUuid = characteristic.getUuid();
			if (characteristic.getUuid().equals(UUIDs.UUID_8A82))
			{
				if (!actionManager.isActionEnd())
				{
					// The byte is sign-extended to int before the XOR, so this holds only for byte
					// 0xA0: (byte)0xA0 is -96, which is 0xffffffa0, and XOR with itself gives 0. A
					// first byte of 0xA1 is tested the same way below, and any other first byte
					// posts nothing.
					if ((characteristic.getValue()[0] ^ 0xffffffa0) == 0x00)
					{
						busPost(new ReceivedPasswordEvent(gatt.getDevice(), gatt, serviceUuid, characteristic));
					}
					else if ((characteristic.getValue()[0] ^ 0xffffffa1) == 0x00)
					{
						busPost(new ReceivedRandomNumberEvent(gatt.getDevice(), gatt, serviceUuid, characteristic));
					}
				}
			}
			else
			{
				// The first row whose column 0 matches posts one ReceivedMeasurementDataEvent and
				// returns, so a UUID listed in several rows is posted only once.
				for (int i = 0; i < UUIDs.MEASUREMENT_UUIDS.length; i++) {
					if (characteristicUuid.equals(UUIDs.MEASUREMENT_UUIDS[i][0])) {
						busPost(new ReceivedMeasurementDataEvent(characteristicUuid, characteristic));
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("处理属性值时出错");
			e.printStackTrace();
		}
	}

	/**
	 * A2 特征读，读取型号序列,硬件软件固件版本
	 */
	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		// A null value posts nothing. Routing depends only on the characteristic UUID; status is
		// not examined.
		byte[] data = characteristic.getValue();
		if (data != null)
		{
			UUID characteristicUUID = characteristic.getUuid();
			if (characteristicUUID.equals(UUIDs.SERIAL_NUMBER_STRING))
			{
				busPost(new ReceivedSerialNumberEvent(gatt.getDevice(), gatt, null, characteristic));
			}
			else if (characteristicUUID.equals(UUIDs.FIRMWARE_REVISION_STRING))
			{
				// The firmware revision characteristic is read for several different actions, so
				// the event type comes from the current action. With no current action, or one not
				// listed below, nothing is posted.
				if (actionManager.getActionNow() != null) {

                    switch (actionManager.getActionNow()) {
                        case ACTION_READ_FIRMWARE_VERSION:
                            busPost(new ReceivedFirmwareVersionEvent(gatt.getDevice(), gatt, null, characteristic));
                            break;
                        case ACTION_DUMMY_READ1:
                            busPost(new ReceivedDummyReadEvent1(gatt.getDevice(), gatt, null, characteristic));
                            break;
                        case ACTION_DUMMY_READ2:
                            busPost(new ReceivedDummyReadEvent2(gatt.getDevice(), gatt, null, characteristic));
                            break;
                        case ACTION_DUMMY_READ3:
                            busPost(new ReceivedDummyReadEvent3(gatt.getDevice(), gatt, null, characteristic));
                            break;
                        case ACTION_DUMMY_READ4:
                            busPost(new ReceivedDummyReadEvent4(gatt.getDevice(), gatt, null, characteristic));
                            break;
                        case ACTION_DUMMY_READ5:
                            busPost(new ReceivedDummyReadEvent5(gatt.getDevice(), gatt, null, characteristic));
                            break;
                        case ACTION_DUMMY_READ6:
                            busPost(new ReceivedDummyReadEvent6(gatt.getDevice(), gatt, null, characteristic));
                            break;
                        default:
                            break;
                    }
				}
			}
			else if (characteristicUUID.equals(UUIDs.HARDWARE_REVISION_STRING))
			{
				busPost(new ReceivedHardwareVersionEvent(gatt.getDevice(), gatt, null, characteristic));
			}
			else if (characteristicUUID.equals(UUIDs.SOFTWARE_REVISION_STRING))
			{
				busPost(new ReceivedSoftwareVersionEvent(gatt.getDevice(), gatt, null, characteristic));
			}
		}
	}

	/**
	 * A2 特征写回调方法,数据写成功之后的回调
	 * 主要用于0x8A81,特征值之后操作
	 */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Only writes to UUID_8A81 are acted on, keyed by the first byte written. 0x20 posts
        // RunNextActionEvent for the password-and-random-number action, 0x02 posts it for the UTC
        // write, and 0x22 posts BleActionFinishedEvent. Any other byte posts nothing.
        byte value = characteristic.getValue()[0];
        if (characteristic.getUuid().equals(UUIDs.UUID_8A81)) {
            // value ^ x == 0 is an equality test. All three constants are below 0x80, so sign
            // extension of the byte does not change the outcome.
            if ((value ^ 0x20) == 0x00) {
                busPost(new RunNextActionEvent(ActionType.ACTION_WRITE_RESULT_PASSWORD_AND_RANDOMNUMBER));
            } else if ((value ^ 0x02) == 0x00) {
                busPost(new RunNextActionEvent(ActionType.ACTION_WRITE_UTC));
            } else if ((value ^ 0x22) == 0x00) {
                busPost(new BleActionFinishedEvent());
            }
        }
        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    /**
     * A2 GATT连接回调
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        try {
            BluetoothDevice device = gatt.getDevice();
            // newState为2说明连接上了
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                busPost(new A2ConnectionChangedEvent(true));
                // The end flag is cleared before discovery starts, so the new connection's
                // sequence begins as not ended. onCharacteristicChanged checks this flag before
                // accepting 8A82 replies.
                actionManager.setActionEnd(false);
                // 连接成功后开始查询服务
                gatt.discoverServices();
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (gatt != null) {
                    busPost(new A2ConnectionChangedEvent(false));
                    A2Controller.getInstance().disconnect(gatt);
                    // Read only after the controller has been told of the disconnect; it reflects
                    // whatever the action sequence managed to store.
                    DeviceInfo deviceInfo = actionManager.getDeviceInfo();

                    if (actionManager.isPairMode()) {
                        // Pairing counts as successful only if the action sequence ended and
                        // device info was read. Only then is the counter reset and gatt closed.
                        // The result reports the type found from the services.
                        if (actionManager.isActionEnd() && deviceInfo != null) {
                            repeatPairCount = 0;// 配对成功,让此值重新等于0
                            gatt.close();// 配对成功之后关闭连接
                            busPost(new A2PairEvent(true, deviceType, deviceInfo));
                        } else {
                            // A failed result still carries deviceType and the DeviceInfo, which
                            // may be null; gatt is not closed on this path.
                            busPost(new A2PairEvent(false, deviceType, deviceInfo));
                        }

                    }
                    if (A2Controller.getInstance().isAutoScanMode()) {
                        if (!A2Controller.getInstance().isPairMode()) {

                        }
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Only delegates to the base class; descriptor reads take no part in the action flow.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        super.onDescriptorRead(gatt, descriptor, status);
    }

    /**
     * A2 特征描述写回调
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Acts only while the current action is ACTION_INDICATION_DATA and the descriptor is the
        // Client Characteristic Configuration. A first value byte of 0x02, the standard
        // indication-enable value, on a measurement characteristic posts RunNextActionEvent. Every
        // other write, and any caught exception, falls through to the base class call.
        try {
            UUID descriptorUuid = descriptor.getUuid();
            UUID characteristicUuid = descriptor.getCharacteristic().getUuid();
            if (actionManager.getActionNow() == ActionType.ACTION_INDICATION_DATA) {
                if (descriptorUuid.equals(UUIDs.CCC))
                {
                    for (int i = 0; i < UUIDs.MEASUREMENT_UUIDS.length; i++) {
                        // 订阅特征值descriptor写指令的反馈
                        if (characteristicUuid.equals(UUIDs.MEASUREMENT_UUIDS[i][0])
                                && (descriptor.getValue()[0] ^ 0x00000002) == 0x00) {
                            busPost(new RunNextActionEvent(ActionType.ACTION_INDICATION_DATA));
                            // Stops at the first match, so the next action is requested once per
                            // descriptor write.
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDescriptorWrite(gatt, descriptor, status);
    }

    /**
     * Like onReliableWriteCompleted below, this only passes the result to the base class.
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery posts nothing, so no action sequence starts for that connection. On
        // success, pair mode runs the pairing list and any other mode runs the data list.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (actionManager.isPairMode()) {
                // 如果是配对模式
                pairDevice(gatt);
            } else {
                // 非配对模式直接读取数据
                readDeviceData(gatt);
            }
        }
    }

}
