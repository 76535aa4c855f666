package gz.lifesense.pedometer.ui;

import android.content.Context;
import android.view.View;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.protobuf.BluetoothProtobufManager;

class MainPageActivity$8 implements View.OnClickListener {
    final MainPageActivity mainActivity;

    MainPageActivity$8(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Saves the goal to the device, the local database and the server, in that order.
     */
    public void onClick(View v) {
        BluetoothProtobufManager protobufManager = BluetoothProtobufManager.getInstance((Context) this.mainActivity);
        // Sent to the device only when BLE is supported and connected. Otherwise only the stored
        // goal changes.
        if (LifesenseApplication.isSupportBLE && this.mainActivity.myBluetoothManager.isBluetoothConnected(this.mainActivity))
            protobufManager.sendChangeData(true, this.mainActivity.memberWeight, this.mainActivity.memberHeight, this.mainActivity.targetStep);
        // The current member must exist in TMember; a null result would fail on the next line.
        Member currentMember = DBManager.getInstance((Context) this.mainActivity).TMember().get(this.mainActivity.shareManager.getCurrentMemberId());
        currentMember.setPedometerGoal(this.mainActivity.targetStep);
        DBManager.getInstance((Context) this.mainActivity).TMember().update(currentMember);
        // The goal is sent as a decimal string, so 8000 becomes "8000".
        HealthApi.getInstance(this.mainActivity.getApplicationContext()).saveMemberWithGoal(currentMember, "", new StringBuilder(String.valueOf(this.mainActivity.targetStep)).toString());
        this.mainActivity.initPedometerData();
        this.mainActivity.pop_target.dismiss();
    }
}
