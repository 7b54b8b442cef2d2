/*
 * Shows the current user's profile from the local database and lets the user replace the head
 * image. Tapping the head opens a CustomDialog whose two buttons start the camera or the gallery.
 * A camera result is saved to a file under Constant.FILE_DIR, shown at once and uploaded with
 * modifyAvatar. On a successful upload, the reply's message string goes to handler message 0,
 * which displays it as the head image and writes it into the user's stored record. Message 1
 * carries the stored head image path for the first display from setViews.
 */
package monkey.rbtmobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.UUID;

import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.UserInfoContractDao;
import monkey.rbtmobile.model.UserInfoContract;
import monkey.rbtmobile.netwrok.BaseClient;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.FileUtils;
import monkey.rbtmobile.tools.ImageTools;
import monkey.rbtmobile.tools.Utils;
import monkey.rbtmobile.view.CircleImageView;
import monkey.rbtmobile.view.CustomDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles both view clicks and the two CustomDialog button callbacks.
 */
@SuppressLint("HandlerLeak")
public class BasicInfoActivity extends BaseActivity implements View.OnClickListener, CustomDialog.OnCustomDialogListener {

	private DisplayImageOptions option;
	
	private UserInfoContractDao userInfoContractDao;
	
	private TextView mNameTxt, mSexTxt, mDepTxt, mTelTxt;

	private LinearLayout sexLayout;

	/**
	 * Shows the head image and is also the click target that opens the picture-source dialog.
	 */
	private CircleImageView headImage;

	// 使用照相机拍照获取图片
	private static final int PHOTO_REQUEST_CAMERA = 11;
	// 使用相册中的图片
	private static final int PHOTO_REQUEST_GALLERY = 9;
	// 拍照得到的图片，使用完记得回收
	private Bitmap photo, bitmap = null;
	//拍照后照片存放的路径
	File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		ActivityManager.getInstance().addActivity(this);
		setTitle(true, getString(R.string.user_info), 0);
		findViewById(R.id.title_back_btn).setOnClickListener(this);

