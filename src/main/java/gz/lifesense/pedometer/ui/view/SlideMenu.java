/*
 * The menu is shown by moving the second child, not the first. Nothing is animated; the
 * translation jumps straight to its end value.
 */
package gz.lifesense.pedometer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds two children from XML: the menu first, the main screen over it second. Opening the menu
 * shows it and slides the main screen right by the menu's width (at most four fifths of this
 * view); closing slides the main screen back over the hidden menu.
 */
public class SlideMenu extends FrameLayout {

	private boolean menuShowing;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This runs after the XML children are added. With fewer than two children, getChildAt
		// returns null and these methods throw.
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	public void openMenu() {
		menuShowing = true;
		View menu = getChildAt(0);
		menu.setVisibility(View.VISIBLE);
		// For example, a 300 px menu in a 1000 px view moves the main screen 300 px, while a 900
		// px menu is held to 800. The widths are read at call time, so before layout both are 0
		// and nothing moves.
		getChildAt(1).setTranslationX(Math.min(menu.getWidth(), getWidth() * 4 / 5));
	}

	public void closeMenu() {
		menuShowing = false;
		getChildAt(1).setTranslationX(0);
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	/** True while the menu is closed. */
	public boolean isMainScreenShowing() {
		return !menuShowing;
	}
}
