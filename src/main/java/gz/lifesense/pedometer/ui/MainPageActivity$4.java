package gz.lifesense.pedometer.ui;

import android.view.View;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.util.DialogHelper;
import gz.lifesense.pedometer.util.LogUtils;

/**
 * Runs the UI follow-up for a finished request. commandType must be non-null; code is read only
 * for the logout path.
 */
class MainPageActivity$4 implements Runnable {
    final MainPageActivity mainActivity;

    private final String commandType;

    private final String code;

    MainPageActivity$4(MainPageActivity activity, String commandType, String code) {
        this.mainActivity = activity;
        this.commandType = commandType;
        this.code = code;
    }

    public void run() {
        if (this.commandType.equals(ApiConstants.downloadSyncRecordPath)) {
            DialogHelper.getInstance().dismissProgress();
            this.mainActivity.setCurrentMemberId();
            this.mainActivity.currentMemberId = this.mainActivity.shareManager.getCurrentMemberId();
            this.mainActivity.setDrawerAndTitleAvatar();
            this.mainActivity.pedometerRecordCount = DataReceiver.getInstance().getRecordCount();
            // When the condition holds, the semicircle is updated twice. Chart data is refreshed
            // only once the renderer exists.
            if (this.mainActivity.pedometerRecordCount != 0 || !this.mainActivity.isAutoRLogin) {
                this.mainActivity.updateSemicircleData();
                if (this.mainActivity.renderer != null)
                    this.mainActivity.setChartData(this.mainActivity.weekMonthYearFlag);
            }
            this.mainActivity.updateSemicircleData();
            this.mainActivity.reInitPedometerData();
            // The binding state is captured before the bind-device check runs.
            boolean isBinding = this.mainActivity.isBinding();
            if (this.mainActivity.isWeightView()) {
                this.mainActivity.bindIsnotExitDeviceByDeviceType(ApiConstants.typeCode01);
            } else if (this.mainActivity.isPedometerView()) {
                this.mainActivity.bindIsnotExitDeviceByDeviceType(ApiConstants.typeCode04);
            }
            LogUtils.logInfo("MainPageActivity", "isBinding==" + isBinding);
            // The "updated records" tip (message 13) is skipped after a re-login and when no
            // pedometer records arrived.
            if (isBinding && !this.mainActivity.isFromRLogin) {
                this.mainActivity.pedometerRecordCount = DataReceiver.getInstance().getRecordCount();
                if (this.mainActivity.pedometerRecordCount != 0 && this.mainActivity.isPedometerView())
                    this.mainActivity.mHandler.sendEmptyMessage(13);
            }
            // Cleared so only the first sync after a re-login skips the tip.
            this.mainActivity.isFromRLogin = false;
            // The Bluetooth connection starts only after the synced data has been applied.
            if (LifesenseApplication.isSupportBLE)
                this.mainActivity.bluetoothConnect();
        } else if (this.commandType.equals(ApiConstants.bindByOtherDevice)) {
            this.mainActivity.device_status.setVisibility(View.GONE);
            if (this.mainActivity.isWeightView()) {
                this.mainActivity.bindIsnotExitDeviceByDeviceType(ApiConstants.typeCode01);
            } else if (this.mainActivity.isPedometerView()) {
                this.mainActivity.bindIsnotExitDeviceByDeviceType(ApiConstants.typeCode04);
            }
        } else if (this.commandType.equals(ApiConstants.getPicturePath)) {
            LogUtils.logInfo("MainPageActivity", "KEY_Device_Get_Picture==");
            this.mainActivity.setDrawerAndTitleAvatar();
        } else if (this.commandType.equals(ApiConstants.logoutPath) && this.code.equals(ApiConstants.statusOk)) {
            this.mainActivity.application.exitProgram(MainPageActivity.class);
        }
    }
}
