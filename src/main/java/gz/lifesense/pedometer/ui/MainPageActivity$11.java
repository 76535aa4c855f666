package gz.lifesense.pedometer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;

/**
 * On a long press of the add control, starts a repeat that runs while the finger stays down.
 */
class MainPageActivity$11 implements View.OnLongClickListener {
    final MainPageActivity mainActivity;

    private final TextView txt_value;

    private final TextView txt_value_sub;

    private final TextView txt_value_add;

    private final ImageView img_level;

    private final TextView txt_msg;

    MainPageActivity$11(MainPageActivity activity, TextView txtValue, TextView txtValueSub, TextView txtValueAdd, ImageView imgLevel, TextView txtMsg) {
        this.mainActivity = activity;
        this.txt_value = txtValue;
        this.txt_value_sub = txtValueSub;
        this.txt_value_add = txtValueAdd;
        this.img_level = imgLevel;
        this.txt_msg = txtMsg;
    }

    public boolean onLongClick(View v) {
        // Only one repeat may run. A cancelled TimerTask or Timer cannot be scheduled again, so
        // fresh ones replace the old pair.
        if (this.mainActivity.targetStepTimerTask != null)
            this.mainActivity.targetStepTimerTask.cancel();
        this.mainActivity.targetStepTimerTask = new MainPageActivity$TargetStepTimerTask(this.mainActivity, this.txt_value, this.txt_value_sub, this.txt_value_add, this.img_level, this.txt_msg);
        this.mainActivity.targetStepTimerTask.setIsAdd(true);
        if (this.mainActivity.targetStepTimer != null)
            this.mainActivity.targetStepTimer.cancel();
        this.mainActivity.targetStepTimer = new Timer();
        // The first step fires at once and then every 100 ms, so a 1 s hold gives about 11 steps.
        this.mainActivity.targetStepTimer.schedule(this.mainActivity.targetStepTimerTask, 0L, 100L);
        // Returning false leaves the press unconsumed, so the view's click listener can still fire
        // on release.
        return false;
    }
}
