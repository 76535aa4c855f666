/*
 * Click handler that dismisses DialogHelper's shared static popup, like DialogDismissListener.
 */
package gz.lifesense.pedometer.util;

import android.view.View;
import android.view.View.OnClickListener;

class PopupDismissListener implements OnClickListener {

	@Override
	public void onClick(View v) {
		DialogHelper.popup.dismiss();

	}

}
