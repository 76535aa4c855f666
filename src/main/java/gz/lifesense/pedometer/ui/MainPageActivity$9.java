package gz.lifesense.pedometer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Increases the goal by one stepChange on a tap.
 */
class MainPageActivity$9 implements View.OnClickListener {
    final MainPageActivity mainActivity;

    private final TextView txt_value;

    private final TextView txt_value_sub;

    private final TextView txt_value_add;

    private final ImageView img_level;

    private final TextView txt_msg;

    MainPageActivity$9(MainPageActivity activity, TextView txtValue, TextView txtValueSub, TextView txtValueAdd, ImageView imgLevel, TextView txtMsg) {
        this.mainActivity = activity;
        this.txt_value = txtValue;
        this.txt_value_sub = txtValueSub;
        this.txt_value_add = txtValueAdd;
        this.img_level = imgLevel;
        this.txt_msg = txtMsg;
    }

    public void onClick(View v) {
        // The field changes first so setTargetStep and reInitPedometerData both see the new value.
        this.mainActivity.targetStep = this.mainActivity.targetStep + this.mainActivity.stepChange;
        this.mainActivity.setTargetStep(this.txt_value, this.txt_value_sub, this.txt_value_add, this.img_level, this.txt_msg);
        this.mainActivity.reInitPedometerData();
    }
}
