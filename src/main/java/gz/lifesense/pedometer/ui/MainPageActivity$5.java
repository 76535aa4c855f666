package gz.lifesense.pedometer.ui;

import android.view.View;

class MainPageActivity$5 implements View.OnClickListener {
    final MainPageActivity mainActivity;

    MainPageActivity$5(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Does nothing; clicks on this view have no effect.
     */
    public void onClick(View v) {
    }
}
