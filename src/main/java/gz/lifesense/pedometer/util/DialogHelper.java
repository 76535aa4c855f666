/*
 * Shows full-screen confirmation popups from a two-button or one-button layout, plus a progress
 * dialog, through one lazily created instance. Each popup method inflates its layout, fills title
 * and message when given, wires the buttons, then creates and shows a PopupWindow over the
 * activity's content view. That PopupWindow sits in a static field shared with
 * DialogDismissListener, PopupDismissListener, dismissPopup and isPopupShowing. The Context must
 * be an Activity, since it is cast to one to find the parent view.
 */
package gz.lifesense.pedometer.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import gz.lifesense.pedometer.R;

public class DialogHelper {
	/**
	 * Created on the first getInstance call and reused after, so it holds the progress dialog
	 * between showProgress and dismissProgress.
	 */
	public static DialogHelper instance;
	private ProgressDialog progressDialog;
	static PopupWindow popup = null;

	public static DialogHelper getInstance() {
		if (null == instance) {
			instance = new DialogHelper();
		}
		return instance;
	}

	/** 显示popup
	 * @param context
	 * @param titleId
	 * @param msgId
	 * @param okId
	 */
	public void showTwoButtonPopup(Context context, int titleId, int msgId,
			int okId, int cancelID, OnClickListener onclickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.popup_two_button, null);
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView msg = (TextView) layout.findViewById(R.id.dialog_msg);
		// A zero resource id leaves the layout's own text in place.
		if (0 != titleId) {
			title.setText(titleId);
		}

		if (0 != msgId) {
			msg.setText(msgId);
		}

		Button btCancel = (Button) layout.findViewById(R.id.bt_cancel);
		Button btOk = (Button) layout.findViewById(R.id.bt_ok);
		// Cancel closes the shared popup; OK runs only the caller's listener, and nothing in this
		// class closes the popup on OK, so that is left to the listener, for example through
		// dismissPopup.
		btCancel.setOnClickListener(new PopupDismissListener());
		btOk.setText(okId);
		btCancel.setText(cancelID);
		btOk.setOnClickListener(onclickListener);
		// If a popup is already showing, the layout just built is discarded and the visible popup
		// keeps its old text and listeners.
		if (popup == null || (popup != null && !popup.isShowing())) {
			// FILL_PARENT in both directions makes the popup cover the whole window.
			popup = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// A Context that is not an Activity throws ClassCastException here.
			View parent = ((Activity) context).getWindow().findViewById(
					android.R.id.content);
			popup.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
		}

	}
	
	//  两个按钮，两个Listener
	public void showTwoButtonPopupWithListeners(Context context, int titleId, int msgId,
			int okId, int cancelID, OnClickListener onOkClickListener, OnClickListener onCancelClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.popup_two_button, null);
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView msg = (TextView) layout.findViewById(R.id.dialog_msg);
		if (0 != titleId) {
			title.setText(titleId);
		}

		if (0 != msgId) {
			msg.setText(msgId);
		}

		Button btCancel = (Button) layout.findViewById(R.id.bt_cancel);
		Button btOk = (Button) layout.findViewById(R.id.bt_ok);
		// Here cancel runs the caller's listener instead of closing the popup, so that listener
		// decides whether to dismiss.
		btCancel.setOnClickListener(onCancelClickListener);
		btOk.setText(okId);
		btCancel.setText(cancelID);
		btOk.setOnClickListener(onOkClickListener);
		if (popup == null || (popup != null && !popup.isShowing())) {
			popup = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			View parent = ((Activity) context).getWindow().findViewById(
					android.R.id.content);
			popup.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
		}

	}

	/**
	 * 显示只有一个按钮的popup
	 * 
	 * @param context
	 * @param msgId
	 * @param onclickListener
	 */
	public void showOneButtonPopup(Context context, int msgId,
			OnClickListener onclickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.popup_one_button, null);
		TextView msg = (TextView) layout.findViewById(R.id.dialog_msg);
		if (0 != msgId) {
			msg.setText(msgId);
		}
		Button btOk = (Button) layout.findViewById(R.id.bt_ok);
		btOk.setOnClickListener(onclickListener);
		if (popup == null || (popup != null && !popup.isShowing())) {
			popup = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			View parent = ((Activity) context).getWindow().findViewById(
					android.R.id.content);
			popup.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
		}

	}

	/** 显示带标题的popup
	 * @param context
	 * @param titleId
	 * @param msg
	 * @param okId
	 */
	public void showTitledPopup(Context context, int titleId, String msg,
			int okId, int cancelID, OnClickListener onclickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.popup_two_button, null);
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView message = (TextView) layout.findViewById(R.id.dialog_msg);
		if (0 != titleId) {
            title.setText(titleId);
        }

		// The message is a String, not a resource id; an empty string keeps the layout's default
		// text.
		if (!msg.equals("")) {
			message.setText(msg);
		}

		Button btCancel = (Button) layout.findViewById(R.id.bt_cancel);
		Button btOk = (Button) layout.findViewById(R.id.bt_ok);
		// DialogDismissListener acts like PopupDismissListener: both dismiss the shared static
		// popup.
		btCancel.setOnClickListener(new DialogDismissListener());
		btOk.setText(okId);
		btCancel.setText(cancelID);
		btOk.setOnClickListener(onclickListener);
		if (popup == null || (popup != null && !popup.isShowing())) {
			popup = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			View parent = ((Activity) context).getWindow().findViewById(
					android.R.id.content);
			popup.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);

		}

	}

	/** 显示带标题的popup
	 * @param context
	 * @param titleId
	 * @param msg
	 * @param onclickListener
	 */
	public void showTitledOneButtonPopup(Context context, int titleId,
			String msg, OnClickListener onclickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.popup_one_button, null);
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		// The title is made visible here before its text is set; showOneButtonPopup leaves it as
		// the layout defines it.
		title.setVisibility(View.VISIBLE);
		if (0 != titleId) {
            title.setText(titleId);
        }

		TextView message = (TextView) layout
				.findViewById(R.id.dialog_msg);
		if (!msg.equals("")) {
			message.setText(msg);
		}

		Button btOk = (Button) layout.findViewById(R.id.bt_ok);
		btOk.setOnClickListener(onclickListener);
		if (popup == null || (popup != null && !popup.isShowing())) {
			popup = new PopupWindow(layout, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			View parent = ((Activity) context).getWindow().findViewById(
					android.R.id.content);
			popup.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);

		}

	}

	public void showProgress(Context context, String msg) {
		// A dialog still showing from an earlier call is closed before the new one replaces it.
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setProgressStyle(2);
		progressDialog.show();
	}

	/**
	 * Does nothing when no popup exists or it is already closed.
	 */
	public void dismissPopup(){
		if(popup!=null&&popup.isShowing()){
			popup.dismiss();
		}
	}
	
	public boolean isPopupShowing(){
		return popup != null && popup.isShowing();
	}
	
	/**
	 * Closes only this instance's progress dialog; the static popup is separate.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