		initDao();
		initalLayout();
		// initDao must run before setViews, which reads the user record through
		// userInfoContractDao.
		setViews();
	}
	
	private void initalLayout() {
		headImage = (CircleImageView) findViewById(R.id.user_info_head_img);
		mNameTxt = (TextView) findViewById(R.id.user_info_name_txt);
		mSexTxt = (TextView) findViewById(R.id.user_info_sex_txt);
		mDepTxt = (TextView) findViewById(R.id.user_info_dep_txt);
		mTelTxt = (TextView) findViewById(R.id.user_info_tel_txt);
		sexLayout = (LinearLayout) findViewById(R.id.user_info_sex_layout);
		headImage.setOnClickListener(this);
	}

	private void initDao(){
		userInfoContractDao = new UserInfoContractDao(((RBTMobileApplicarion)getApplication()).getDb());
		option = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false) // default
				.delayBeforeLoading(1000)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		photoFile=new File(Constant.FILE_DIR + "/" + getUUID());
	}

	private void setViews(){
		String userName = GetSysInfor.getInstance().getUserName(this);
		UserInfoContract userInfoContract = userInfoContractDao.getByUserName(userName);
		// Treats null, "" and the text "null" alike as no value and hides the whole sex row.
		if (userInfoContract.getSex() == null || userInfoContract.getSex().equals("null") || userInfoContract.getSex().equals("")) {
			sexLayout.setVisibility(View.GONE);
		}else {
			sexLayout.setVisibility(View.VISIBLE);
		}
		// Here only a null nickname falls back to the user name; an empty nickname is shown as
		// empty text.
		mNameTxt.setText(userInfoContract.getNickName() == null ? userInfoContract.getUserName() : userInfoContract.getNickName());
		mSexTxt.setText(userInfoContract.getSex() == null ? "" : userInfoContract.getSex());
		mDepTxt.setText(userInfoContract.getDepName() == null ? "" : userInfoContract.getDepName());
		mTelTxt.setText(userInfoContract.getTelNum() == null ? "" : userInfoContract.getTelNum());
		// The head image path goes through handler message 1, which skips a null path.
		Utils.sendHandlerMessage(handler, 1, userInfoContract.getHeadImage());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_btn:
				this.finish();
				break;
			case R.id.user_info_head_img:
				// The dialog's OK button, labelled for taking a photo, calls OnOkBtnclick; its
				// cancel button, labelled for the album, calls OnCancleBtnclick.
				new CustomDialog(this, "选择", "选择图片方式", "拍照","相册",this).initDialog();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.sendEmptyMessage(0);
		MobclickAgent.onPageStart("BasicInfoActivity"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BasicInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of both bitmaps; a recycled bitmap can no longer be drawn, so
		// this waits until the activity is destroyed.
		if (photo != null){
			photo.recycle();
		}
		if (bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void OnOkBtnclick() { //拍照 11
		// Each capture gets a fresh random file name.
		photoFile=new File(Constant.FILE_DIR + "/" + getUUID());
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intentCamera, PHOTO_REQUEST_CAMERA);
	}

	@Override
	public void OnCancleBtnclick() { //相册 9
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only RESULT_OK results for the two request codes are handled; a cancelled pick or any
		// other code does nothing.
		if(resultCode == Activity.RESULT_OK)
			switch (requestCode){
				case PHOTO_REQUEST_GALLERY:
					// 从相册返回的数据
					Uri uri = data.getData();
					// The picked image's URI is handed to ImageTools.startPhotoZoom; this branch
					// neither shows nor uploads it.
					ImageTools.startPhotoZoom(this, uri);
					break;
				case PHOTO_REQUEST_CAMERA:
					// 从相机返回的数据
					if (data != null){
						Bundle extras = data.getExtras();
						if(extras != null){
							// With no output URI on the capture intent, the camera returns a small
							// bitmap under the "data" extra. It is saved to a new random-named
							// file, shown, and that file is uploaded.
							photo = extras.getParcelable("data");
							String imagePath = Constant.FILE_DIR + "/" + getUUID();
							File newFile = FileUtils.saveFile(new File(imagePath), photo);
							headImage.setImageBitmap(photo);
							upload(newFile);
						}
					}
					break;
			}
	}

	public String getUUID(){
		// Removing the dashes leaves 32 hex characters, used as a file name under
		// Constant.FILE_DIR.
		return UUID.randomUUID().toString().replaceAll("-","");
	}

	private void upload(File newFile){
		// The two onFailure overloads cover a failure with a text body and one with a JSON body;
		// both show the same upload-failed toast.
		BaseClient.modifyAvatar(GetSysInfor.getInstance().getUserName(this) , newFile, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				System.out.println("error: upload " + responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				System.out.println("upload 连接超时 " + errorResponse);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				System.out.println("file---------->" + response.toString());
				try {
					// On success, the reply's "message" string is taken as the new head image
					// path; a different code or a missing field shows the failure toast instead.
					if (response.getInt("code") == Constant.SuccessCode) {
						Utils.sendHandlerMessage(handler, 0, response.getString("message"));
					} else {
						Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Shows the uploaded image and saves its path into the stored user record, so
					// setViews shows it on the next visit; a null path is skipped.
					String imagePath = (String) msg.obj;
					if (imagePath != null) {
						ImageLoader.getInstance().displayImage(imagePath, headImage, option);
						UserInfoContract userInfoContract = userInfoContractDao.getByUserName(GetSysInfor.getInstance().getUserName(BasicInfoActivity.this));
						userInfoContract.setHeadImage(imagePath);
						userInfoContractDao.save(userInfoContract);
					}
					break;
				case 1:
					String headImg = (String) msg.obj;
					if (headImg != null) {
						// Only displays the image, through Utils.setImage, without touching the
						// database.
						Utils.setImage(headImg, headImage, option);
					}
					break;
				default:
					break;
			}
		}
	};
}
