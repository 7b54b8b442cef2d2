/*
 * A ListView that swallows move gestures so it cannot be dragged, while down and up events still
 * pass through.
 */
package monkey.rbtmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 不能拖动的列表，只通过 setSelection 切换显示的行
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true reports the move as consumed without passing it to the list's scroll
		// handling.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
