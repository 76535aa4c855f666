/*
 * List adapter for Bluetooth devices found by a scan. The caller stores each device's raw scan
 * record by MAC address through addScanRecord. getView pulls a name slice out of that record with
 * getBroadcastName and matches substrings in it to choose an icon, a model label and a type label
 * for the row.
 */
package gz.lifesense.pedometer.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gz.lifesense.blesdk.a2.util.ByteUtils;
import gz.lifesense.pedometer.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference, so the caller can add devices to the same list and then refresh the
     * adapter.
     */
    List<BluetoothDevice> devices;
    /**
     * Raw scan records keyed by BluetoothDevice.getAddress(); a later record for the same MAC
     * replaces the earlier one.
     */
    private HashMap<String, byte[]> scanRecordMap;

    public DeviceAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.devices = devices;
        this.scanRecordMap = new HashMap<String, byte[]>();
    }
    
    public void addScanRecord(String mac, byte[] scanRecord){
    	this.scanRecordMap.put(mac, scanRecord);
    } 
    /**
     * 获取广播名中对应的版本号
     */
    public String getBroadcastName(BluetoothDevice device){
    	// Stays empty when no record is stored for the MAC. getView then matches no model and
    	// keeps its defaults.
    	String deviceName = "";
    	String mac = device.getAddress();
    	if (scanRecordMap.containsKey(mac)) {
    		byte[] scanRecord = scanRecordMap.get(mac);
    		// The name is a fixed slice of the raw record between offsets 9 and 23, as
    		// ByteUtils.copyRange defines them, decoded as UTF-8.
    		byte[] hardwareVersionName = ByteUtils.copyRange(scanRecord, 9 ,23); 
            try {
                deviceName = new String(hardwareVersionName, "UTF-8"); 
            } catch (UnsupportedEncodingException e) {
            	deviceName = device.getName().substring(1, 6);
            } 
		}
    	 
    	 return deviceName;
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
        // Row ids are positions, so an id is only valid for the current list order.
        return position;
    }
    
    /**
     * Returns the adapter's own map, so changes the caller makes to it affect later
     * getBroadcastName lookups.
     */
    public HashMap<String, byte[]> getScanRecordMap() {
		return scanRecordMap;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup layout;
        // A recycled row is reused as is; every field below is set again, so no data from its
        // previous device remains.
        if (convertView != null) {
            layout = (ViewGroup) convertView;
        } else {
            layout = (ViewGroup) inflater.inflate(
                    R.layout.device_item_layout, null);
        }
        BluetoothDevice device = devices.get(position);
        ImageView icon = (ImageView) layout.findViewById(R.id.device_icon);
        TextView name = (TextView) layout.findViewById(R.id.device_name);
        Bitmap bitmap = null;
        Resources resources = context.getResources();
       
        // Defaults for unmatched names: empty model, plain scale type, and a null bitmap that
        // clears the icon.
        String deviceModelName = "";
        String deviceType = "电子体重秤";
        // 根据广播中的版本号区分设备型号
        String deviceName = getBroadcastName(device);
        // The first match wins, so the check order matters. "202B " needs the trailing space, and
        // the first three checks are case-sensitive. The last two lowercase the name first, so
        // "103B0" and "103b0" both give A3(BT) with the scale_a3_bt image.
        if(deviceName.contains("202B ")){
        	bitmap = BitmapFactory.decodeResource(resources, R.drawable.ls202b);
        	deviceModelName = "LS202-B";
        	deviceType = "体重脂肪测量仪";
        }else if(deviceName.contains("14111")){
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.small_scale);
            deviceModelName = "S3";
            deviceType = "电子体重秤";
        }else if(deviceName.contains("14112")){        	
        	bitmap = BitmapFactory.decodeResource(resources, R.drawable.a3);
        	deviceModelName = "S3";
        	deviceType = "电子体重秤";
        }else if(deviceName.toLowerCase().contains("103b0")){        	
        	bitmap = BitmapFactory.decodeResource(resources, R.drawable.scale_a3_bt);
            deviceModelName = "A3(BT)";
            deviceType = "电子体重秤";
        }else if(deviceName.toLowerCase().contains("103b ")){
        	bitmap = BitmapFactory.decodeResource(resources, R.drawable.small_scale_a3_bt);
            deviceModelName = "A3(BT)";
            deviceType = "电子体重秤";
        }
        
        // Type and model are shown on two lines; an unmatched device shows "电子体重秤" over "()".
        name.setText(deviceType + "\n" + "(" + deviceModelName + ")");
        icon.setImageBitmap(bitmap);
        name.setTextColor(Color.GRAY);
        
        return layout;
    }

}
