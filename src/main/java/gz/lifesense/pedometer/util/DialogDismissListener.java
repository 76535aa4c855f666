/*
 * Click handler that closes the popup DialogHelper keeps in its static field.
 */
package gz.lifesense.pedometer.util;

import android.view.View;
import android.view.View.OnClickListener;

class DialogDismissListener implements OnClickListener {

	@Override
	public void onClick(View v) {
		DialogHelper.popup.dismiss();

	}

}
