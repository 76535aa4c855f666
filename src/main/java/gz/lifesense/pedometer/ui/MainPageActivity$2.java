package gz.lifesense.pedometer.ui;

import android.content.Intent;
import android.view.View;

import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.util.DialogHelper;

/**
 * Logout: signs out, closes the popup and the activities, then opens the login screen.
 */
class MainPageActivity$2 implements View.OnClickListener {
    final MainPageActivity mainActivity;

    MainPageActivity$2(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    public void onClick(View v) {
        HealthApi.getInstance(this.mainActivity.getApplicationContext()).logout();
        DialogHelper.getInstance().dismissPopup();
        this.mainActivity.application.exitProgram(MainPageActivity.class);
        Intent intent = new Intent(this.mainActivity, LoginActivity.class);
        // The login screen is started before this activity finishes.
        this.mainActivity.startActivity(intent);
        this.mainActivity.finish();
    }
}
