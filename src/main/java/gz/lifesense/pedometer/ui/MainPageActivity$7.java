package gz.lifesense.pedometer.ui;

import android.view.View;

class MainPageActivity$7 implements View.OnClickListener {
    final MainPageActivity mainActivity;

    MainPageActivity$7(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Closes the goal popup without saving; targetStep keeps any edits.
     */
    public void onClick(View v) {
        this.mainActivity.pop_target.dismiss();
    }
}
