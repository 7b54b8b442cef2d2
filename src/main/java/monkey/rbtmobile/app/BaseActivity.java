/*
 * Gives the app's activities shared screen behaviour: a title bar, a wait dialog,
 * press-twice-to-exit, confirmation dialogs and photo capture. Photo capture takes a set order of
 * calls: CreatePicturePath sets tempPricturePath before the camera is launched. Later,
 * onActivityResult compresses either a picked image or that temp file into a new jpg and hands its
 * path to mLayoutPhoto, which the subclass must assign. The three dialog helpers pass whichever
 * listener field the subclass has set to CustomDialog, so that field must be set before the helper
 * is called.
 */
package monkey.rbtmobile.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

import monkey.rbtmobile.R;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.IOnCustomDialogDelListener;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;
import monkey.rbtmobile.tools.ImageTools;
import monkey.rbtmobile.view.CustomDialog;
import monkey.rbtmobile.view.CustomProgressDialog;
import monkey.rbtmobile.view.ImageBuilderLayout;

/**
 * 界面基类
 */
public class BaseActivity extends Activity {

	/**
	 * 进度条
	 */
	private CustomProgressDialog progressDialog;
	
	/**
	 * Request codes that onActivityResult switches on: a gallery pick and a camera shot.
	 */
	protected static final int  PHOTO_PICKED_WITH_DATA=3021;
	
    protected static final int CAMERA_WITH_DATA = 3023;
    
    protected int PHOTO_MAX=5;

	/**
	 * 初始图片保存路径
	 */
	protected String tempPricturePath;
	
	/**
	 * 自定义dialog回调
	 */
	protected CustomDialog.OnCustomDialogListener customDialogListener;
	
	
	/**
	 * 回调接口-附带BaseEntity
	 */
	protected IOnCustomDialogDelListener onCustomDialogDelListener;
	
