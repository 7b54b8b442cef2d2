/*
 * A Dialog in the custom_dialog style that shows the progress_dialog layout. setMessage writes
 * into its message label, which exists once the constructor has set the content view.
 */
package monkey.rbtmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import monkey.rbtmobile.R;

/**
 * 等待对话框，显示前调用 setMessage
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.progress_dialog);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.progress_dialog_msg)).setText(message);
	}
}
