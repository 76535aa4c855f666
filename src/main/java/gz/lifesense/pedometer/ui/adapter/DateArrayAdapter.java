/*
 * Supplies wheel text from a fixed array. The base class builds the text views, and this class
 * only colours the item at index current.
 */
package gz.lifesense.pedometer.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import gz.lifesense.pedometer.ui.view.wheel.adapter.AbstractWheelTextAdapter;

/**
 * Wheel items from a text array with the item at index current highlighted.
 */
public class DateArrayAdapter extends AbstractWheelTextAdapter {

	private String[] items;
	private int current;

	public DateArrayAdapter(Context context, String[] items, int current) {
		super(context);
		this.items = items;
		this.current = current;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array gives null instead of throwing.
		if (index >= 0 && index < items.length) {
			return items[index];
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected void configureTextView(TextView view, int index) {
		if (index == current) {
			// ARGB colour: opaque, with blue F0 and no red or green.
			view.setTextColor(0xFF0000F0);
		}
	}
}
