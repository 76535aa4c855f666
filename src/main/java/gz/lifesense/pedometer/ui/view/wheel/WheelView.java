/*
 * Draws items from a WheelViewAdapter as views and turns vertical drags into changes of
 * currentItem. onDraw renders up to seven rows, shifted by scrollOffset. onTouchEvent adds each
 * move to scrollOffset and steps currentItem whenever the offset passes half an item. Each step
 * goes through setCurrentItem, which clamps the index and notifies the changing listeners. On
 * release the offset snaps back to 0.
 */
package gz.lifesense.pedometer.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import gz.lifesense.pedometer.ui.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item sits in the middle between two lines with its neighbours
 * above and below. Dragging moves the current item one by one; a tap tells the clicking
 * listeners which item was tapped.
 */
public class WheelView extends View {

	/**
	 * Item height is the view's height divided by this, so five items fill the view.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	/**
	 * Kept within 0 to count minus 1 by setViewAdapter and setCurrentItem, and 0 when the adapter
	 * is empty.
	 */
	private int currentItem = 0;
	/** How far the items are dragged off their places, in pixels. */
	private float scrollOffset;
	private float downY;
	private float lastY;
	private boolean moved;
	/**
	 * Cached item views, one per drawn row, which are passed back to the adapter for reuse.
	 */
	private View[] itemViews = new View[VISIBLE_ITEMS + 2];
	private final Paint linePaint = new Paint();
	/**
	 * Listeners are called in the order they were added, and one added twice is called twice.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the items; the current item stays, moved back onto the last item if past it. */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Views cached for the old adapter are dropped so they are not reused for the new
		// adapter's items.
		itemViews = new View[VISIBLE_ITEMS + 2];
		// For example, current item 8 with a new 5-item adapter becomes 4, and an empty adapter
		// gives 0. No changing listener is told about this move.
		currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index (kept within the items) the current item and tells the changing listeners
	 * when it differs from the old one. The plain wheel does not animate.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// Without items there is no valid index, so the call does nothing.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners are called on a copy of the list, so one of them may add a listener during
			// the call without breaking the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemHeight() {
		// Never 0, so divisions by the item height stay defined before layout, when getHeight() is
		// 0.
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The defaults are 80 dp wide and 40 dp per visible item, which makes 200 dp tall.
		// resolveSize lets the parent's measure spec override them.
		setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
				resolveSize((int) (VISIBLE_ITEMS * 40 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		// The top edge of the middle row; a height of 500 with item height 100 gives 200.
		float top = (getHeight() - itemHeight) / 2f;
		// With five visible items, i runs from -3 to 3. The extra row on each side fills the gap
		// that opens while the items are dragged by up to half an item.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= viewAdapter.getItemsCount()) {
				continue;
			}
			// Maps i to array slots 0 to 6.
			int slot = i + VISIBLE_ITEMS / 2 + 1;
			// No parent is passed because the item view is never attached; it is measured, laid
			// out and drawn by hand below.
			View view = viewAdapter.getItem(index, itemViews[slot], null);
			itemViews[slot] = view;
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			// For example, with top 200, item height 100 and offset 30, the item above the current
			// one is drawn at 130.
			canvas.translate(0, top + i * itemHeight + scrollOffset);
			view.draw(canvas);
			canvas.restore();
		}
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
		// The two lines frame the middle row, where the current item rests.
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			// Events are consumed even when the wheel is disabled, so they never fall through to
			// the parent's handling.
			return true;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			moved = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking the drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the gesture goes beyond the touch slop it is a drag, and the release will not
			// count as a tap.
			if (Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moved = true;
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// dragging down brings the earlier items into the middle
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			// Each step moves one item and keeps the items where they appear. With item height
			// 100, an offset of -130 moves to the next item and leaves -30.
			while (scrollOffset < -itemHeight / 2f && currentItem < viewAdapter.getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At the first or last item the loops stop, so the offset is clamped to half an item
			// and the drag cannot run past either end.
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// Finds which row was tapped, counted from the middle. With height 500 and item
				// height 100, a tap at y 380 gives round(1.3) = 1, the item after the current one.
				int index = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					// A tap only reports the item; it does not make it current.
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
			}
			// The offset drops to 0 with no animation, so the current item jumps straight to the
			// middle row.
			scrollOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
