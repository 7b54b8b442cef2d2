/*
 * Builds and shows a two-button dialog from a custom layout, then passes button taps to whichever
 * of three listener kinds it was built with. Each constructor stores the labels and exactly one
 * listener field, plus a BaseEntity or Intent payload for two of them. Nothing appears until
 * initDialog is called. That call shows the dialog, swaps in the custom layout, fills only the
 * non-empty labels and registers this object on both buttons. onClick calls each non-null listener
 * for the pressed button and then dismisses the dialog.
 */
package monkey.rbtmobile.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import monkey.rbtmobile.R;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.tools.IOnCustomDialogDelListener;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;

public class CustomDialog implements  View.OnClickListener  {
	private Context context;
	private String title;
	private String message;
	private String ok;
	private String cancle;
	private OnCustomDialogListener customDialogListener;
	private IOnCustomDialogDelListener onCustomDialogDelListener;
	private BaseEntity baseEntity;
	
	private TextView titleTxt;
	private TextView messageTxt;
	private Button okBtn;
	private Button cancleBtn;
	
	/**
	 * Null until initDialog runs, which is why onClick checks it before dismissing.
	 */
	Dialog dialog;
	private IOnCustomDialogIntentListener onCustomDialogIntentListener;
	private Intent intent;


	
	
	/**
	 * Call once after construction; the returned Dialog is already on screen.
	 */
	public Dialog initDialog(){
		LinearLayout layout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
		dialog=new AlertDialog.Builder(context).create();
		// Showing first lets the AlertDialog set up its own window content, which the next line
		// then replaces with the custom layout.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		titleTxt=(TextView) layout.findViewById(R.id.dialog_title_txt);
		messageTxt=(TextView)layout.findViewById(R.id.dialog_message_txt);
		okBtn=(Button) layout.findViewById(R.id.dialog_ok);
		cancleBtn=(Button) layout.findViewById(R.id.dialog_cancle);
		cancleBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		
		// A null or empty label keeps the text defined in the layout, e.g. a null cancle leaves
		// the cancel button's XML label.
		if(isNotEmpty(title)){
			titleTxt.setText(title);
		}
		if(isNotEmpty(message)){
			messageTxt.setText(message);
		}
		if(isNotEmpty(ok)){
			okBtn.setText(ok);
		}
		if(isNotEmpty(cancle)){
			cancleBtn.setText(cancle);
		}
		return dialog;
	}
	
	
	/**
	 * Returns true only for a non-null string of length one or more.
	 */
	private boolean isNotEmpty(String str){
		boolean isNotEmpty=false;
		if(str!=null&&str.length()>0){
			isNotEmpty=true;
		}
		return isNotEmpty;
	}
	public CustomDialog(Context context,String title,String message,String ok,String cancle,OnCustomDialogListener customDialogListener) {
		this.context=context;
		this.title=title;
		this.message=message;
		this.ok=ok;
		this.cancle=cancle;
		this.customDialogListener=customDialogListener;
	}
	
	/**
	 * The baseEntity is handed back to the listener when OK is pressed.
	 */
	public CustomDialog(Context context,BaseEntity baseEntity,String title,String message,String ok,String cancle,IOnCustomDialogDelListener onCustomDialogDelListener) {
		this.context=context;
		this.baseEntity=baseEntity;
		this.title=title;
		this.message=message;
		this.ok=ok;
		this.cancle=cancle;
		this.onCustomDialogDelListener=onCustomDialogDelListener;
	}
	/**
	 * The intent is handed back to the listener when OK is pressed.
	 */
	public CustomDialog(Context context, Intent intent, String title,
			String message, String ok, String cancle,
			IOnCustomDialogIntentListener onCustomDialogIntentListener) {
		this.context=context;
		this.intent=intent;
		this.title=title;
		this.message=message;
		this.ok=ok;
		this.cancle=cancle;
		this.onCustomDialogIntentListener=onCustomDialogIntentListener;
	}
	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the view id picks the branch.
		switch (v.getId()) {
		case R.id.dialog_ok:
			// Each constructor sets only one of the three listeners, so normally just one of these
			// calls fires.
			if(customDialogListener!=null){
				customDialogListener.OnOkBtnclick();
			}
			if(onCustomDialogDelListener!=null){
				onCustomDialogDelListener.OnOkBtnclick(baseEntity);
			}
			if(onCustomDialogIntentListener!=null){
				onCustomDialogIntentListener.OnOkClick(intent);
			}
			// Dismissing comes after the callbacks, so they run while the dialog is still showing.
			if(dialog!=null)dialog.dismiss();
			break;
		case R.id.dialog_cancle:
			if(customDialogListener!=null){
				customDialogListener.OnCancleBtnclick();
			}
			if(onCustomDialogDelListener!=null){
				onCustomDialogDelListener.OnCancleBtnclick();
			}
			if(onCustomDialogIntentListener!=null){
				onCustomDialogIntentListener.OnCancleClick();
			}
			if(dialog!=null)	dialog.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Callback used by the first constructor; ImageBuilderLayout implements it to choose between
	 * camera and gallery.
	 */
	public static interface OnCustomDialogListener{
		void OnOkBtnclick();
		void OnCancleBtnclick();
	}

}
