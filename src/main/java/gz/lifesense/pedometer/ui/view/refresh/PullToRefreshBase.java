/*
 * Implements pull-to-refresh on top of LinearLayout's touch dispatch. onInterceptTouchEvent
 * watches each gesture and takes it over once it moves down past the touch slop while the subclass
 * reports its top. onTouchEvent then sizes the header to half the pull and, on release, either
 * starts a refresh or closes the header. While refreshing, all touch handling here is switched off
 * until onRefreshComplete.
 */
package gz.lifesense.pedometer.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout of a header over a refreshable view. Pulling down while the view shows its
 * top opens the header; released far enough, it stays open and the OnRefreshListener is called
 * until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private T refreshableView;
	private TextView header;
	private OnRefreshListener onRefreshListener;
	/**
	 * Set by a release past refreshHeight and cleared only by onRefreshComplete.
	 */
	private boolean refreshing;
	/**
	 * True once this layout has claimed the current gesture.
	 */
	private boolean pulling;
	/**
	 * The Y position where the gesture started; the pull distance is measured from here.
	 */
	private float downY;
	/** Header height at which a release refreshes. */
	private int refreshHeight;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels, so 120 px at density 2.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		// Added first, with height 0, so it sits above the view and takes no space until pulled.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The subclass creates its view during this constructor, before its own fields are
		// initialised, so createRefreshableView must not rely on those fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down may start. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** Closes the header after a refresh. */
	public final void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only downward moves count, because the difference is positive only when the finger
			// moves down.
			if (event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& isReadyForPull()) {
				pulling = true;
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the child, which receives
		// ACTION_CANCEL; later events then go to onTouchEvent.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		// Half the finger's travel and never negative, so a 300 px drag opens the header 150 px.
		int pull = (int) Math.max(0, (event.getY() - downY) / 2);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// This handles a down event that no child took, and the gesture is kept only if the
			// view is at its top.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			header.setText(pull >= refreshHeight ? "松开刷新" : "下拉刷新");
			setHeaderHeight(pull);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// A cancel closes the header even past the threshold; only a real release starts a
			// refresh.
			if (pull >= refreshHeight && event.getAction() == MotionEvent.ACTION_UP) {
				refreshing = true;
				header.setText("正在刷新...");
				// While refreshing, the header is held at exactly refreshHeight, whatever the pull
				// was.
				setHeaderHeight(refreshHeight);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return false;
	}
}
