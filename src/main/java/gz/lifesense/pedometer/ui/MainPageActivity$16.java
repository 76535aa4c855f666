package gz.lifesense.pedometer.ui;

import android.view.View;

class MainPageActivity$16 implements View.OnClickListener {
    final MainPageActivity mainActivity;

    MainPageActivity$16(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * The share starts first; the popup is closed afterwards, and only if it is still showing.
     */
    public void onClick(View v) {
        this.mainActivity.ShareToQQ();
        if (this.mainActivity.popShare != null && this.mainActivity.popShare.isShowing()) {
            this.mainActivity.popShare.dismiss();
            this.mainActivity.popShare.update();
        }
    }
}
