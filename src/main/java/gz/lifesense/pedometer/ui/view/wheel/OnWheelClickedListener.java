/*
 * WheelView calls this after a tap with no drag, passing the tapped item's index.
 */
package gz.lifesense.pedometer.ui.view.wheel;

/**
 * Told when an item of a wheel is tapped.
 */
public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
