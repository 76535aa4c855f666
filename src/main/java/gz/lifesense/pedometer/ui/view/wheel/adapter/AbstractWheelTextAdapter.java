/*
 * Turns a subclass's getItemText into wheel item views: getItem reuses a TextView passed as
 * convertView or makes a new one, centres it, sets size 18 and dark grey, fills in the text, then
 * hands it to configureTextView. Empty items are null, and observer registration stores nothing.
 */
package gz.lifesense.pedometer.ui.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are TextViews showing getItemText(index). The items never
 * change, so no data set observer is ever told.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setTextColor(Color.DKGRAY);
		view.setText(getItemText(index));
		// Called after the default styling, so whatever a subclass sets here overrides it.
		configureTextView(view, index);
		return view;
	}

	/** Lets a subclass restyle the item at index. */
	protected void configureTextView(TextView view, int index) {
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
