package gz.lifesense.pedometer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import gz.lifesense.pedometer.util.LogUtils;

class MainPageActivity$MyBroadcastReciver extends BroadcastReceiver {
	final MainPageActivity activity;

	MainPageActivity$MyBroadcastReciver(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtils.logInfo(activity.TAG, action.toString());
		if (action.equals("gz.lifesense.weight.receive")) {
			if (activity.renderer != null) {
				activity.setChartData(activity.weekMonthYearFlag);
			}
			activity.updateSemicircleData();
			activity.weightRecordCount++;

			if (activity.weightRecordCount > 0 && activity.isWeightView()) {
				activity.mHandler.sendEmptyMessage(15);
			}
		} else if (action.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) {
			sendMessage("已连接");
		} else if (action.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			sendMessage("未连接");
		} else if (action.equals("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")) {
			sendMessage("已连接");
		} else if (action.equals("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
			sendMessage("已连接");
		} else if (action.equals("com.example.bluetooth.le.ACTION_GATT_START_CONNECT")) {
		}
	}

	private void sendMessage(String value) {
		Message msg = new Message();
		msg.what = 21;
		msg.obj = value;
		activity.mHandler.sendMessage(msg);
	}
}
