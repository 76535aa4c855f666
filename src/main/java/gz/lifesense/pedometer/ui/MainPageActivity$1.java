package gz.lifesense.pedometer.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.model.WeightRecord;
import gz.lifesense.pedometer.util.LogUtils;

import java.util.List;

/**
 * Handles the main page's tips-bar messages on the handler's thread. Message 14 hides the bar; 13,
 * 15 and 17–20 show it; 21 updates the device status text.
 */
class MainPageActivity$1 extends Handler {
    final MainPageActivity mainActivity;

    MainPageActivity$1(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Order matters: the count goes into the text before it is reset to 0. The auto-hide
            // is scheduled only on the weight view, and this case leaves showTigsTime untouched.
            case 15:
                this.mainActivity.tv_tips_bindDevice.setVisibility(View.GONE);
                this.mainActivity.tv_tips_content.setText("您更新了 " + this.mainActivity.weightRecordCount + " 条数据！");
                this.mainActivity.layout_bind.setVisibility(View.VISIBLE);
                if (this.mainActivity.isWeightView()) {
                    this.mainActivity.mHandler.sendEmptyMessageDelayed(14, 6000L);
                }
                this.mainActivity.weightRecordCount = 0;
                break;
            // Always schedules the 6000 ms hide. Like case 15, it does not update showTigsTime, so
            // case 14 measures from the last time case 17–20 ran.
            case 13:
                this.mainActivity.reInitPedometerData();
                this.mainActivity.layout_bind.setVisibility(View.VISIBLE);
                this.mainActivity.tv_tips_bindDevice.setVisibility(View.GONE);
                this.mainActivity.tv_tips_content.setText("您更新了 " + this.mainActivity.pedometerRecordCount + " 条数据！");
                this.mainActivity.mHandler.sendEmptyMessageDelayed(14, 6000L);
                this.mainActivity.pedometerRecordCount = 0;
                break;
            // An older 14 can arrive after a newer tip has reset showTigsTime; the bar then stays
            // visible. With the +5 ms slack, a message 5995 ms after showing gives 5995 + 5 = 6000
            // and hides the bar.
            case 14:
                // hide the tips bar once it has been shown for the whole delay
                if (System.currentTimeMillis() - this.mainActivity.showTigsTime + 5 >= 6000L)
                    this.mainActivity.layout_bind.setVisibility(View.GONE);
                LogUtils.logInfo(this.mainActivity.TAG, (System.currentTimeMillis() - this.mainActivity.showTigsTime + 5) + "   " + 6000L);
                break;
            // Cases 17–20 restart the timer. The hide is scheduled only when the member has
            // records; a null or empty list leaves the tip shown.
            case 18:
                this.mainActivity.tv_tips_bindDevice.setVisibility(View.VISIBLE);
                this.mainActivity.layout_bind.setVisibility(View.VISIBLE);
                this.mainActivity.tv_tips_content.setText(2131165389);
                List<PedometerRecord> allPedometerList = this.mainActivity.dbManager.TPedometerRecord().getPedometerListByMemberId(this.mainActivity.currentMemberId);
                this.mainActivity.showTigsTime = System.currentTimeMillis();
                if (allPedometerList != null && allPedometerList.size() > 0) {
                    this.mainActivity.mHandler.sendEmptyMessageDelayed(14, 6000L);
                    LogUtils.logInfo(this.mainActivity.TAG, "运动条数：" + allPedometerList.size());
                }
                break;
            case 17:
                this.mainActivity.tv_tips_bindDevice.setVisibility(View.VISIBLE);
                this.mainActivity.layout_bind.setVisibility(View.VISIBLE);
                this.mainActivity.tv_tips_content.setText(2131165389);
                List<WeightRecord> allWeightList = this.mainActivity.dbManager.TWeightRecord().getWeightRecordListByMemberId(this.mainActivity.currentMemberId);
                this.mainActivity.showTigsTime = System.currentTimeMillis();
                if (allWeightList != null && allWeightList.size() > 0) {
                    this.mainActivity.mHandler.sendEmptyMessageDelayed(14, 6000L);
                    LogUtils.logInfo(this.mainActivity.TAG, "体重条数：" + allWeightList.size());
                }
                break;
            case 20:
                this.mainActivity.tv_tips_bindDevice.setVisibility(View.VISIBLE);
                this.mainActivity.tv_tips_content.setText(2131165390);
                this.mainActivity.layout_bind.setVisibility(View.VISIBLE);
                allPedometerList = this.mainActivity.dbManager.TPedometerRecord().getPedometerListByMemberId(this.mainActivity.currentMemberId);
                this.mainActivity.showTigsTime = System.currentTimeMillis();
                if (allPedometerList != null && allPedometerList.size() > 0) {
                    this.mainActivity.mHandler.sendEmptyMessageDelayed(14, 6000L);
                }
                break;
            case 19:
                this.mainActivity.tv_tips_bindDevice.setVisibility(View.VISIBLE);
                this.mainActivity.tv_tips_content.setText(2131165390);
                this.mainActivity.layout_bind.setVisibility(View.VISIBLE);
                allWeightList = this.mainActivity.dbManager.TWeightRecord().getWeightRecordListByMemberId(this.mainActivity.currentMemberId);
                this.mainActivity.showTigsTime = System.currentTimeMillis();
                if (allWeightList != null && allWeightList.size() > 0) {
                    this.mainActivity.mHandler.sendEmptyMessageDelayed(14, 6000L);
                }
                break;
            // msg.obj must be a String. The text is dropped while the pedometer layout is not
            // visible.
            case 21:
                if (this.mainActivity.mPedometerLayout.getVisibility() == View.VISIBLE) {
                    String text = (String) msg.obj;
                    this.mainActivity.device_status.setText(text);
                }
                break;
        }
        // Every message, known or not, also reaches the base Handler.
        super.handleMessage(msg);
    }
}
