/*
 * Adapter that shows saved Device models in a list. getView inflates a row only when no recycled
 * view is offered, fills it through setDevice and tags it with its Device. A click handler can
 * then get the model back from the row without looking up the position.
 */
package gz.lifesense.pedometer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.model.Device;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	private Context context;
	private List<Device> deviceList;
	private LayoutInflater mInflater;

	public DeviceListAdapter(Context context, List<Device> deviceList) {
		this.context = context;
		this.deviceList = deviceList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the device's own id rather than its position, so it stays the same
		// when the list is reordered.
		return Long.valueOf(deviceList.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Device device = deviceList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.device_list_item, null);
		}
		setDevice(convertView, device);

		// The tag is set again on every bind, so a recycled row never carries the Device of the
		// position it showed before.
		convertView.setTag(device);
		return convertView;
	}

	/**
	 * Public, so a caller can rebind one row view without a full refresh. Only the name text is
	 * filled in, prefixed by a string resource: header "X" and name "Y" give "XY".
	 */
	public void setDevice(View convertView, Device device) {
		TextView deviceType = (TextView) convertView
				.findViewById(R.id.tv_devicetype);  
        TextView deviceName = (TextView) convertView   
                .findViewById(R.id.tv_devicename);  
        ImageView iv_device= (ImageView)  convertView   
                .findViewById(R.id.iv_device);   
        String header = context.getResources().getString(R.string.header_devicelist_devicename);  
        deviceName.setText(header+device.getDeviceName());  
	}
}
