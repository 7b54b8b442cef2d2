/*
 * Edits one check item's defect record within a road daily report, taking the report and the check
 * item from the intent extras "report" and "item". The item's defect degrees fill a list. If a
 * saved record exists for the same item and report, it restores the chosen degree, range,
 * description, coordinates and photos. The chosen degree is the index clickCount: scroll()
 * advances it one step per tap and getContract reads it when saving. The degree's name decides
 * whether the range input is shown. Saving builds a new record from the current inputs and closes
 * the screen only on success.
 */
package monkey.rbtmobile.check.road;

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
import monkey.rbtmobile.dao.RoadRoutinetestingDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APIRoutinetestingContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.model.DefectDegreeContract;
import monkey.rbtmobile.model.RoadDaliyReportsContract;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.DateUtils;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;
import monkey.rbtmobile.tools.ImageTools;
import monkey.rbtmobile.view.CustomDialog;
import monkey.rbtmobile.view.ImageBuilderLayout;
import monkey.rbtmobile.view.NoScrollListView;

public class RoadDefectDetailActivity extends BaseActivity implements
		View.OnClickListener, CustomDialog.OnCustomDialogListener, IOnCustomDialogIntentListener {
	private EditText mDefectRangEdit, mDefectDescribeEdit;

	private LinearLayout mDefectRangLayou;

	private TextView mDefectRangUnitTxt; // 单位

	private TextView locationTxt;

	private NoScrollListView defectTypeNameList;

	private RoadDaliyReportsContract roadDaliyReportsContract;

	private CheckItemContract checkItemContract;

	private DefectTypeAdapter adapter = null;

	/**
	 * Degrees of the current check item as returned by the DAO. This stays null when no item extra
	 * was given, which scroll() checks before indexing.
	 */
	private List<BaseEntity> defectTypeList = null;

	private DefectDegreeContractDao degreeContractDao = null;

	private RoadRoutinetestingDao routinetestingDao = null;

	/**
	 * Coordinates are kept as strings and written to the record as they are. They stay null unless
	 * restored from a saved record or read from a GPS fix.
	 */
	private String Latitude = null;
	private String Longitude = null;

	private GpsLocationListener gpsLocationListener = new GpsLocationListener();

	/**
	 * Index of the chosen degree in both defectTypeList and the adapter. It is 0 by default, set
	 * by set() on restore and advanced by scroll().
	 */
	int clickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailtype_layout);
		ActivityManager.getInstance().addActivity(this);
		// Both listener fields of the base class point at this activity, which implements the save
		// prompt callbacks and the intent dialog callbacks.
		customDialogListener = this;
		onCustomDialogIntentListener = this;
		// initLayout must run first because setViews fills the adapter it creates. initData must
		// come before setViews, which queries both DAOs.
		initLayout();
		initData();
		setViews();
		CreatePicturePath();
	}

	private void initData() {
		DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
		degreeContractDao = new DefectDegreeContractDao(dbHelper);
		routinetestingDao = new RoadRoutinetestingDao(dbHelper);
	}

	private void initLayout() {
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		Button okBtn = (Button) findViewById(R.id.title_detail_ok_btn);
		okBtn.setVisibility(View.VISIBLE);
		okBtn.setOnClickListener(this);

		findViewById(R.id.detailtype_defect_drop_icon_img).setOnClickListener(
				this);
		mDefectRangUnitTxt = (TextView) findViewById(R.id.detailtype_defect_rang_unit);
		mDefectRangEdit = (EditText) findViewById(R.id.detailtype_defect_rang_input_edit);
		mDefectDescribeEdit = (EditText) findViewById(R.id.detailtype_defect_describe_input_edit);
		mDefectRangLayou = (LinearLayout) findViewById(R.id.detailtype_defect_rang_layout);

		locationTxt = (TextView) findViewById(R.id.detaily_location_txt);
		locationTxt.setOnClickListener(this);

		mLayoutPhoto = (ImageBuilderLayout) findViewById(R.id.detailtype_picture_layout);
		mLayoutPhoto.setMaxChildCount(PHOTO_MAX);

		defectTypeNameList = (NoScrollListView) findViewById(R.id.detailtype_defect_type_name_list);
		adapter = new DefectTypeAdapter(this);

		defectTypeNameList.setAdapter(adapter);
		defectTypeNameList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Any row tap advances to the next degree through scroll() and ignores the
						// tapped position. With three degrees, tapping row 0 while on degree 1
						// moves to degree 2.
						scroll();

					}
				});

	}

	private void setRangIsVis(String defectTypeName) {
		// For any of these exact degree names the range input is cleared and hidden, so no range
		// is saved for them. Every other name shows the input.
		if (defectTypeName.equals("正常") || defectTypeName.equals("完好")
				|| defectTypeName.equals("完整") || defectTypeName.equals("平整")
				|| defectTypeName.equals("畅通") || defectTypeName.equals("无损坏")
				|| defectTypeName.equals("无")) {

			mDefectRangEdit.setText("");
			mDefectRangLayou.setVisibility(View.GONE);
		} else {
			mDefectRangLayou.setVisibility(View.VISIBLE);

		}
	}

	private void setViews() {
		roadDaliyReportsContract = (RoadDaliyReportsContract) getIntent()
				.getSerializableExtra("report");
		checkItemContract = (CheckItemContract) getIntent()
				.getSerializableExtra("item");
		// Without an item extra nothing is loaded: the list stays empty, defectTypeList stays null
		// and insertToDb refuses to save.
		if (checkItemContract != null) {
			setTitle(true, checkItemContract.getName(), 0);
			defectTypeList = degreeContractDao.getByDicInfoId(checkItemContract
					.getId());
			// Restoring also needs the report. Without it the degrees are listed, but the range
			// visibility stays as the layout defines it.
			if (roadDaliyReportsContract != null) {
				APIRoutinetestingContract contract = routinetestingDao
						.getByCheckIdAndReportId(checkItemContract.getId(),
								roadDaliyReportsContract.getReportId());
				if (contract != null) {
					set(contract);

				} else {
					// With no saved record clickCount is 0, so the first degree's name decides
					// whether the range input shows.
					if (defectTypeList.size() > 0) {
						DefectDegreeContract tmpContract = (DefectDegreeContract) defectTypeList
								.get(0);
						setRangIsVis(tmpContract.getName());
					}

				}
			}
			adapter.addDataToList(defectTypeList);

			adapter.notifyDataSetChanged();

			mDefectRangUnitTxt.setText(checkItemContract.getDefectTypeUnit());
			mDefectRangUnitTxt.setTag(checkItemContract.getId());

		}

	}

	private void set(APIRoutinetestingContract contract) {
		String defectName = contract.getDefectgreeName();
		// Matches the saved degree id case-insensitively against the listed degrees. If none
		// matches, clickCount stays 0 while the range visibility still follows the saved degree
		// name.
		for (int i = 0; i < defectTypeList.size(); i++) {
			DefectDegreeContract tmpContract = (DefectDegreeContract) defectTypeList
					.get(i);
			if (contract.getDefectgreeId().equalsIgnoreCase(
					tmpContract.getId())) {
				defectTypeNameList.setSelection(i);
				clickCount = i;
				break;
			}
		}
		setRangIsVis(defectName);
		mDefectRangEdit.setText(contract.getDamagedRange());
		mDefectDescribeEdit.setText(contract.getDescription());
		// Coordinates are restored only when both are non-empty, so a half-filled pair leaves
		// Latitude and Longitude null.
		if (contract.getLatitude() != null && contract.getLatitude().length() > 0
				&& contract.getLongitude() != null && contract.getLongitude().length() > 0) {
			locationTxt.setText("我的位置(已获取)");
			Latitude = contract.getLatitude();
			Longitude = contract.getLongitude();
		}
		
		if (!ImageTools.getStorage().equals("")) {
			// Photos are stored as one comma-separated string and empty pieces are skipped, so
			// "a.jpg,,b.jpg" adds a.jpg and b.jpg. Nothing is restored when the storage path is
			// empty.
			String[] array = contract.getPhoto().split(",");
			for (String image : array) {

				if (image != null && image.length() > 0) {
					mLayoutPhoto.addView(image);
				}
			}

		}

	}

	private APIRoutinetestingContract getContract() {
		APIRoutinetestingContract contract = new APIRoutinetestingContract();
		// Both ids are fresh random UUIDs on every call, so each save produces a record with new
		// ids even when one was restored.
		contract.setId(UUID.randomUUID().toString());
		contract.setSId(UUID.randomUUID().toString());
		if (checkItemContract != null) {
			contract.setCheckId(checkItemContract.getId());
			contract.setCheckName(checkItemContract.getName());
			contract.setDefectTypeUnit(checkItemContract.getDefectTypeUnit());
			contract.setOrderBy(checkItemContract.getOrderBy());
			contract.setCheckType(checkItemContract.getType());

		}

		if (roadDaliyReportsContract != null) {
			contract.setRoadCode(roadDaliyReportsContract.getRoadCode());
			contract.setRoadSegmentCode(roadDaliyReportsContract
					.getRoadSegmentCode());
			contract.setReportId(roadDaliyReportsContract.getReportId());
			contract.setCreatedBy(roadDaliyReportsContract.getCreatedBy());

		}
		contract.setCreateTime(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
		// The degree comes from the adapter at clickCount, so the adapter must hold at least
		// clickCount+1 entries. insertToDb checks that it is non-empty before calling this.
		DefectDegreeContract tempDefectDegreeContract = (DefectDegreeContract) adapter
				.getItem(clickCount);
		contract.setDefectgreeId(tempDefectDegreeContract.getId());
		contract.setDefectgreeName(tempDefectDegreeContract.getName());
		// The range is trimmed, but the description is kept exactly as typed.
		contract.setDamagedRange(mDefectRangEdit.getText().toString().trim());
		contract.setDescription(mDefectDescribeEdit.getText().toString());
		contract.setDamageValue();
		String path = "";
		// Each later image is put in front, which reverses the order: images a, b, c give "a",
		// then "b,a", then "c,b,a". No images give an empty string.
		for (int i = 0; i < mLayoutPhoto.getImages().size(); i++) {
			if (path.equals("")) {
				path = mLayoutPhoto.getImages().get(i);
			} else {
				path = mLayoutPhoto.getImages().get(i) + "," + path;
			}
		}
		contract.setPhoto(path);
		contract.setLatitude(Latitude);
		contract.setLongitude(Longitude);
		return contract;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detailtype_defect_drop_icon_img:
			scroll();
			break;
		case R.id.detaily_location_txt:
			getLocation();
			break;
		case R.id.title_back_btn:
			// Leaving from the title bar always goes through the save prompt. OnOkBtnclick saves
			// and OnCancleBtnclick leaves without saving.
			back("警告", "返回上一页请先保存当前信息", "保存", null);
			break;
		case R.id.title_detail_ok_btn:
			insertToDb();
			break;
		default:
			break;
		}
	}

	/**
	 * The screen closes only after a successful save; on failure, or when the item has no degree
	 * to save, it stays open with its input kept.
	 */
	private void insertToDb() {
		// The count check comes first, so getContract, which reads the adapter at clickCount, is
		// not called when the item has no degrees.
		boolean saved = adapter.getCount() > 0 && routinetestingDao.save(getContract());
		if (saved) {
			finish();
		} else {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void scroll() {
		// The counter moves before the selection is made. With three degrees, successive taps
		// select 1, then 2, then 0 once the counter reaches 3 and is reset.
		clickCount++;
		int count = defectTypeNameList.getCount();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_to_top);
		// When the counter equals the count it is reset to 0 before defectTypeList.get, which
		// keeps that index in range. With no degrees there is nothing to show.
		if (clickCount < count) {
			defectTypeNameList.setSelection(clickCount);
		} else if (clickCount == count) {
			defectTypeNameList.setSelection(0);
			clickCount = 0;
		}
		if (defectTypeList != null && clickCount < defectTypeList.size()) {
			DefectDegreeContract tmpContract = (DefectDegreeContract) defectTypeList
					.get(clickCount);
			if (tmpContract != null) {
				setRangIsVis(tmpContract.getName());
			}
		}

		// The duration set here replaces the one from the animation resource.
		animation.setDuration(200);
		defectTypeNameList.setAnimation(animation);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause below, so the analytics agent counts only the time
		// this page is visible.
		MobclickAgent.onPageStart("RoadDefectDetailActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RoadDefectDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void OnOkBtnclick() {
		// Confirming the save prompt takes the same path as the OK button, so a failed save keeps
		// the screen open.
		insertToDb();
	}

	@Override
	public void OnCancleBtnclick() {
		// Discarding closes the screen without writing anything.
		finish();

	}

	@Override
	public void onBackPressed() {
		// The system back key shows the same save prompt as the title back button instead of
		// closing directly.
		back("警告", "返回上一页请先保存当前信息", "保存", null);
	}

	/**
	 * Only the last known GPS fix is read here. If there is none, a message is shown and any
	 * earlier coordinates are kept.
	 */
	private void getLocation() {
		openGPSSettings();
		LocationManager gpsManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = gpsManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			Toast.makeText(RoadDefectDetailActivity.this, "未采集到GPS信息",
					Toast.LENGTH_SHORT).show();
		} else {
			System.out.println(">>>>>>.Latitude ："+ location.getLatitude() + "Longitude : " + location.getLongitude());
			// Each double is turned into its decimal string form by string concatenation.
			Latitude = location.getLatitude()+"";
			Longitude = location.getLongitude()+"";
			locationTxt.setText("我的位置(已获取)");
		}

		// Asks for updates every 1000 ms or 10 m. The listener ignores new fixes, so a later tap
		// on the location text is what picks up a newer last-known position. Every tap registers
		// the same listener again, which replaces its earlier request; onDestroy removes it.
		gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10,
				gpsLocationListener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(gpsLocationListener);
	}

	/**
	 * Only changes in provider availability and status are printed to standard output.
	 */
	public class GpsLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {

		}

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

	}

	@Override
	public void OnOkClick(Intent intent) {
		// Starts the given intent with request code 0 and keeps this screen open, unlike the road
		// list screen, which finishes after starting its intent.
		startActivityForResult(intent, 0);
	}

	@Override
	public void OnCancleClick() {

	}

}
