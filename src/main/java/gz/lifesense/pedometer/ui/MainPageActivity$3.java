package gz.lifesense.pedometer.ui;

import android.view.View;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.util.DialogHelper;

/**
 * Quit: disconnects, closes the activities and ends the whole process.
 */
class MainPageActivity$3 implements View.OnClickListener {
    final MainPageActivity mainActivity;

    MainPageActivity$3(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    public void onClick(View v) {
        HealthApi.getInstance(this.mainActivity.getApplicationContext()).disconnect();
        DialogHelper.getInstance().dismissPopup();
        LifesenseApplication.getInstance().exit(MainPageActivity.class);
        this.mainActivity.finish();
        // Ends the process; nothing after this runs.
        System.exit(0);
    }
}
