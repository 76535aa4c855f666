/*
 * Draws one row per device from the list it shares with DeviceListActivity, reading each device's
 * RSSI from the activity's rssiMap by address. Bonded devices get gray text, the paired label and
 * no RSSI line; others get white text and the RSSI line.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gz.lifesense.blesdk.a2.R;

import java.util.List;

/**
 * user-defined adapter class that populates the device information that is displayed in the list
 * view
 */

class DeviceListAdapter extends BaseAdapter {
    final DeviceListActivity activity;
    LayoutInflater inflater;
    List<BluetoothDevice> devices;
    Context context;

    /**
     * Keeps the caller's list itself, so changes made by addDevice show after
     * notifyDataSetChanged.
     */
    public DeviceListAdapter(DeviceListActivity activity, Context context, List devices) {
        this.activity = activity;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id; DeviceItemClickListener also looks the device up by
        // position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup vg;

        // Reuses a recycled row when the ListView offers one, so each field below has to be set
        // again for every device.
        if (convertView != null) {
            vg = (ViewGroup) convertView;
        } else {
            vg = (ViewGroup) inflater.inflate(R.layout.device_element, null);
        }

        final BluetoothDevice device = devices.get(position);
        final TextView tvadd = ((TextView) vg.findViewById(R.id.address));
        final TextView tvname = ((TextView) vg.findViewById(R.id.name));
        final TextView tvpaired = (TextView) vg.findViewById(R.id.paired);
        final TextView tvrssi = (TextView) vg.findViewById(R.id.rssi);

        tvrssi.setVisibility(View.VISIBLE);
        // The cast keeps the low 8 bits, so typical negative values pass unchanged: -60 stays -60,
        // while an int such as 200 would read -56.
        final byte rssiValue = (byte) activity.rssiMap.get(device.getAddress()).intValue();

        // A zero RSSI leaves the text as it is instead of showing 0.
        if (rssiValue != 0) {
            tvrssi.setText("Rssi = " + String.valueOf(rssiValue));
        }

        tvname.setText(device.getName());
        tvadd.setText(device.getAddress());
        // The bonded branch hides the RSSI line that was made visible above.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            tvname.setTextColor(Color.GRAY);
            tvadd.setTextColor(Color.GRAY);
            tvpaired.setTextColor(Color.GRAY);
            tvpaired.setVisibility(View.VISIBLE);
            tvpaired.setText(R.string.paired);
            tvrssi.setVisibility(View.GONE);
        } else {
            tvname.setTextColor(Color.WHITE);
            tvadd.setTextColor(Color.WHITE);
            tvpaired.setVisibility(View.GONE);
            tvrssi.setVisibility(View.VISIBLE);
            tvrssi.setTextColor(Color.WHITE);
        }
        return vg;
    }
}
