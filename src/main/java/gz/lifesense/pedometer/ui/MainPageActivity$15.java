package gz.lifesense.pedometer.ui;

import android.view.View;

class MainPageActivity$15 implements View.OnClickListener {
    final MainPageActivity mainActivity;

    MainPageActivity$15(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Requires popShare to be non-null whenever this control can be clicked.
     */
    public void onClick(View v) {
        this.mainActivity.popShare.dismiss();
    }
}
