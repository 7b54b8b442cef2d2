/*
 * Shows the signed-in user's contacts as a grouped list read from the local database, and opens a
 * full-screen popup card for a tapped contact with name, phone, department and head image. A
 * bottom action syncs contacts from the server. The JSON reply is parsed and written to the
 * database on a worker thread, which then posts message 0 to the handler so get() refills the
 * adapter on the main thread. onCreate posts the same message for the first load. The popup views
 * are looked up again on each tap, so the popup fields point at the latest popup.
 */
package monkey.rbtmobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.adapter.AddressListExpandAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.GeoInfoContractDao;
import monkey.rbtmobile.dao.UserInfoContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.UserInfoContract;
import monkey.rbtmobile.netwrok.BaseClient;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.Utils;
import monkey.rbtmobile.view.CircleImageView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "AddressListActivity";

	private ExpandableListView mContactsInfoList;

	private EditText mSearchEdit;

	private GeoInfoContractDao geoInfoContractDao;
	private UserInfoContractDao userInfoContractDao;

	/**
	 * Shared by get(), which fills it, and by the child-click listener, which reads the tapped
	 * UserInfoContract back out of it.
	 */
	private AddressListExpandAdapter adapter;

	/**
	 * Rebuilt by initalPop on every contact tap; the view fields below are looked up from its
	 * content view at that time and are null until the first tap.
	 */
	private PopupWindow mUserPopWindow;
	private CircleImageView headImg;
	private TextView mPopUserNameTxt, mPopPhoneNumTxt, mPopDepTxt;
	private CircleImageView callImg;

	/**
	 * Built in initDao and used for the popup head image: default_head for an empty or failed URI,
	 * memory and disk caching, and a 1000 ms wait before each load.
	 */
	private DisplayImageOptions option;


	/**
	 * Message 0 reloads the list from the database; it is posted from onCreate and again by
	 * SaveContactsThread after a sync, so the database work there lands back on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					get();
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_layout);

		setTitle(true, getString(R.string.main_address_list_part), 0);
		ActivityManager.getInstance().addActivity(this);
		initalLayout();
		initDao();
		// initalLayout and initDao must both come before this, because get() uses the adapter and
		// geoInfoContractDao when the message is handled.
		Utils.sendHandlerMessage(handler, 0, null);
	}

	private void initDao() {
		DbHelper dbHelper = ((RBTMobileApplicarion) getApplication()).getDb();
		geoInfoContractDao = new GeoInfoContractDao(dbHelper);
		userInfoContractDao = new UserInfoContractDao(dbHelper);
		this.option = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(false) // default
		.delayBeforeLoading(1000)
		.showImageForEmptyUri(R.drawable.default_head)
		.showImageOnFail(R.drawable.default_head)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	private void initalLayout() {
		findViewById(R.id.address_list_call_layout).setOnClickListener(this);
		findViewById(R.id.address_list_synchronization_contacts_layout).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_add_btn).setOnClickListener(this);
		mSearchEdit = (EditText) findViewById(R.id.address_list_search_edit);
		mContactsInfoList = (ExpandableListView) findViewById(R.id.address_list_contacts_expandlist);
		adapter = new AddressListExpandAdapter(this);
		mContactsInfoList.setAdapter(adapter);
		
		// 通过OnGroupClickListener监听器监听,当监听器返回true时是不能展开的
		mContactsInfoList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so tapping a group neither collapses nor
				// expands it; get() expands every group, and they stay open.
				return true;
			}
		});

		mContactsInfoList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				UserInfoContract userInfoContract = (UserInfoContract)adapter.getChild(groupPosition, childPosition);
				// showPop must run before the texts are set: it builds a new popup and reassigns
				// mPopUserNameTxt and the other view fields, which are null before the first tap.
				showPop(parent);
				// The nickname wins only when it is non-null and non-empty; a contact with
				// nickname "" and user name "u1001" shows "u1001".
				if(userInfoContract.getNickName() != null && !userInfoContract.getNickName().equals("")){
					mPopUserNameTxt.setText(userInfoContract.getNickName());
				}else {
					mPopUserNameTxt.setText(userInfoContract.getUserName());
				}
				// The call icon shows only when there is a number; INVISIBLE keeps its space in
				// the layout.
				if(userInfoContract.getTelNum() != null && !userInfoContract.getTelNum().equals("")){
					callImg.setVisibility(View.VISIBLE);
				}else {
					callImg.setVisibility(View.INVISIBLE);
				}
				mPopPhoneNumTxt.setText(userInfoContract.getTelNum());
				mPopDepTxt.setText(userInfoContract.getDepName() != null ? userInfoContract.getDepName() : "");
				// Reads the head image straight from the image loader's disk cache and decodes it,
				// so a cached picture appears at once; displayImage below still runs and, with
				// option, waits 1000 ms before loading.
				DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
				File file = DiskCacheUtils.findInCache(userInfoContract.getHeadImage(), diskCache);
				if (file != null) {
					FileInputStream fis = null;
					Bitmap bitmap = null;
					try {
						fis = new FileInputStream(file);
						bitmap = BitmapFactory.decodeStream(fis);
						if (bitmap != null) {
							headImg.setImageBitmap(bitmap);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}finally{
						// The bitmap stays with the view; only the file stream is closed.
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				ImageLoader.getInstance().displayImage(userInfoContract.getHeadImage(), headImg,option);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_list_call_layout:
			// ACTION_CALL_BUTTON opens the dialer with no number filled in.
			Intent  intent  =  new  Intent();
			intent.setAction(Intent.ACTION_CALL_BUTTON);
			startActivity(intent);
			break;
		case R.id.address_list_synchronization_contacts_layout:
			Toast.makeText(this, "联系人同步中...", Toast.LENGTH_SHORT).show();
			String userName = GetSysInfor.getInstance().getUserName(this);
			String areaId = GetSysInfor.getInstance().getAreaId(this);
			// The sync is requested for the current user name and area id. Only a reply whose code
			// equals Constant.SuccessCode starts SaveContactsThread with the "data" string; any
			// other code, a JSON error or a failed request leaves the list as it is.
			BaseClient.doSyncContracts(userName, areaId, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int code = response.getInt("code");
						if (code == Constant.SuccessCode) {
							new SaveContactsThread(response.getString("data")).start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}
				
			});
			break;
			case R.id.pop_userinfo_call_img:
				String phoneNum = mPopPhoneNumTxt.getText().toString().trim();
				// Dials the number shown in the popup; ACTION_CALL places the call directly rather
				// than opening the dialer.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
				break;
		case R.id.title_back_btn:
			this.finish();
			break;
		case R.id.title_add_btn:
			// Toggles the search box between VISIBLE and GONE; if it is INVISIBLE, neither branch
			// matches and the click does nothing.
			if (mSearchEdit.getVisibility() == View.VISIBLE) {
				mSearchEdit.setVisibility(View.GONE);
			} else if (mSearchEdit.getVisibility() == View.GONE) {
				mSearchEdit.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Parses the sync payload and replaces the stored contacts off the main thread; run() ends by
	 * posting message 0 so the list reloads on the main thread.
	 */
	class SaveContactsThread extends Thread{
		private String data;
		
		

		public SaveContactsThread(String data) {
			this.data = data;
		}

		public void run() {
			super.run();
			Gson gson = new Gson(); 
			// The anonymous TypeToken keeps the generic type, so Gson builds a List of
			// UserInfoContract from the JSON array.
			List<UserInfoContract> userInfoContractList = gson.fromJson(data, new TypeToken<List<UserInfoContract>>(){}.getType());
			// Copied into a List<BaseEntity>, the type handed to the DAO's save.
			List<BaseEntity> entities = new ArrayList<BaseEntity>();
			entities.addAll(userInfoContractList);
			// All stored contacts are deleted before the new ones are saved, so the table holds
			// only the latest sync.
			userInfoContractDao.deleteData();
			userInfoContractDao.save(entities);
			Utils.sendHandlerMessage(handler, 0, null);
		}
	}
	
	/**
	 * Reads the rows geoInfoContractDao returns for the current user name, gives them to the
	 * adapter and expands indices 0 to list.size()-1; with 3 rows, groups 0, 1 and 2 are expanded.
	 */
	private void get(){
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		String userName = GetSysInfor.getInstance().getUserName(this);
		list.addAll(geoInfoContractDao.get(userName));
		adapter.addData(list);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < list.size(); i++) {
			mContactsInfoList.expandGroup(i);
		}
	}

	private PopupWindow createPopWindow(){
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.pop_userinfo_layout, null);
		// Both dimensions are MATCH_PARENT, so the popup covers the whole window.
		PopupWindow pw = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		return pw;
	}

	private void initalPop() {
		mUserPopWindow =createPopWindow();
		mUserPopWindow.setAnimationStyle(R.style.pop_push_animation);
		headImg = (CircleImageView) mUserPopWindow.getContentView().findViewById(R.id.pop_userinfo_head_icon);
		callImg = (CircleImageView) mUserPopWindow.getContentView().findViewById(R.id.pop_userinfo_call_img);
		// The activity is the listener, so a tap on the call icon reaches onClick under
		// pop_userinfo_call_img.
		callImg.setOnClickListener(this);
		mPopUserNameTxt = (TextView) mUserPopWindow.getContentView().findViewById(R.id.pop_userinfo_userName_txt);
		mPopPhoneNumTxt = (TextView) mUserPopWindow.getContentView().findViewById(R.id.pop_userinfo_phone_txt);
		mPopDepTxt = (TextView) mUserPopWindow.getContentView().findViewById(R.id.pop_userinfo_dep_txt);

	}


	private void showPop(View parent) {
		initalPop();
		mUserPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mUserPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mUserPopWindow.setFocusable(true);
		mUserPopWindow.setOutsideTouchable(true);
		// A non-null background is what lets an outside touch or the back key dismiss a
		// PopupWindow on older platform versions.
		mUserPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mUserPopWindow.showAtLocation(parent,Gravity.CENTER,0,0);
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause under the same page name, so each
		// visible span is counted once.
		MobclickAgent.onPageStart("AddressListActivity"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause(); 
	    MobclickAgent.onPageEnd("AddressListActivity");
	    MobclickAgent.onPause(this);
	}
}
