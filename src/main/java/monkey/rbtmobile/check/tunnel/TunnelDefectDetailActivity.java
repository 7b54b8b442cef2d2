/*
 * Edits the result of one check item within a daily tunnel report: the defect degree, damaged
 * range, description, photos and GPS position. The report and the check item arrive as
 * serializable extras, the item's degrees are loaded through DefectDegreeContractDao, and if a
 * record for this item and report already exists the form is filled from it. clickCount is the
 * shared index into the degree list: scroll advances it in a cycle, set places it on the saved
 * degree, and getContract reads the degree at that index when saving. Saving builds a new record
 * with fresh UUIDs and passes it to TunnelRoutinetestingDao.save, and the screen closes only when
 * that succeeds.
 */
package monkey.rbtmobile.check.tunnel;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.UUID;

import monkey.rbtmobile.R;
import monkey.rbtmobile.adapter.DefectTypeAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.dao.DefectDegreeContractDao;
import monkey.rbtmobile.dao.TunnelRoutinetestingDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APITunnelRoutinetestingContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.model.DefectDegreeContract;
import monkey.rbtmobile.model.TunnelDaliyReportsContract;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.DateUtils;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;
import monkey.rbtmobile.tools.ImageTools;
import monkey.rbtmobile.view.CustomDialog;
import monkey.rbtmobile.view.ImageBuilderLayout;
import monkey.rbtmobile.view.NoScrollListView;

