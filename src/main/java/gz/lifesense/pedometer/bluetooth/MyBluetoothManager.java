/*
 * Holds one Bluetooth LE GATT link to the device and turns its incoming packets into messages for
 * BluetoothProtobufManager. Calls go getInstance, initialize, setOnGattChange, then connect; the
 * GATT callback then starts service discovery, findCharacteristics picks write characteristic A401
 * and read characteristic A402 of service A400 and enables indications on the read one, and each
 * read or changed value goes to the listener and to receiveData. The GATT object, adapter, both
 * characteristics and the descriptor UUID are static and shared, and writeCharacteristic sends
 * bytes once A401 is known.
 */
package gz.lifesense.pedometer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.widget.Toast;

import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.protobuf.BluetoothProtobufManager;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.util.NumberUtils;

import java.util.List;
import java.util.UUID;

public class MyBluetoothManager {

	private final static String TAG = "MyBluetoothManager";

	/**
	 * Static and shared with the callback; set by connect, cleared by disconnect, and whether it
	 * is null decides if connect reuses it.
	 */
	static BluetoothGatt mBluetoothGatt;
	private BluetoothManager mBluetoothManager;
	String mBluetoothDeviceAddress;
	static BluetoothAdapter mBluetoothAdapter;
	public static BluetoothGattCharacteristic writeGattCharacteristic;
	public static BluetoothGattCharacteristic readGattCharacteristic;
	private static MyBluetoothManager myBluetoothManager;
	private Context myContext;
	/**
	 * While true, a disconnect reported by the GATT callback makes the manager reconnect to the
	 * last address.
	 */
	public static boolean needReConnect = true;
	// 0 未连接，1 连接中，2 已连接
	int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
	/**
	 * The single listener; setOnGattChange replaces it, and connect and the GATT callbacks call it
	 * without a null check, so it must be set before connect.
	 */
	OnGattChangeListener onGattChangeListener;

	/**
	 * Taken from the last descriptor of the A402 characteristic and used by enableIndication to
	 * find the descriptor to write.
	 */
	public static UUID descriptorUUID;
	/**
	 * Hex text of the message being assembled, two characters per byte, reset by each FE01 packet.
	 */
	public StringBuffer receiveData = new StringBuffer();

	/**
	 * Byte length read from the latest FE01 header; it stays 0 until the first one arrives, so
	 * every packet before that is dropped.
	 */
	public int dataSize ;
	public boolean isFirst = true;
	/**
	 * Counted in hex characters, so 40 is 20 bytes; it bounds how far the buffer may run past
	 * dataSize and still be passed on.
	 */
	public final int A_INSTRUCT_LENGTH = 40; //一条指令的长度
	public interface OnGattChangeListener {
		public void onGattChange(String action, BluetoothGattCharacteristic characteristic);
	}

	private MyBluetoothManager(Context context) {
		myContext = context;
	}

	/**
	 * Created lazily; the context of the first call is kept for connectGatt and the protobuf
	 * manager, and contexts passed later are ignored.
	 */
	public static MyBluetoothManager getInstance(Context context) {
		if (myBluetoothManager == null) {
			myBluetoothManager = new MyBluetoothManager(context);
		}
		return myBluetoothManager;
	}

