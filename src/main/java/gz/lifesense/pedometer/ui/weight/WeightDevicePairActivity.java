/*
 * Lets the user find and pair a Bluetooth LE weighing scale. While the page is in front it hands
 * mHandler to the shared A2Controller, which posts scan results back as MSG_SCAN_DEVICE messages;
 * these fill deviceList, which is deduplicated by address. Tapping a device asks for confirmation,
 * then connects and starts a 12-second timeout. The pair result arrives over AppBus in onA2Pair
 * and goes back into mHandler. On success the serial and device are saved; a later DataReceiver
 * response for the bind-device path opens the detail page. onResume sets the scan handler, bus
 * registration and pair mode, and onPause and onDestroy undo them.
 */
package gz.lifesense.pedometer.ui.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import gz.lifesense.blesdk.a2.common.A2BlePreferences;
import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.event.outside.A2ConnectionChangedEvent;
import gz.lifesense.blesdk.a2.event.outside.A2PairEvent;
import gz.lifesense.blesdk.a2.model.DeviceInfo;
import gz.lifesense.bus.AppBus;
import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.bluetooth.MyBluetoothManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.ui.adapter.DeviceAdapter;
import gz.lifesense.pedometer.util.DialogHelper;
import gz.lifesense.pedometer.util.LoadingPopup;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 体重秤配对页面.
 */
public class WeightDevicePairActivity extends BaseActivity implements ResponseListener {

    /**
     * The Constant TAG.
     */
    public static final String TAG = "WeightDeviceNotExitActivity2";

    /**
     * The some value.
     */
    public int somevalue = 10;

    /**
     * The MyBluetoothManager.
     */
    private MyBluetoothManager myBluetoothManager;

    /**
     * 判断是否需要询问是否打开蓝牙.
     */
    private boolean isAsk;

    /**
     * 蓝牙适配器.
     */
    BluetoothAdapter mBtAdapter;

    /**
     * 加载中对话框.
     */
    LoadingPopup loadingBox;

    /**
     * title标题.
     */
    TextView tv_title;

    /**
     * 搜索中提示.
     */
    TextView tv_searching;

    /**
     * The device list.
     */
    List<BluetoothDevice> deviceList;

    /**
     * The device adapter.
     */
    DeviceAdapter deviceAdapter;

    /**
     * 体重秤 .
     */
    BluetoothDevice mDevice = null;

    /**
     * The application.
     */
    public LifesenseApplication application = null;

    /**
     * The share manager.
     */
    private ShareManager shareManager;

    /**
     * 搜索蓝牙.
     */
    private final int				MSG_SCAN_DEVICE = 177001;

    /**
     * The MSG_TOPAIR.
     */
    private final int 				MSG_TOPAIR = 100;

    /**
     * The MSG_PAIR_TIMEOUT.
     */
    private final int 				MSG_PAIR_TIMEOUT = 0x6f;

    /**
     * The MSG_PAIR_SUCCESS.
     */
    private final int				MSG_PAIR_SUCCESS = 200;

    /**
     * The MSG_PAIR_FAIL.
     */
    private final int				MSG_PAIR_FAIL = 500;

    /**
     * The Constant MSG_BIND_DEVICE.
     */
    private final int MSG_BIND_DEVICE 				= 0xca;

    /**
     * The 			delay time_pair timeout.
     */
    private final int 			delayTime_pairTimeout = 12000;

    /**
     * The is pairing.
     */
    boolean isPairing = false;

