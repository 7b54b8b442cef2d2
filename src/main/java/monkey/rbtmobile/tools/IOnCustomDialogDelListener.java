/*
 * Callbacks for a dialog's OK and cancel buttons, where OK passes back an entity.
 */
package monkey.rbtmobile.tools;

import monkey.rbtmobile.core.BaseEntity;

public interface IOnCustomDialogDelListener {
	void OnOkBtnclick(BaseEntity baseEntity);

	void OnCancleBtnclick();
}
