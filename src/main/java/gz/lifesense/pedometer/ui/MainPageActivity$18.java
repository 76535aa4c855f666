package gz.lifesense.pedometer.ui;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Share result listener: cancel and error each show a short toast (duration 0); success shows
 * nothing.
 */
class MainPageActivity$18 implements IUiListener {
    final MainPageActivity mainActivity;

    MainPageActivity$18(MainPageActivity activity) {
        this.mainActivity = activity;
    }

    public void onCancel() {
        Toast.makeText(this.mainActivity.getApplicationContext(), "分享取消！", 0).show();
    }

    public void onComplete(Object response) {
    }

    public void onError(UiError error) {
        Toast.makeText(this.mainActivity.getApplicationContext(), "分享失败！", 0).show();
    }
}