    /**
     * Overrides the header's back action so that leaving also takes the shared controller out of
     * pair mode and stops its scan, not just closes the page.
     */
    @Override
    protected void initHeader() {
        // 重写返回事件回调
        setHeader_LeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                A2Controller.getInstance().setPairMode(false);
                A2Controller.getInstance().stopScan();
                finish();
            }
        });
    }
    /**
     * item 点击事件.
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position, long arg3) {

            // position indexes deviceList directly, and that list is the one the adapter shows, so
            // the tapped row and the device match.
            BluetoothDevice device = deviceList.get(position);
            Log.i(TAG, "连接蓝牙,position=" + position + ",,," + deviceList.toString());
            // When the system has no name for the device, the adapter's broadcast name is used
            // instead; deviceName is what MSG_PAIR_SUCCESS later passes to saveDevice.
            if (device.getName() == null) {
                deviceName = deviceAdapter.getBroadcastName(device);
            } else {
                deviceName = device.getName();
            }
            // 显示单位和体重秤类型，选择连接蓝牙
            String name = device.getName();
            String deviceModel = name;
            // The model code is the five characters after the first one. For example, a name
            // "ABCDEFG" gives "BCDEF". A null name, or one shorter than six characters, is passed
            // on unchanged before it is mapped by getDeviceModel.
            if (name != null && name.length() >= 6) {
                deviceModel = name.substring(1, 6);
            }
            deviceModel = application.getDeviceModel(deviceModel);

            String confirmMessage = StringFormatter.format(WeightDevicePairActivity.this, R.string.weight_pair_confirm_message, "@", deviceModel);

            DialogHelper.getInstance().showTitledPopup(WeightDevicePairActivity.this,
                    R.string.weight_pair_complete_title, confirmMessage, R.string.btn_done, R.string.btn_cancel,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogHelper.getInstance().dismissPopup();
                            // After confirmation the scan is stopped and the searching hint
                            // hidden, so no new rows arrive while connecting.
                            loadingBox.show();
                            A2Controller.getInstance().stopScan();
                            tv_searching.setVisibility(View.GONE);
                            mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceList.get(position).getAddress());
                            if (mDevice != null) {
                                A2Controller.getInstance().connect(WeightDevicePairActivity.this, mDevice, true);
                            }
                            // isPairing must be true before the timeout fires, because
                            // MSG_PAIR_TIMEOUT only acts while it is set.
                            isPairing = true;
                            Message msg = new Message();
                            msg.what = MSG_PAIR_TIMEOUT;
                            // Any earlier timeout is removed first, so only one is pending. It
                            // fires after delayTime_pairTimeout, which is 12000 ms, unless
                            // dismissLoadingBox removes it.
                            mHandler.removeMessages(MSG_PAIR_TIMEOUT);
                            mHandler.sendMessageDelayed(msg, delayTime_pairTimeout);

                        }
                    });
        }
    };
    /**
     * String deviceName=""参数.
     */
    String deviceName="";

    /**
     * The m receiver.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Only logs or hides the progress indicator; none of these actions changes the list or the
        // pairing state.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // When discovery has ended
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // 当搜索结束
                setProgressBarIndeterminateVisibility(false);
                if (deviceList.size() == 0) {
                    // 没有蓝牙设备
                    LogUtils.logInfo(TAG, "没有蓝牙设备");

                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
                    LogUtils.logInfo(TAG, "蓝牙已关闭");
                }
            }
            else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                LogUtils.logInfo(TAG, "蓝牙状态改变ACTION_BOND_STATE_CHANGED");

            } else if ("gz.lifesense.weight.paired.success".equals(action)) {

            }
        }
    };

    /**
     * The m handler.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        // Runs every step of the pairing flow on this handler: scan results, the timeout, the pair
        // result from the bus and the bind response from the server.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCAN_DEVICE:
                    Bundle bundle = msg.getData();
                    // Each scan result says whether it came from a pair-mode scan. While the
                    // controller is in pair mode, results without that flag are dropped.
                    boolean isPairMode = bundle.getBoolean("ISPAIRMODE");
                    if (A2Controller.getInstance().isPairMode() && !isPairMode) {
                        break;
                    }
                    //传递对象
                    final BluetoothDevice device = bundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    final int rssi = bundle.getInt("RSSI");
                    final byte[] scanRecord = bundle.getByteArray("SCANRECORD");
                    // addDevice ignores addresses already listed, so repeated results for one
                    // scale add no extra rows.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            tv_title.setVisibility(View.VISIBLE);
                            addDevice(device, rssi, scanRecord);
                        }
                    });
                break;
                case MSG_PAIR_TIMEOUT:// 配对超时
                    Log.e(TAG, "超时————isPairing: " + isPairing);
                    // After a success isPairing is false, so a timeout still pending then does
                    // nothing. The retry button restarts the scan with an empty list.
                    if (isPairing) {
                        dismissLoadingBox();
                        DialogHelper.getInstance().showOneButtonPopup(
                                WeightDevicePairActivity.this,
                                R.string.pair_timeout, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHelper.getInstance().dismissPopup();
                                        A2Controller.getInstance().startScan();
                                        deviceList.clear();
                                        deviceAdapter.notifyDataSetChanged();
                                    }
                                });
                    }
                    break;
                // The loading box stays up here. It is closed only by MSG_BIND_DEVICE,
                // MSG_PAIR_FAIL, onPause or onDestroy. The serial is stored in lower case using
                // Locale.US, so the result does not depend on the device locale.
                case MSG_PAIR_SUCCESS:
                    DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                    isPairing = false;
                    A2BlePreferences.getInstance(WeightDevicePairActivity.this).setDeviceSerialStr(
                            deviceInfo.getSerialString().toLowerCase(Locale.US));
                    A2Controller.getInstance().setPairMode(false);
                    application.saveDevice(deviceInfo, deviceName);
                    break;
                case MSG_PAIR_FAIL:
                    // dismissLoadingBox also removes the pending timeout, so a failed pair does
                    // not later show the timeout popup.
                    dismissLoadingBox();
                    Toast.makeText(getApplicationContext(), R.string.pair_fail, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case MSG_BIND_DEVICE:
                    dismissLoadingBox();
                    // Auto-scan mode is turned on before moving to the detail page, which then
                    // replaces this one.
                    A2Controller.getInstance().setAutoScanMode(true);

                    Intent intent = new Intent(WeightDevicePairActivity.this, WeightDeviceDetailActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    };

    /**
     * Adds the device.
     *
     * @param newDevice the new device
     * @param rssi the rssi
     * @param scanRecord the scan record
     */
    final void addDevice(final BluetoothDevice newDevice, int rssi, byte[] scanRecord) {
        // Compares by MAC address, which is a linear pass over the list. The scan record is kept
        // only from the first sighting of each address, and it is stored before the device is
        // added so the adapter has it when the new row is drawn.
        boolean deviceFound = false;
        for (BluetoothDevice listDev : deviceList) {
            if (listDev.getAddress().equals(newDevice.getAddress())) {
                deviceFound = true;
                break;
            }
        }
        if (!deviceFound) {
            deviceAdapter.addScanRecord(newDevice.getAddress(), scanRecord);
            deviceList.add(newDevice);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismiss loading box.
     */
    final void dismissLoadingBox(){
        // The timeout is removed first so a stale timeout cannot show its popup after the loading
        // box has closed.
        mHandler.removeMessages(MSG_PAIR_TIMEOUT);
        loadingBox.dismiss();
    }

    /**
     * Inits the view.
     */
    private void initView() {
        // deviceList must exist before the adapter is built on it. Both then share the list, so
        // later adds only need notifyDataSetChanged.
        initWeightHeader();
        tv_title = (TextView) findViewById(R.id.tv_share_unit);
        deviceList = new ArrayList<BluetoothDevice>();
        deviceAdapter = new DeviceAdapter(this, deviceList);
        ListView listView = (ListView) findViewById(R.id.lv_device);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(mDeviceClickListener);

    }

    /**
     * 体重标题.
     */
    private void initWeightHeader() {

        tv_searching = (TextView) findViewById(R.id.tv_searching);

        // Same exit steps as the header override: pair mode off and scan stopped before finishing.
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.linear_left);
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                A2Controller.getInstance().setPairMode(false);
                A2Controller.getInstance().stopScan();
                finish();
            }
        });

    }

    /**
     * 开始扫描.
     */
    private void startBleScan() {
        // With Bluetooth off, the enable prompt is shown at most once per activity instance
        // because of isAsk. Its request code 1 is the one onActivityResult checks before starting
        // the scan.
        LogUtils.logInfo(TAG, "myBluetoothManager.isBluetoothOpen()==" + myBluetoothManager.isBluetoothOpen());
        if (!myBluetoothManager.isBluetoothOpen()) {
            if (!isAsk) {
                isAsk = true;
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            }
        } else {// 如果已经打开
            // 开始搜索
            A2Controller.getInstance().setPairMode(true);
            A2Controller.getInstance().startScan();
        }
    }

    @Subscribe
    public void onA2ConnectionChanged(A2ConnectionChangedEvent event) {
        boolean isConnected = event.isConnected;
    }

    /**
     * A2设备配对.
     *
     * @param result the result
     */
    @Subscribe
    @SuppressWarnings("unused")
    public void onA2Pair(A2PairEvent result) {

        // Success needs both the flag and a non-null deviceInfo; anything else counts as a
        // failure. The event is posted to mHandler, so its handling stays on the handler's thread.
        if (result.isSuccess && result.deviceInfo != null) {
            Message msg = mHandler.obtainMessage(MSG_PAIR_SUCCESS);
            msg.obj = result.deviceInfo;
            msg.sendToTarget();
        } else {
            Message msg = mHandler.obtainMessage(MSG_PAIR_FAIL);
            msg.sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult");
        // 选择是否打开蓝牙
        // 允许打开
        if (resultCode == Activity.RESULT_OK) {
            // Pair mode is not set here; onResume already set it before startBleScan asked to
            // enable Bluetooth.
            if (requestCode == 1) {
                A2Controller.getInstance().startScan();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // 拒绝打开
            Log.i(TAG, "RESULT_CANCELED");
        }
    }

    @Override
    public void onBackPressed() {
        // If a popup is open, the first back press only closes it, and a second press finishes the
        // page.
        if (DialogHelper.getInstance().isPopupShowing()) {
            DialogHelper.getInstance().dismissPopup();
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "WegithDeviceActivity,onResume");
        setContentView(R.layout.activity_weight_device_not_exits2);
        // The controller delivers scan results to mHandler as MSG_SCAN_DEVICE while this is set.
        // onPause and onDestroy clear it, onResume sets it again.
        A2Controller.getInstance().setScanHandler(mHandler);
        loadingBox = new LoadingPopup(this);
        application = (LifesenseApplication) getApplication();
        shareManager = new ShareManager(WeightDevicePairActivity.this);
        // 判断是否支持蓝牙
        initView();

        // mBtAdapter is assigned only when both the SDK and BLE support checks pass; otherwise it
        // stays null, which the receiver's state check allows for.
        if (shareManager.getIsSDKSupportBT()) {
            myBluetoothManager = MyBluetoothManager.getInstance(this);
            if (LifesenseApplication.isSupportBLE) {
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            } else {
                Toast.makeText(getApplicationContext(), R.string.ble_not_supported,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogHelper.getInstance().dismissPopup();
        // The handler is detached before the page goes away, so the controller stops posting scan
        // results to it.
        A2Controller.getInstance().setScanHandler(null);
        A2Controller.getInstance().setPairMode(false);
        dismissLoadingBox();
        // 取消广播
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page drops the scan handler, pair mode and bus subscription, so pair events
        // are not handled in the background. dismissLoadingBox also cancels a pending pair
        // timeout.
        A2Controller.getInstance().setScanHandler(null);
        A2Controller.getInstance().setPairMode(false);
        AppBus.getInstance().unregister(this);
        dismissLoadingBox();
    }

    @Override
    public void onResponse(String path, JSONObject result) {
        // Only the bind-device response matters here. It is handed to mHandler so the page change
        // happens in the MSG_BIND_DEVICE case.
        if (path.equals(ApiConstants.bindDevicePath)) {
            mHandler.sendEmptyMessage(MSG_BIND_DEVICE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // This page becomes the DataReceiver listener, so onResponse gets server results while the
        // page is in front.
        DataReceiver.getInstance().setListener(this);
        // The pair result (onA2Pair) comes over the bus while this page is in front.
        AppBus.getInstance().register(this);
        A2Controller.getInstance().setScanHandler(mHandler);

        // Pair mode is set before scanning starts, so the handler's pair-mode filter keeps results
        // from this scan.
        A2Controller.getInstance().setPairMode(true);
        if (LifesenseApplication.isSupportBLE) {
            startBleScan();
        }
        // 搜索
        tv_searching.setVisibility(View.VISIBLE);
        // 在初始化蓝牙
        IntentFilter filter = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Besides the system Bluetooth actions, the receiver also listens for two app-specific
        // action strings.
        filter.addAction("gz.lifesense.weight.paired.success");
        filter.addAction("gz.lifesense.blesdk.a2.scan_device");
        registerReceiver(mReceiver, filter);
    }



}
