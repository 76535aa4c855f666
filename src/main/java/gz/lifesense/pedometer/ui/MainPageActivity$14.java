package gz.lifesense.pedometer.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Ends the decreasing repeat when the finger lifts.
 */
class MainPageActivity$14 implements View.OnTouchListener {
    final MainPageActivity mainActivity;

    MainPageActivity$14(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (this.mainActivity.targetStepTimerTask != null)
                    this.mainActivity.targetStepTimerTask.cancel();
                if (this.mainActivity.targetStepTimer != null)
                    this.mainActivity.targetStepTimer.cancel();
                // Returns false so normal click handling still runs.
                return false;
        }
        return false;
    }
}