	/**
	 * 查找服务A400下的读写特征
	 * 
	 * @param gattServices
	 */
	final void findCharacteristics(List<BluetoothGattService> gattServices) {
		for (BluetoothGattService gattService : gattServices) {
			// Characters 4 to 8 of the UUID string are the 16-bit short id:
			// 0000a400-0000-1000-8000-00805f9b34fb gives a400, which equalsIgnoreCase matches
			// against A400.
			String serviceUuid = gattService.getUuid().toString().substring(4, 8);
			LogUtils.logInfo(TAG, "uuid=" + serviceUuid);
			if (serviceUuid.equalsIgnoreCase("A400")) {
				for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
					String characteristicUuid = gattCharacteristic.getUuid().toString().substring(4, 8);
					LogUtils.logInfo(TAG, "uuid====" + characteristicUuid);
					if (characteristicUuid.equalsIgnoreCase("A402")) {
						// The descriptor loop runs before setCharacteristicNotification so
						// descriptorUUID is set when enableIndication looks the descriptor up;
						// with several descriptors the last one wins.
						for (BluetoothGattDescriptor descriptor : gattCharacteristic.getDescriptors()) {
							LogUtils.logError(TAG, "-------->desc uuid:" + descriptor.getUuid());
							descriptorUUID = descriptor.getUuid();
						}
						readGattCharacteristic = gattCharacteristic;
						setCharacteristicNotification(gattCharacteristic, true);
					}
					if (characteristicUuid.equalsIgnoreCase("A401")) {
						writeGattCharacteristic = gattCharacteristic;
					}
				}
			}
		}
	}

	/**
	 * 连接设备
	 * 
	 * @param address
	 *            设备物理地址
	 * @return true 连接成功 false 连接失败 或开启连接失败
	 */
	public boolean connect(String address) {
		LogUtils.logInfo("ConnectPedometer", "address="+address);
		// The address is normalised before the null check and before it is compared with the
		// stored one.
		address = NumberUtils.formatMacAddress(address);
		LogUtils.logInfo("ConnectPedometer", "格式化后address="+address);
		if (mBluetoothAdapter == null || address == null) {
			LogUtils.logWarning(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// Same address with a GATT object still set: reconnect through it instead of creating a
		// new one; returning true only means the attempt started.
		if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			LogUtils.logDebug(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			onGattChangeListener.onGattChange("com.example.bluetooth.le.ACTION_GATT_START_CONNECT", null);
			if (mBluetoothGatt.connect()) {
				mConnectionState = BluetoothProfile.STATE_CONNECTING;
				return true;
			} else {
				return false;
			}
		}

		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			LogUtils.logWarning(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		mBluetoothAdapter.stopLeScan(null); // 先停止扫描
		// autoConnect false asks for a direct connection; the results arrive in mGattCallback.
		mBluetoothGatt = device.connectGatt(myContext, false, mGattCallback);
		LogUtils.logDebug(TAG, "重新连接Trying to create a new connection.");
		// Stored for the reuse test above and for the automatic reconnect after a disconnect.
		mBluetoothDeviceAddress = address;
		mConnectionState = BluetoothProfile.STATE_CONNECTING;
		return true;
	}

	/**
	 * 开启读特征的指示，数据到达后回调 onGattChange
	 */
	public void setCharacteristicNotification(boolean isEnable) {

		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			LogUtils.logWarning(TAG, "BluetoothAdapter not initialized");
			return;
		}

		// enableIndication always gets true, so the descriptor is written with the indication
		// value; isEnable only reaches the second local setCharacteristicNotification call.
		if (enableIndication(mBluetoothGatt, true, readGattCharacteristic)) {
			boolean result = mBluetoothGatt.setCharacteristicNotification(readGattCharacteristic, isEnable);
			LogUtils.logInfo(TAG, "result=" + result);
		}
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean isEnable) {

		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			LogUtils.logWarning(TAG, "BluetoothAdapter not initialized");
			return;
		}

		// Same pattern for any characteristic; findCharacteristics uses it for the read
		// characteristic.
		if (enableIndication(mBluetoothGatt, true, characteristic)) {
			mBluetoothGatt.setCharacteristicNotification(characteristic, isEnable);
		}
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			LogUtils.logWarning(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	public void disconnect() {
		// Runs on a new thread, so the method returns before the link is closed; any exception
		// there is ignored.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mBluetoothAdapter == null || mBluetoothGatt == null) {
						LogUtils.logWarning(TAG, "BluetoothAdapter not initialized");
						return;
					}
					LogUtils.logWarning("MyBluetoothManager", "disconnect");
					mBluetoothGatt.disconnect();
					mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
					if (mBluetoothGatt != null) {
						// Closing and clearing the GATT object makes the next connect open a new
						// connection instead of reusing this one.
						mBluetoothGatt.close();
						mBluetoothGatt = null;
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public boolean initialize() {
		// For API level 18 and above, get a reference to BluetoothAdapter
		// through
		// BluetoothManager.
		if (mBluetoothManager == null) {
			// The system BluetoothManager is fetched once and cached; the adapter is read again on
			// every call.
			mBluetoothManager = (BluetoothManager) myContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				LogUtils.logError(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			LogUtils.logError(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	private boolean enableIndication(BluetoothGatt gatt, boolean enable, BluetoothGattCharacteristic characteristic) {
		boolean success = false;
		if (gatt != null) {
			// Returns false without touching the descriptor if the local notification switch
			// fails.
			if (!gatt.setCharacteristicNotification(characteristic, enable)) {
				return false;
			}
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUUID);
			if (descriptor != null) {
				if (enable) {
					LogUtils.logWarning(TAG, "enableIndication");
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);

				} else {
					descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				}
				// The result only says whether the descriptor write was started; success stays
				// false when no descriptor matches descriptorUUID.
				success = gatt.writeDescriptor(descriptor);
			}
		}
		return success;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				LogUtils.logInfo(TAG, "Connected to GATT server.");
				if (mBluetoothGatt != null) {
					mConnectionState = BluetoothProfile.STATE_CONNECTED;
					onGattChangeListener.onGattChange("com.example.bluetooth.le.ACTION_GATT_CONNECTED", null);
					// discoverServices is called inside the log message, so this line is what
					// starts service discovery; onServicesDiscovered follows.
					LogUtils.logWarning(TAG,
							"Attempting to start service discovery:" + mBluetoothGatt.discoverServices());
				} else {
					LogUtils.logError(TAG, "mBluetoothGatt==null");
				}
				LogUtils.logInfo("ConnectPedometer", "计步器连接");
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
				LogUtils.logWarning(TAG, "Disconnected from GATT server断开.");
				LogUtils.logInfo("ConnectPedometer", "计步器断开");
				onGattChangeListener.onGattChange("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED", null);
				// Reconnects to the last address passed to connect; if the GATT object is still
				// set, connect takes the reuse path.
				if (needReConnect) {
					connect(mBluetoothDeviceAddress);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Characteristics are located before the listener hears of discovery, so a
				// listener reacting to it finds them set.
				findCharacteristics(getSupportedGattServices());
				onGattChangeListener.onGattChange("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", null);
			} else {
				LogUtils.logWarning(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			LogUtils.logWarning(TAG, "onCharacteristicRead");
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// The listener is told first, then the value goes into message assembly.
				onGattChangeListener.onGattChange("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
				receiveData(characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			LogUtils.logWarning(TAG, "onCharacteristicChanged");
			onGattChangeListener.onGattChange("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
			receiveData(characteristic);
		}
	};


	/**
	 * 接收到数据，对数据进行解析
	 * @param characteristic
	 */
	final void receiveData(BluetoothGattCharacteristic characteristic) {
		final byte[] data = characteristic.getValue();
		String dataStr = null;
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			// Each byte becomes two uppercase hex digits plus a space, and the spaces are removed
			// below, so bytes FE 01 00 1A give FE01001A.
			for (byte byteChar : data)
				stringBuilder.append(String.format("%02X ", byteChar));
			dataStr = stringBuilder.toString();
		}
		final BluetoothProtobufManager bluetoothProtobufManager = BluetoothProtobufManager.getInstance(myContext);
		dataStr = dataStr.replace(" ", "");
		LogUtils.logInfo("rawData", "dataStr=="+dataStr);
		LogUtils.logInfo("rawData", "isFirst=="+isFirst);
		
		if(dataStr.startsWith("FE01") || dataStr.startsWith("fe01"))//pb协议的数据包
		{
			// A packet starting with FE01 resets the buffer, and the length is read from hex
			// characters 4 to 8, i.e. bytes 2 and 3 of the packet. For FE01001A, dataSize is
			// 0x001A = 26 bytes.
			dataSize = Integer.valueOf(dataStr.substring(4,8),16);
			receiveData.replace(0,receiveData.length(),"");
		}
		LogUtils.logInfo("rawData", "\n receiveData.length()=="+receiveData.length());
		LogUtils.logInfo("rawData", "dataSize=="+dataSize);
		//拼接数据包内容
		if(receiveData.length() < dataSize * 2)
		{
			receiveData.append(dataStr);
		}
		else
		{
			// No message is being assembled (the last one is complete): a packet without FE01 is dropped.
			return;
		}
		
		// Example with dataSize 26: two 20-byte packets give 80 characters, which lies in the
		// range 52 to 91, so the buffer is passed on.
		if(receiveData.length() >= dataSize * 2 && receiveData.length() < dataSize * 2 + A_INSTRUCT_LENGTH)//两个字符为一个字节,指令的长度为40
		{
			// The buffer, FE01 header included, is passed on at most once per header, because
			// later packets are dropped once its length reaches dataSize * 2; if the last packet
			// overshoots by 40 characters or more, the message is not passed at all.
			bluetoothProtobufManager.onDataReceived(receiveData.toString());
		}
	}

	public void setOnGattChange(OnGattChangeListener onGattChangeListener) {
		this.onGattChangeListener = onGattChangeListener;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Returns null while there is no GATT object.
		if (mBluetoothGatt == null)
			return null;
		return mBluetoothGatt.getServices();
	}

	/*
	 * 判断蓝牙是否打开
	 * 
	 * @return 已打开返回true。 false 未打开
	 */
	public boolean isBluetoothOpen() {

		// False until initialize has found an adapter, and while Bluetooth is off.
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	/**
	 * 判断蓝牙是否连接
	 * 
	 * @return 是否连接
	 */
	public boolean isBluetoothConnected(Context context) {
		boolean  isConnect;
		LogUtils.logInfo("MyBluetoothManager", "mConnectionState="+mConnectionState);
		// Only STATE_DISCONNECTED counts as not connected, so a connection still in progress is
		// reported as connected; the disconnected case also shows a toast.
		if(mConnectionState==BluetoothProfile.STATE_DISCONNECTED){
			isConnect=false;
			Toast.makeText(context, R.string.tip_pedometer_disconnect, Toast.LENGTH_SHORT).show();
		}else{
			isConnect=true;
		}
		return  isConnect;
	}
	
	/**
	 * Same test as the method above, without the toast.
	 */
	public boolean isBluetoothConnected(){
		boolean isConnected = true;
		if(mConnectionState==BluetoothProfile.STATE_DISCONNECTED){
			isConnected=false;	
		}
		return isConnected;
	}

	public void writeCharacteristic(byte value[]) {
		// Does nothing until findCharacteristics has found A401; the write result is only logged.
		if (writeGattCharacteristic != null) {
			writeGattCharacteristic.setValue(value);
			if (mBluetoothGatt != null) {
				LogUtils.logInfo("rawData", "writeCharacteristic,result=" + mBluetoothGatt.writeCharacteristic(writeGattCharacteristic));
			}
		}

	}
}
