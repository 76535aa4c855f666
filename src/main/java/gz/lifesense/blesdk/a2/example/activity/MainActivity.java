/*
 * Main screen for the BLE sample: the user picks a device, starts a pair-mode or normal scan, or
 * toggles auto-scan, and the buttons reflect the chosen device and connection state. Listener
 * classes set A2Controller's pair and auto-scan flags and open DeviceListActivity with request
 * code 1, or the enable-Bluetooth prompt with request code 2; onActivityResult handles both.
 * Refreshes go through postUiUpdate, which runs updateUiState from the state and device fields.
 * onDestroy unregisters MainReceiver and stops A2BleService.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import gz.lifesense.blesdk.a2.A2BleApplication;
import gz.lifesense.blesdk.a2.R;
import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.service.A2BleService;

import java.util.Timer;

public class MainActivity extends Activity {


    /**
     * Read by updateUiState and onBackPressed; it starts at 21, the case commented as
     * disconnected, the only value that enables the select button.
     */
    public int state = 21;

    /**
     * Set from the address DeviceListActivity returns; while null the connect button is disabled
     * and the no-device label shows.
     */
    BluetoothDevice device = null;
    BluetoothAdapter bluetoothAdapter = null;
    public A2BleApplication app = null;
    Button btnSelect;
    Button btnConnect;
    Button btnRemoveBond;

    private Button btnPairAuto;
    private Button btnScanAuto;
    private Button btnReadDataAuto;
    private Button btnReadAllService;
    private TextView txtResult;

    private Context context = null;

    /**
     * Cancelled in onDestroy when set.
     */
    private Timer timer;

    private BroadcastReceiver receiver = new MainReceiver(this);

    /**
     * Stores the flag first and then branches on the controller's stored value, so the label
     * follows what A2Controller reports.
     */
    final void applyAutoScan(boolean value) {
        A2Controller.getInstance().setAutoScanMode(value);
        if (A2Controller.getInstance().isAutoScanMode()) {
            btnScanAuto.setText("关闭自动扫描");
            // Turning auto-scan on clears pair mode, so DeviceScanReceiver stops filtering for
            // pair-mode devices before the scan starts.
            A2Controller.getInstance().setPairMode(false);
            A2Controller.getInstance().startScan();
        } else {
            btnScanAuto.setText("打开自动扫描");
            A2Controller.getInstance().stopScan();
        }
    }

    /**
     * Called only after onCreate has found an adapter, the same condition onDestroy checks before
     * unregistering.
     */
    private void registerBondReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(this.receiver, filter);
    }

    /**
     * Routes refreshes through runOnUiThread so updateUiState can be requested from any thread.
     */
    private void postUiUpdate() {
        this.runOnUiThread(new UpdateUiRunnable(this));

    }

    final void updateUiState() {
        Log.d("MainActivity", "... setUiState.mState" + this.state);

        // Picking another device is allowed only in state 21.
        btnSelect.setEnabled(this.state == 21);

        switch (state) {
            // connected
            case 20:
                Log.i("MainActivity", "STATE_CONNECTED::device name" + device.getName());
                btnConnect.setText(R.string.disconnect);
                btnConnect.setEnabled(false);
                break;

            // disconnected
            case 21:
                Log.i("MainActivity", "disconnected");
                btnConnect.setText(R.string.connect);
                btnConnect.setEnabled(true);
                break;

            case 10:
                btnConnect.setText(R.string.disconnect);
                btnConnect.setEnabled(this.device != null);
                break;

            default:
                Log.e("MainActivity", "wrong mState");
                break;
        }
        // Remove bond is enabled only for a chosen device that is already bonded.
        this.findViewById(R.id.btn_remove_bond).setEnabled(
                this.device != null && this.device.getBondState() == BluetoothDevice.BOND_BONDED);

        // Runs after the switch, so a null device overrides the connect state set above; e.g.
        // state 21 enables connect, then this disables it again until a device is chosen.
        if (device == null) {
            Log.i("MainActivity", "device null");
            btnConnect.setText(R.string.connect_or_disconnect);
            btnConnect.setEnabled(false);
            ((TextView) findViewById(R.id.deviceName)).setText(R.string.no_device);
        } else {
            ((TextView) findViewById(R.id.deviceName)).setText(device.getName());
        }
    }

    public void bindViews() {
        btnSelect = (Button) findViewById(R.id.btn_select);
        btnConnect = (Button) findViewById(R.id.btn_connect_or_disconnect);
        btnRemoveBond = (Button) findViewById(R.id.btn_remove_bond);
        btnReadAllService = (Button) findViewById(R.id.btn_readAllService);

        btnPairAuto = (Button) findViewById(R.id.btn_pair_auto);
        btnReadDataAuto = (Button) findViewById(R.id.btn_readdata_auto);
        btnScanAuto = (Button) findViewById(R.id.btn_scan_auto);
        txtResult = (TextView) findViewById(R.id.txt_result);
    }

    public void bindListeners() {
        btnSelect.setOnClickListener(new SelectDeviceClickListener(this));

        // 配对
        btnPairAuto.setOnClickListener(new PairClickListener(this));

        // 读取数据
        btnReadDataAuto.setOnClickListener(new NormalScanClickListener(this));

        btnScanAuto.setOnClickListener(new AutoScanToggleListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // device selected in DeviceListActivity
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String deviceAddress =
                            data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    // getRemoteDevice turns the returned address string back into a
                    // BluetoothDevice on the default adapter.
                    this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                    Log.d("MainActivity", "... onActivityResultdevice.address==" + this.device
                            + "mserviceValue" + this.app.getBleService());

                    this.postUiUpdate();
                    // The UI refresh is posted first; DeviceSelectedRunnable then runs on a new
                    // thread rather than the UI thread.
                    final Thread thread = new Thread(new DeviceSelectedRunnable(this));
                    thread.start();
                }
                break;
            // request to enable Bluetooth
            case 2:
                // A successful enable only shows a toast; the user presses a scan or select button
                // again to open the list.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth has turned on ", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("MainActivity", "BT not enabled");
                    Toast.makeText(this, "Problem in BT Turning ON ", Toast.LENGTH_SHORT).show();
                    // Declining to enable Bluetooth closes the main screen.
                    finish();
                }
                break;
            default:
                Log.e("MainActivity", "wrong requst Code");
        }
    }

    @Override
    public void onBackPressed() {

        // In state 10 back sends the user to the home screen and leaves this activity running; any
        // other state asks first, and only the positive button finishes it.
        if (this.state == 10) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);

            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(startMain);
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.popup_title)
                    .setMessage(R.string.popup_message)
                    .setPositiveButton(R.string.popup_yes, new ExitDialogListener(this))
                    .setNegativeButton(R.string.popup_no, null).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        this.app = (A2BleApplication) this.getApplication();
        context = getApplicationContext();
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Without an adapter the activity finishes before registering the receiver or binding
        // views.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        registerBondReceiver();

        // Views are bound before bindListeners attaches handlers to them.
        this.bindViews();
        this.bindListeners();

    }

    @Override
    public void onDestroy() {
        // Cancellation errors are printed and ignored so the receiver and service cleanup below
        // still run.
        if (this.timer != null) {
            try {
                this.timer.cancel();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // the receiver is only registered when Bluetooth is available
        if (this.bluetoothAdapter != null) {
            this.unregisterReceiver(this.receiver);
        }

        // 结束服务
        final Intent serviceIntent = new Intent(this, A2BleService.class);
        // Stops the service DeviceListActivity started.
        this.stopService(serviceIntent);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MainActivity", "onResume");

        // Checked on every resume, so returning with Bluetooth off prompts again with request code
        // 2.
        if (!bluetoothAdapter.isEnabled()) {
            Log.i("MainActivity", "onResume - BT not enabled yet");
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 2);
        }
        // Refreshes the buttons each time the screen returns, e.g. after DeviceListActivity
        // closes.
        this.postUiUpdate();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("MainActivity", "onStart() application.getBleService()= " + this.app.getBleService());

    }

    @Override
    protected void onStop() {
        Log.d("MainActivity", "onStop");
        super.onStop();
    }

}
