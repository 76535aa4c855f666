package gz.lifesense.pedometer.ui;

import android.content.Intent;
import android.view.View;

import gz.lifesense.pedometer.ui.weight.WeightDevicePairActivity;

class MainPageActivity$6 implements View.OnClickListener {
    final MainPageActivity mainActivity;

    MainPageActivity$6(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Opens the pairing screen for the current view. When neither view is active, nothing opens.
     */
    public void onClick(View v) {
        if (this.mainActivity.isPedometerView()) {
            Intent intent = new Intent(this.mainActivity, CaptureActivity.class);
            this.mainActivity.startActivity(intent);
        } else if (this.mainActivity.isWeightView()) {
            Intent intent = new Intent(this.mainActivity, WeightDevicePairActivity.class);
            this.mainActivity.startActivity(intent);
        }
    }
}
