/*
 * Runs a password reset in two rounds, each checked by the server and the SMS SDK. Pressing the
 * code button posts the phone number to Constant.IsExistsTelNum; only if the server answers with
 * Constant.SuccessCode does the activity start the resend countdown and ask the SDK for a code.
 * Pressing submit checks the fields and sends the typed code to the SDK. The SDK callback and
 * network errors both go through handleHandler, and only a verified code (message 0) posts the new
 * password to Constant.ChangePassWord. Because of this order, the password change cannot run
 * unless the code check succeeds.
 */
package monkey.rbtmobile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.netwrok.IErrorEvent;
import monkey.rbtmobile.netwrok.MyClient;
import monkey.rbtmobile.tools.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassWordActivity extends BaseActivity implements
		View.OnClickListener, IErrorEvent {
	// 填写从短信SDK应用后台注册得到的APPKEY
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	// 填写从短信SDK应用后台注册得到的APPSECRET
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	private EditText telNumEdit = null;
	private EditText checkCodeEdit = null;
	private Button checkCodeBtn = null;
	private EditText passWordEdit = null;
	private EditText surePassWordEdit = null;
	private Button submitBtn = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so SDK callbacks stop once the
	 * activity is gone.
	 */
	private EventHandler eventHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password_layout);
		setTitle(true, "密码修改",0);
		this.findViewById(R.id.title_back_btn).setOnClickListener(this);
		this.checkCodeBtn = (Button) this.findViewById(R.id.update_btn_checkCode);
		this.submitBtn = (Button) this.findViewById(R.id.update_btn_submit);
		this.telNumEdit = (EditText) this.findViewById(R.id.update_tel_edit);
		this.checkCodeEdit = (EditText) this.findViewById(R.id.update_checkcode_edit);
		this.passWordEdit = (EditText) this.findViewById(R.id.update_input_password_edit);
		this.surePassWordEdit = (EditText) this.findViewById(R.id.update_input_sure_password_edit);
		this.checkCodeBtn.setOnClickListener(this);
		this.submitBtn.setOnClickListener(this);
		// 初使化短信验证码SDK
		SMSSDK.initSDK(this, APPKEY, APPSECRET, true);
		// Turns SDK events into handleHandler codes so the UI work runs on the thread that built
		// the handler: 0 means the code was verified, -1 means a code was sent, and -2 means any
		// failed event.
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						UpdatePassWordActivity.this.handleHandler.sendEmptyMessage(0);
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						UpdatePassWordActivity.this.handleHandler.sendEmptyMessage(-1);
					}
				} else {
					// Any failed result lands here, including a failed request for a code, so the
					// user still sees the code-error toast. The data is cast to Throwable without
					// a check.
					UpdatePassWordActivity.this.handleHandler.sendEmptyMessage(-2);
					((Throwable) data).printStackTrace();
				}
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
		// When this request completes, its event matches neither branch above, so afterEvent
		// ignores it.
		SMSSDK.getSupportedCountries();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(eventHandler);
	}
	/**
	 * An alpha of 150 dims a button while it is disabled, and 250 restores it.
	 */
	private void setCheckCodeEnable(boolean isEnable , int alpha){
		this.checkCodeBtn.getBackground().setAlpha(alpha);
	    this.checkCodeBtn.setEnabled(isEnable);
	}
	private void setSubmitBtnEnable(boolean isEnable , int alpha){
		this.submitBtn.getBackground().setAlpha(alpha);
		this.submitBtn.setEnabled(isEnable);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.title_back_btn:
				finish();
				break;
			case R.id.update_btn_checkCode://获取验证码
				if(TextUtils.isEmpty(this.telNumEdit.getText())){
					Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
					return ;
				}
				showProgressDialog("手机号码检测中...");
				// The code button stays enabled during this check. It is disabled only once the
				// server confirms the number exists.
				new PostedTask(0,Constant.IsExistsTelNum,telNumEdit.getText().toString() , "" ,this).execute();
				break;
			case R.id.update_btn_submit://确认修改
				String telNum = this.telNumEdit.getText().toString();
				if(TextUtils.isEmpty(telNum)){
					Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(TextUtils.isEmpty(checkCodeEdit.getText().toString())){
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				String passWord  = this.passWordEdit.getText().toString();
				String surePwd = this.surePassWordEdit.getText().toString();
				if(TextUtils.isEmpty(passWord)){
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(TextUtils.isEmpty(surePwd)){
					Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(!passWord.equals(surePwd)){
					Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					return ;
				}
				showProgressDialog("请稍候...");
				// Submit stays disabled until the SDK or server answers. The -2 message, an empty
				// response, a non-success code or a JSON error each turn it back on.
				setSubmitBtnEnable(false, 150);
				// The country code is fixed at 86. The result comes back through eventHandler, not
				// here.
				SMSSDK.submitVerificationCode("86", telNumEdit.getText().toString(),
						checkCodeEdit.getText().toString());
				break;
		
		}
		
	}
	// 验证码重新获取的倒计时
	Handler countdownHandler = new Handler(){
		// One counter serves every countdown. The first message takes it from 59 to 58, and at 0
		// the next message re-enables the button and resets it to 59. The button therefore unlocks
		// about 59 seconds after the first tick.
		int time = 59;
		public void handleMessage(android.os.Message msg) {
			if(time>0){
				time--;
				UpdatePassWordActivity.this.checkCodeBtn.setText(time+"s后再次获取");
				// Each tick schedules the next one a second later, and the chain stops only at the
				// else branch.
				countdownHandler.sendEmptyMessageDelayed(0, 1000);
			}
			else{
				UpdatePassWordActivity.this.checkCodeBtn.setText("获取验证码");
				setCheckCodeEnable(true, 250);
				time = 59;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * typeCode 0 checks that the phone number exists and typeCode 1 changes the password. The type
	 * decides both the JSON body and how onPostExecute reads the reply.
	 */
	class PostedTask extends AsyncTask<Void, Void, String> {

		int typeCode;
		String url;
		IErrorEvent errorEvent;
		String telNum;
		String passWord;
		public PostedTask(int typeCode, String url, String telNum,
				String passWord, IErrorEvent errorEvent) {
			this.typeCode = typeCode;
			this.url = url;
			this.errorEvent = errorEvent;
			this.telNum  = telNum;
			this.passWord = passWord;
		}
		@Override
		protected String doInBackground(Void... params) {
			// If building the JSON fails or typeCode is unknown, the post is sent with an empty
			// body.
			String data = "";
			switch (typeCode) {
			case 0:// 检测手机号码是否存在
					JSONObject json = new JSONObject();
					try {
						json.put("telNum", this.telNum);
						data = json.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
			case 1:// 密码修改
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("telNum", this.telNum);// 电话号码
					jsonObject.put("passWord", this.passWord);
					data = jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			MyClient client = new MyClient();
			return client.doPost(this.url, data, errorEvent);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			// An empty or null reply ends the task early. The password change re-enables submit so
			// the user can try again, and the phone check needs nothing because its button was
			// never disabled.
			if (result == null || result.equals("")) {
				if (typeCode == 1) setSubmitBtnEnable(true, 250);
				return;
			}
			switch (typeCode) {
			case 0: {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == Constant.SuccessCode) {// 有这个手机号码 那么就获取验证码
						setCheckCodeEnable(false, 150);
						countdownHandler.sendEmptyMessage(0);
						// The SDK answers through eventHandler with message -1 (sent) or -2
						// (failed).
						SMSSDK.getVerificationCode("86", UpdatePassWordActivity.this.telNumEdit.getText().toString());
					} else {
						Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case 1: {// 密码修改
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == Constant.SuccessCode) {
						Toast.makeText(getApplicationContext(),"修改成功!",Toast.LENGTH_SHORT).show();
						finish();
					} else {
						setSubmitBtnEnable(true, 250);
						Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					setSubmitBtnEnable(true, 250);
				}
				break;
			}
		   }
		}
	}
	@Override
	public void OnErrorMessage(int errorCode, String errorMessage) {
		// The error is passed on as message -3, so the toast is shown by handleHandler and not by
		// the thread that reported it.
		Utils.sendHandlerMessage(this.handleHandler, -3, errorMessage);
		hideProgressDialog();
	}
	private Handler handleHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case -3://提示错误
					String message = (String) msg.obj;
					Toast.makeText(UpdatePassWordActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					break;
				case -2:
					Toast.makeText(UpdatePassWordActivity.this.getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
					//提交按钮可以用
					setSubmitBtnEnable(true, 250);
					hideProgressDialog();
					break;
				// The new password is read from the field at this moment, after verification, not
				// when submit was pressed.
				case 0:
					showProgressDialog("密码修改中,请稍候...");
					new PostedTask(1, Constant.ChangePassWord, UpdatePassWordActivity.this.telNumEdit.getText().toString() , UpdatePassWordActivity.this.passWordEdit.getText().toString(), UpdatePassWordActivity.this).execute();
					break;
				case -1:
					Toast.makeText(UpdatePassWordActivity.this.getApplicationContext(), "验证码已经发送,请注意查收...", Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
}
