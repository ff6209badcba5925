/*
 * Stand-in for the ActionsContentView side-menu library (not served by any registry): a small
 * working horizontal layout. Its first child is the actions panel, hidden until showActions();
 * the second child is the content. With swiping enabled, a horizontal swipe opens (right) or
 * closes (left) the actions panel.
 */
package shared.ui.actionscontentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class ActionsContentView extends LinearLayout {

	private static final float SWIPE_DISTANCE = 100;
	private boolean swipingEnabled = true;
	private float downX;

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(View.GONE);
	}

	/**
	 * Makes the panel appear at once, while the library's ActionsContentView scrolls the content
	 * aside to reveal it.
	 */
	public void showActions() {
		getChildAt(0).setVisibility(View.VISIBLE);
	}

	public void showContent() {
		getChildAt(0).setVisibility(View.GONE);
	}

	public boolean isActionsShown() {
		return getChildAt(0).getVisibility() == View.VISIBLE;
	}

	public void setSwipingEnabled(boolean enabled) {
		swipingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (swipingEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float distance = event.getX() - downX;
			if (distance > SWIPE_DISTANCE && !isActionsShown()) {
				showActions();
				return true;
			}
			if (distance < -SWIPE_DISTANCE && isActionsShown()) {
				showContent();
				return true;
			}
		}
		return false;
	}
}
