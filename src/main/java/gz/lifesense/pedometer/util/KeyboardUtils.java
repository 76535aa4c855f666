/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager, and
 * shows or hides the field's cursor to match.
 */
package gz.lifesense.pedometer.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
	public static void hideKeyboard(EditText input, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token, so the field must be attached to a window.
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		input.setCursorVisible(false);
	}

	public static void showKeyboard(EditText input, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		input.setCursorVisible(true);
	}
}
