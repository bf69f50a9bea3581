package com.torbebex.tyisa.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that hands touches landing on no item to a listener.
 */
public class LGridView extends GridView {
	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public LGridView(Context context) {
		super(context);
	}

	public LGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchInvalidPositionListener(
			OnTouchInvalidPositionListener l) {
		mTouchInvalidPosListener = l;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = false;
		// With no listener set, it behaves exactly like a plain GridView.
		if (mTouchInvalidPosListener == null) {
			flag = super.onTouchEvent(ev);
		} else {
			if (!isEnabled()) {
				// A disabled view that is clickable still consumes the touch
				// events, it just doesn't respond to them.
				flag = isClickable() || isLongClickable();
			} else {
				if (pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
					// super still sees the event so the grid's own touch handling stays
					// consistent, but its result is dropped. The listener's return value decides
					// consumption. If it returns false on ACTION_DOWN, the rest of that gesture is
					// not delivered.
					super.onTouchEvent(ev);
					flag = mTouchInvalidPosListener
							.onTouchInvalidPosition(ev.getActionMasked());
				} else {
					flag = super.onTouchEvent(ev);
				}
			}
		}
		return flag;
	}

	/**
	 * Listener used to handle the touch on the blank area of the GridView.
	 */
	public static interface OnTouchInvalidPositionListener {
		/**
		 * Callback method to be invoked when the touch happens in the blank
		 * area of the GridView.
		 * 
		 * @param motionEvent
		 *            The masked action of the touch event.
		 * @return Return true if the callback consumed the touch, false
		 *         otherwise.
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}
}
