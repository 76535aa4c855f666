/*
 * Lists nearby BLE devices for the user to pick from. onCreate starts A2BleService and builds the
 * list; onStart registers DeviceScanReceiver for scan, discovery-finished and adapter-state
 * broadcasts, and onStop unregisters it. Scanning runs through the A2Controller singleton and is
 * stopped in onPause. Each scan broadcast reaches addDevice on the UI thread, which fills the
 * devices list and rssiMap that DeviceListAdapter reads to draw rows. A row tap goes to
 * DeviceItemClickListener, which stops the scan and returns the address.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import gz.lifesense.blesdk.a2.R;
import gz.lifesense.blesdk.a2.common.A2BleConstant;
import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.service.A2BleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans for devices, lists them and returns the address of the selected device to the calling
 * activity.
 */

public class DeviceListActivity extends Activity {
    /**
     * Package-private so DeviceScanReceiver can check isEnabled when the adapter state changes.
     */
    BluetoothAdapter bluetoothAdapter;
    /**
     * Shared by reference with DeviceListAdapter, so adding here and calling notifyDataSetChanged
     * is how rows appear; addDevice keeps at most one entry per address.
     */
    List<BluetoothDevice> devices;
    /**
     * Latest RSSI per address; addDevice writes it before adding the device to the list, so each
     * listed device has an entry when the adapter looks it up.
     */
    Map<String, Integer> rssiMap;
    /**
     * Hidden once the first device is added; DeviceScanReceiver sets its no-device text when
     * discovery finishes with an empty list.
     */
    TextView emptyView;

    public int scanTimeout = 10;
    private A2BleService bleService = null;
    private DeviceListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(this);

    private final BroadcastReceiver scanReceiver = new DeviceScanReceiver(this);

    /**
     * Builds a fresh device list, adapter and RSSI map, then starts the scan. The scan is started
     * here, from onCreate, and again in onResume; it is stopped in onPause.
     */
    private void populateList() {
        Log.d("DeviceListActivity", "populateList");
        devices = new ArrayList<BluetoothDevice>();

        adapter = new DeviceListAdapter(this, this, devices);
        rssiMap = new HashMap<String, Integer>();

        ListView newDevicesListView = (ListView) this.findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(this.adapter);
        newDevicesListView.setOnItemClickListener(this.itemClickListener);

        A2Controller.getInstance().startScan();
    }

    /**
     * Runs on the UI thread via DeviceFoundRunnable. A repeat address only refreshes its stored
     * RSSI without notifying the adapter; e.g. a device seen at -70 and then at -55 stays one row
     * and shows -55 the next time that row is drawn.
     */
    final void addDevice(BluetoothDevice device, int rssi) {
        boolean deviceFound = false;

        // Matches on the address string, since each broadcast unparcels its own BluetoothDevice
        // instance.
        for (BluetoothDevice listDev : this.devices) {
            if (listDev.getAddress().equals(device.getAddress())) {
                deviceFound = true;
                break;
            }
        }
        this.rssiMap.put(device.getAddress(), rssi);
        if (!deviceFound) {

            this.emptyView.setVisibility(View.GONE);
            this.devices.add(device);
            adapter.notifyDataSetChanged();
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("DeviceListActivity", "onCreate");

        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

        setContentView(R.layout.device_list);

        // start services
        Intent serviceIntent = new Intent(this, A2BleService.class);
        // The service started here is stopped in MainActivity.onDestroy.
        startService(serviceIntent);

        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        this.emptyView = (TextView) this.findViewById(R.id.empty);

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        this.populateList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops scanning whenever the list leaves the foreground; onResume starts it again.
        A2Controller.getInstance().stopScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        A2Controller.getInstance().startScan();
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d("DeviceListActivity", "onStart mService= " + this.bleService);

        final IntentFilter intentFilter =
                new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(A2BleConstant.ACTION_SCAN_DEVICE);
        // Registered in onStart and removed in onStop, so broadcasts arriving while the activity
        // is stopped never reach addDevice.
        this.registerReceiver(this.scanReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.unregisterReceiver(this.scanReceiver);
    }

}
