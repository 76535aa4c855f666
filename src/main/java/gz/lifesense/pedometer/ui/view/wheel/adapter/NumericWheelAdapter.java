/*
 * Maps wheel index i to the text of minValue + i over maxValue - minValue + 1 items; e.g. 5..8
 * gives 4 items, and index 2 shows "7".
 */
package gz.lifesense.pedometer.ui.view.wheel.adapter;

import android.content.Context;

/**
 * Wheel items minValue..maxValue; item index i shows minValue + i.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		// Indices outside 0..count-1 give null rather than a number.
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
