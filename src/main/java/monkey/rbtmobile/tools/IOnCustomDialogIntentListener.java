/*
 * Callbacks for a dialog's OK and cancel buttons, where OK passes an Intent for the listener to
 * act on.
 */
package monkey.rbtmobile.tools;

import android.content.Intent;

public interface IOnCustomDialogIntentListener {
	void OnOkClick(Intent intent);

	void OnCancleClick();
}
