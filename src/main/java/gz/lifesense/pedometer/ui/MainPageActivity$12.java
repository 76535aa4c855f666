package gz.lifesense.pedometer.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Ends the long-press repeat when the finger lifts.
 */
class MainPageActivity$12 implements View.OnTouchListener {
    final MainPageActivity mainActivity;

    MainPageActivity$12(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Cancelling twice is harmless, so a lift with no repeat running is fine.
            case MotionEvent.ACTION_UP:
                if (this.mainActivity.targetStepTimerTask != null)
                    this.mainActivity.targetStepTimerTask.cancel();
                if (this.mainActivity.targetStepTimer != null)
                    this.mainActivity.targetStepTimer.cancel();
                // Returns false so the view still does its normal click and long-click handling.
                return false;
        }
        return false;
    }
}
