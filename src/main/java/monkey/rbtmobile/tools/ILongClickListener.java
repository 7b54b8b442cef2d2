/*
 * Callbacks for a long press on an entity's view and for a click on a group by position.
 */
package monkey.rbtmobile.tools;

import android.view.View;

import monkey.rbtmobile.core.BaseEntity;

public interface ILongClickListener {
	boolean onLongClick(View view, BaseEntity item);

	void onClick(int groupPosition);
}