public class TunnelDefectDetailActivity extends BaseActivity implements
		View.OnClickListener, CustomDialog.OnCustomDialogListener, IOnCustomDialogIntentListener {

	private TextView locationTxt;
	private EditText mDefectPosition;
	private EditText mDefectDescribeEdit;
	private LinearLayout mDefectPositionLayou;

	/**
	 * Stored as strings and null until they are filled, either from a saved record or from the
	 * last known GPS fix; both are written as they are into the saved record.
	 */
	private String Latitude, Longitude;// 经纬度
	private GpsLocationListener gpsLocationListener = new GpsLocationListener();
	private NoScrollListView defectTypeNameList; // 缺损描述列表
	private DefectTypeAdapter adapter; // 缺损描述适配器
	private List<BaseEntity> defectTypeList = null; // 缺损描述列表
	/**
	 * Index of the degree currently shown. setViews fills the adapter from defectTypeList, so the
	 * same index is used on both.
	 */
	int clickCount = 0;

	private TunnelDaliyReportsContract tunnelDaliyReport;
	private CheckItemContract checkItemContract;

	private DefectDegreeContractDao degreeContractDao;
	private TunnelRoutinetestingDao routinetestingDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailtype_layout);
		ActivityManager.getInstance().addActivity(this);
		// Registers this activity for the dialog callbacks it implements below.
		customDialogListener = this;
		onCustomDialogIntentListener = this;
		// Views must exist before setViews fills them, and the DAOs must exist before setViews
		// queries them, so the order of these calls matters.
		initLayout();
		initData();
		setViews();
		CreatePicturePath();
	}

	private void initData() {

		DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();

		degreeContractDao = new DefectDegreeContractDao(dbHelper);
		routinetestingDao = new TunnelRoutinetestingDao(dbHelper);
	}

	private void initLayout() {
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		Button okBtn = (Button) findViewById(R.id.title_detail_ok_btn);
		okBtn.setVisibility(View.VISIBLE);
		okBtn.setOnClickListener(this);
		findViewById(R.id.detailtype_defect_type_name_layout).setOnClickListener(this);
		// In this screen the position input is shown and the range input is hidden.
		findViewById(R.id.detailtype_defect_position_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.detailtype_defect_rang_layout).setVisibility(View.GONE);
		
		mDefectPosition = (EditText) findViewById(R.id.detailtype_defect_position_input_edit);
		locationTxt = (TextView) findViewById(R.id.detaily_location_txt);
		locationTxt.setOnClickListener(this);
		mDefectDescribeEdit = (EditText) findViewById(R.id.detailtype_defect_describe_input_edit);
		mDefectPositionLayou = (LinearLayout) findViewById(R.id.detailtype_defect_position_layout);
		mLayoutPhoto = (ImageBuilderLayout) findViewById(R.id.detailtype_picture_layout);
		mLayoutPhoto.setMaxChildCount(PHOTO_MAX);
		defectTypeNameList = (NoScrollListView) findViewById(R.id.detailtype_defect_type_name_list);
		adapter = new DefectTypeAdapter(this);
		defectTypeNameList.setAdapter(adapter);
		defectTypeNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is ignored; any tap on the list moves to the next degree,
				// just as a tap on the header layout does.
				scroll();
			}
		});
	}

	/**
	 * For the degrees "无损坏" (no damage) and "无异常" (no anomaly), the position input is cleared and
	 * hidden, so such a record is saved with an empty damaged range. The name must be non-null.
	 */
	private void setRangIsVis(String defectTypeName) {

		if (defectTypeName.equals("无损坏")
				|| defectTypeName
						.equals("无异常")) {
			mDefectPosition.setText("");
			mDefectPositionLayou.setVisibility(View.GONE);
		} else {
			mDefectPositionLayou.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Without a check item nothing is loaded, so the adapter stays empty and insertToDb refuses to
	 * save. Without a report the form is not pre-filled.
	 */
	private void setViews() {
		tunnelDaliyReport = (TunnelDaliyReportsContract) getIntent()
				.getSerializableExtra("report");
		checkItemContract = (CheckItemContract) getIntent()
				.getSerializableExtra("item");
		if (checkItemContract != null) {
			setTitle(true, checkItemContract.getName(), 0);
			defectTypeList = degreeContractDao.getByDicInfoId(checkItemContract
					.getId());
			if (tunnelDaliyReport != null) {
				APITunnelRoutinetestingContract apiTunnelRoutinetestingContract = routinetestingDao
						.getByCheckIdAndReportId(checkItemContract.getId(),
								tunnelDaliyReport.getReportId());
				if (apiTunnelRoutinetestingContract != null) {
					set(apiTunnelRoutinetestingContract);
				}else{
					// With no saved record, position visibility follows the first degree, which is
					// the one shown while clickCount is 0.
					if (defectTypeList.size()>0) {
						
						DefectDegreeContract defectDegreeContract = (DefectDegreeContract) defectTypeList.get(0);
						setRangIsVis(defectDegreeContract.getName());
					}
				}
			}

			adapter.addDataToList(defectTypeList);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Finds the saved degree by comparing ids without regard to case and stores its index in
	 * clickCount, so a save keeps that degree unless the user scrolls. If no id matches,
	 * clickCount stays 0.
	 */
	private void set(APITunnelRoutinetestingContract tunnelRoutinetestingContract) {

		for (int j = 0; j < defectTypeList.size(); j++) {
			DefectDegreeContract defectDegreeContract = (DefectDegreeContract) defectTypeList
					.get(j);
			if (tunnelRoutinetestingContract.getDefectgreeId()
					.equalsIgnoreCase(defectDegreeContract.getId())) {
				defectTypeNameList.setSelection(j);
				clickCount = j;
				break;
			}
		}

		mDefectPosition.setText(tunnelRoutinetestingContract.getDamagedRange());
		mDefectDescribeEdit.setText(tunnelRoutinetestingContract
				.getDescription());

		if (tunnelRoutinetestingContract.getLatitude() != null
				&& tunnelRoutinetestingContract.getLatitude().length() > 0
				&& tunnelRoutinetestingContract.getLongitude() != null
				&& tunnelRoutinetestingContract.getLongitude().length() > 0) {
			// Label text meaning "my location (acquired)".
			locationTxt.setText("我的位置(已获取)");
			Latitude = tunnelRoutinetestingContract.getLatitude();
			Longitude = tunnelRoutinetestingContract.getLongitude();
		}
		// Photos are stored as one comma-separated string. They are restored only when ImageTools
		// reports a non-empty storage location, and empty pieces are skipped.
		if (!ImageTools.getStorage().equals("")) {
			String[] photos = tunnelRoutinetestingContract.getPhoto().split(",");
			for (String photo : photos) {
				if (photo != null && photo.length() > 0) {
					mLayoutPhoto.addView(photo);
				}
			}
		}

	}

	/**
	 * Each save creates a new record with a new random Id and SId. Fields are copied from the
	 * check item and the report only when each is present, and the create time is the current time
	 * in the pattern shown.
	 */
	private APITunnelRoutinetestingContract getContract() {

		APITunnelRoutinetestingContract tunnelRoutinetestingContract = new APITunnelRoutinetestingContract();
		tunnelRoutinetestingContract.setId(UUID.randomUUID().toString());
		tunnelRoutinetestingContract
				.setSId(UUID.randomUUID().toString());
		if (checkItemContract != null) {
			tunnelRoutinetestingContract.setCheckId(checkItemContract.getId());
			tunnelRoutinetestingContract.setCheckName(checkItemContract
					.getName());
			tunnelRoutinetestingContract.setDefectTypeUnit(checkItemContract
					.getDefectTypeUnit());
			tunnelRoutinetestingContract.setOrderBy(checkItemContract
					.getOrderBy());
			tunnelRoutinetestingContract.setItemType(checkItemContract
					.getType());
		}

		if (tunnelDaliyReport != null) {
			tunnelRoutinetestingContract.setTunnelId(tunnelDaliyReport
					.getTunnelId());
			tunnelRoutinetestingContract.setTunnelCode(tunnelDaliyReport
					.getTunnelCode());
			tunnelRoutinetestingContract.setReportId(tunnelDaliyReport
					.getReportId());
			tunnelRoutinetestingContract.setCreatedBy(tunnelDaliyReport
					.getCreatedBy());
		}

		tunnelRoutinetestingContract.setCreateTime(DateUtils
				.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
		// The saved degree is whichever entry clickCount points at; insertToDb calls this only
		// when the adapter holds an item.
		DefectDegreeContract defectDegreeContract = (DefectDegreeContract) adapter
				.getItem(clickCount);
		tunnelRoutinetestingContract.setDefectgreeId(defectDegreeContract
				.getId());
		tunnelRoutinetestingContract.setDefectgreeName(defectDegreeContract
				.getName());
		tunnelRoutinetestingContract.setDamagedRange(mDefectPosition.getText()
				.toString().trim());
		tunnelRoutinetestingContract.setDescription(mDefectDescribeEdit
				.getText().toString());
		tunnelRoutinetestingContract.setDamageValue();
		// 照片路径
		String photo = "";
		// Each later image is put in front of the earlier ones, so the images [a, b, c] give "a",
		// then "b,a", then "c,b,a".
		for (int i = 0; i < mLayoutPhoto.getImages().size(); i++) {
			if (photo.equals("")) {
				photo = mLayoutPhoto.getImages().get(i);
			} else {
				photo = mLayoutPhoto.getImages().get(i) + "," + photo;
			}
		}
		tunnelRoutinetestingContract.setPhoto(photo);
		// 经纬度
		tunnelRoutinetestingContract.setLatitude(Latitude);
		tunnelRoutinetestingContract.setLongitude(Longitude);
		return tunnelRoutinetestingContract;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.detailtype_defect_type_name_layout:
			scroll();
			break;

		case R.id.detaily_location_txt:
			getLocation();
			break;
		case R.id.title_back_btn:
			// Going back opens a warning dialog that asks the user to save first. OnOkBtnclick
			// saves and OnCancleBtnclick closes without saving.
			back("警告", "返回上一页请先保存当前信息", "保存", null);
			break;
		case R.id.title_detail_ok_btn:
			insertToDb();
			break;
		default:
			break;
		}
	}

	private void insertToDb() {

		// The screen closes only when the save succeeds; on failure, or when the item has no
		// degree to save, it stays open so the input is not lost.
		boolean saved = adapter.getCount() > 0 && routinetestingDao.save(getContract());
		// Because of the && short-circuit, getContract is not called when the adapter is empty.
		if (saved) {
			finish();
		} else {
			// Toast text meaning "save failed".
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 滑动到下一个事件 */
	private void scroll() {
		// Advances cyclically. With 3 degrees and clickCount at 2, the increment gives 3, which
		// equals count, so the selection and clickCount both go back to 0. With no degrees,
		// clickCount becomes 1, neither branch runs, and the guard below skips the lookup.
		clickCount++;
		int count = defectTypeNameList.getCount();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_to_top);
		if (clickCount < count) {
			defectTypeNameList.setSelection(clickCount);
		} else if (clickCount == count) {
			defectTypeNameList.setSelection(0);
			clickCount = 0;
		}
		if (defectTypeList != null && clickCount < defectTypeList.size()) {
			// clickCount stays below the list size except when there are no degrees; it only
			// reaches count at the moment it is reset to 0.
			DefectDegreeContract defectDegree = (DefectDegreeContract) defectTypeList
					.get(clickCount);
			if (defectDegree != null) {
				setRangIsVis(defectDegree.getName());
			}
		}

		// The 200 ms set here overrides the duration given in the animation resource.
		animation.setDuration(200);
		defectTypeNameList.setAnimation(animation);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TunnelDefectDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TunnelDefectDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void OnOkBtnclick() {
		insertToDb();
	}

	@Override
	public void OnCancleBtnclick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		back("警告", "返回上一页请先保存当前信息", "保存", null);
	}

	/** 获取经纬度 */
	private void getLocation() {
		openGPSSettings();
		LocationManager gpsManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only the last fix cached by the GPS provider is read here; when there is none, a toast
		// says no GPS data was collected and the earlier values are kept.
		Location location = gpsManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			Toast.makeText(TunnelDefectDetailActivity.this, "未采集到GPS信息", Toast.LENGTH_SHORT).show();
		} else {
			System.out.println(">>>>>>.Latitude ："+ location.getLatitude()+ "Longitude : " + location.getLongitude());
			// The doubles are turned into strings by concatenation, in Java's default format.
			Latitude = location.getLatitude() + "";
			Longitude = location.getLongitude() + "";
			locationTxt.setText("我的位置(已获取)");
		}

		// Asks for updates every 1000 ms or 10 m, but the listener ignores new locations, so only
		// the last known fix is ever stored. Every tap registers the same listener again, which
		// replaces its earlier request; onDestroy removes it.
		gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000,10, gpsLocationListener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsLocationListener);
	}

	@Override
	public void OnOkClick(Intent intent) {
		
		// Starts the intent passed by the dialog, with request code 0.
		startActivityForResult(intent, 0);
	}

	@Override
	public void OnCancleClick() {
		
	}

	/**
	 * Its provider callbacks only print to standard output.
	 */
	public class GpsLocationListener implements LocationListener {
		@Override
		public void onProviderDisabled(String provider) {
			System.out.println("ProviderDisabled : " + provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			System.out.println("ProviderEnabled : " + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			System.out.println("StatusChanged : " + provider + status);
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	}
}