	/**
	 * 创建报告操作
	 */
	protected IOnCustomDialogIntentListener onCustomDialogIntentListener ;
	
	
	/**
	 * 图片容器
	 */
	protected ImageBuilderLayout mLayoutPhoto;
	/**
	 * 设置标题
	 * isback:是否显示返回按钮
	 * titleStr:标题文本
	 * rightImgRid:右侧按钮图片ID
	 */
	public void setTitle(boolean isback, String titleStr, int rightImgRid) {
		// The content view must contain these three title views; if it doesn't, findViewById
		// returns null and the visibility calls below throw.
		Button backBtn = (Button) findViewById(R.id.title_back_btn);
		TextView titleTv = (TextView) findViewById(R.id.title_text);
		Button rightImgBtn = (Button) findViewById(R.id.title_add_btn);
		if (isback) {
			backBtn.setVisibility(View.VISIBLE);
			// Showing the back button also hides title_ring_layout, so that view must exist in the
			// layout too.
			findViewById(R.id.title_ring_layout).setVisibility(View.GONE);
		} else {
			backBtn.setVisibility(View.GONE);
		}
		// The text "null" in any letter case is treated like a null title, and the existing title
		// text stays.
		if (titleStr != null && !titleStr.equalsIgnoreCase("null")) {
			titleTv.setText(titleStr);
		}  
		// A resource id of 0 means no right-hand button.
		if (0 != rightImgRid) {
			rightImgBtn.setVisibility(View.VISIBLE);
			rightImgBtn.setBackgroundResource(rightImgRid);
		} else {
			rightImgBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示等待进度条
	 * @param content
	 * @param cancancelable 是否可取消
	 */
	public void showProgressDialog(String content, boolean cancancelable) {
		// 创建progressdialog
		progressDialog = new CustomProgressDialog(this);
		// Each call replaces the field, so hideProgressDialog can only dismiss the dialog shown
		// most recently.
		progressDialog.setMessage(content);
		progressDialog.setCancelable(cancancelable);
		progressDialog.show();
	}
	
	/**
	 * 显示等待进度条，默认内容不可取消
	 * @param content
	 */
	public void showProgressDialog(String content){
		showProgressDialog(content,false);
	}
	
	public void hideProgressDialog() {
		// Calling this before any dialog was shown, or a second time, does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public long exitTime = 0;
	public void exit() {
		// Example: exitTime is 0 and the first press comes at 10000 ms, so the 10000 ms gap is
		// over 2000; a toast appears and exitTime becomes 10000. A press at 11500 (gap 1500)
		// finishes the tracked activities and ends the process. A press at 12500 (gap 2500) only
		// shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			ActivityManager.getInstance().exit();
			System.exit(0);
		}
	}
	
	
	/**
	 * 创建图片存储路径
	 */
	public void CreatePicturePath(){
		// An empty string from getStorage means storage is unavailable; tempPricturePath then
		// keeps its earlier value.
		String sdcard_ = ImageTools.getStorage();
		if (sdcard_.equals("")) {
			Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
		} else {
			File file = new File(sdcard_ + "/KMRBTMobile/image");
			if (!file.exists())
				file.mkdirs();
			// Every call reuses the same temp file name, so each new camera shot overwrites the
			// last one.
			tempPricturePath = sdcard_ + "/KMRBTMobile/image/temp.png";
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri originalUri;
		// Cancelled or failed results are ignored.
		if (Activity.RESULT_OK == resultCode) {
			String sdcard_ = ImageTools.getStorage();
			if (sdcard_.equals("")) {
				Log.v("TestFile","SD card is not avaiable/writeable right now.");
				Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
			} else {
				// The name is the user name plus the current epoch milliseconds, giving a new file
				// for each result. The file goes in the image directory that CreatePicturePath
				// creates.
				String photoSavedPath = sdcard_+"/KMRBTMobile/image/"+GetSysInfor.getInstance().getUserName(this)+new Date().getTime()+".jpg";
				switch (requestCode) {
				case PHOTO_PICKED_WITH_DATA:
					try {
						originalUri = data.getData();
						InputStream input = getContentResolver().openInputStream(originalUri);
						try {
							ImageTools.save(input, photoSavedPath, 50);
						} finally {
							// The stream is closed in finally, so it closes even when save throws.
							input.close();
						}
						// The photo is added only when the save succeeded; any exception skips
						// this line and is only printed.
						mLayoutPhoto.addView(photoSavedPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
						break;
				// Reads the file at tempPricturePath, so CreatePicturePath must have run before
				// the camera was started.
				case CAMERA_WITH_DATA: 
					try {
						// 将保存在本地的图片取出并缩小后显示在界面上
				        ImageTools.save(tempPricturePath, photoSavedPath, 50);
				        mLayoutPhoto.addView(photoSavedPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}
	
	public void back(String title , String message,String okBtn , String cancleBtn)
	{
		// Uses customDialogListener, which the subclass assigns.
		CustomDialog cDialog=new CustomDialog(this,title , message, okBtn, cancleBtn, customDialogListener);
		cDialog.initDialog();
	}
	
	public void OnDelteReport(BaseEntity item,String title , String message,String okBtn , String cancleBtn )
	{
		// The entity goes along with the dialog, so onCustomDialogDelListener is told which item
		// was confirmed.
		CustomDialog cDialog=new CustomDialog(this, item, title, message, okBtn, cancleBtn, onCustomDialogDelListener);
		cDialog.initDialog();
	}
	
	public void OnCreateReport( Intent intent,String title , String message,String okBtn , String cancleBtn)
	{
		// The intent goes along with the dialog to onCustomDialogIntentListener, which decides
		// whether to start it.
		CustomDialog cDialog=new CustomDialog(this, intent, title, message, okBtn, cancleBtn, onCustomDialogIntentListener);
		cDialog.initDialog();
	}
	
	/**
	 * 是否启动GPS
	 */
	public void openGPSSettings() {     
		LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);     
		// The prompt appears only when the GPS provider is off.
		if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) 
		{
			// GPS未开启时提示用户前往定位设置
			Intent intent = new Intent(); 
			intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			Toast.makeText(this, getString(R.string.gps_open_gps), Toast.LENGTH_LONG).show();
			// This goes through OnCreateReport, so the settings screen opens only if the
			// subclass's OnOkClick starts the intent it is given.
			OnCreateReport(intent, getString(R.string.common_prompt), 
						getString(R.string.gps_promot_open_gps), getString(R.string.common_positive), 
						"取消");
		}
	}
	
}
