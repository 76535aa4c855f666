/*
 * Numeric wheel text from NumericWheelAdapter with one item coloured. current is compared with the
 * item's index, not with its value.
 */
package gz.lifesense.pedometer.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import gz.lifesense.pedometer.ui.view.wheel.adapter.NumericWheelAdapter;

/**
 * Numeric wheel items minValue..maxValue with the item at index current highlighted.
 */
public class DateNumericAdapter extends NumericWheelAdapter {

	private int current;

	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context, minValue, maxValue);
		this.current = current;
	}

	@Override
	protected void configureTextView(TextView view, int index) {
		if (index == current) {
			view.setTextColor(0xFF0000F0);
		}
	}
}
