/*
 * Records one bridge defect entry for a single check item of a daily report, using the "report"
 * and "item" extras. onCreate wires the views, opens the two DAOs and calls setViews. setViews
 * loads the item's defect degrees and, when the report already holds an entry for the item,
 * restores it. The drop icon and list taps step clickCount through the degrees; each step re-runs
 * setRangIsVis, which shows or hides the range inputs by degree name and check type. Saving builds
 * a contract from the visible inputs, photos and any GPS fix, and closes the screen only if the
 * DAO accepts it.
 */
package monkey.rbtmobile.check.bridge;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.UUID;

import monkey.rbtmobile.R;
import monkey.rbtmobile.adapter.DefectTypeAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.dao.BridgeRoutinetestingDao;
import monkey.rbtmobile.dao.DefectDegreeContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.APIBridgeRoutinetestingContract;
import monkey.rbtmobile.model.BridgeDaliyReportsContract;
import monkey.rbtmobile.model.CheckItemContract;
import monkey.rbtmobile.model.DefectDegreeContract;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.DateUtils;
import monkey.rbtmobile.tools.IOnCustomDialogIntentListener;
import monkey.rbtmobile.tools.ImageTools;
import monkey.rbtmobile.view.CustomDialog;
import monkey.rbtmobile.view.ImageBuilderLayout;
import monkey.rbtmobile.view.NoScrollListView;

/**
 * 桥梁：病害详情界面
 *
 */
public class BridgeDefectDetailActivity extends BaseActivity implements View.OnClickListener,CustomDialog.OnCustomDialogListener,
        IOnCustomDialogIntentListener{

    /**
     * Shows the degrees of defectTypeList; getContract reads the chosen degree from it by
     * clickCount.
     */
    private DefectTypeAdapter adapter;

    /**
     * The check item from the "item" extra; its value picks the kind of range input and its id
     * keys both the degree lookup and the saved record.
     */
    private CheckItemContract checkItemContract;

    private DefectDegreeContractDao degreeContractDao;

    private BridgeRoutinetestingDao routinetestingDao;

    /**
     * The report from the "report" extra; when null, nothing is restored and the saved contract
     * carries no bridge or report fields.
     */
    private BridgeDaliyReportsContract bridgeDaliyReport;

    private TextView mDefectRangUnitTxt;

    private EditText mDefectRangEdit;
    private LinearLayout mDefectRangLayou;

    private EditText mDefectJieGouEdit;

    private RadioGroup mRangRadio;
    private RadioButton mYesRadio;
    private RadioButton mNoRadio;

    private EditText mDefectDescribeEdit;


    private NoScrollListView defectTypeNameList;

    /**
     * Null until setViews loads the degrees for the item; scroll checks for null before using it.
     */
    private List<BaseEntity> defectTypeList = null;

    private TextView locationTxt;

    /**
     * Index of the selected degree in defectTypeList and the adapter; scroll advances it and set()
     * moves it to a restored degree.
     */
    int clickCount = 0;//滚动次数

    /**
     * Kept as decimal text; stays null until a fix is read in getLocation or restored in set(),
     * and is saved as it stands.
     */
    private String Latitude;

    private String Longitude;

    /**
     * One listener instance, so repeated registrations in getLocation and the removal in onDestroy
     * all refer to the same object.
     */
    private GpsLocationListener gpsLocationListener = new GpsLocationListener();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initLayout must run before setViews, which fills the views it finds, and initData must
        // run first too, because setViews queries both DAOs. customDialogListener,
        // onCustomDialogIntentListener, mLayoutPhoto, PHOTO_MAX and CreatePicturePath are not
        // declared here, so they come from BaseActivity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailtype_layout);
        ActivityManager.getInstance().addActivity(this);
        customDialogListener = this;
        onCustomDialogIntentListener = this;
        initLayout();
        initData();
        setViews();
        CreatePicturePath();

    }

    private void initData() {
        DbHelper db = RBTMobileApplicarion.getApp().getDb();
        degreeContractDao = new DefectDegreeContractDao(db);
        routinetestingDao = new BridgeRoutinetestingDao(db);

    }

    private void initLayout() {
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        Button ok = (Button) findViewById(R.id.title_detail_ok_btn);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(this);
        findViewById(R.id.detailtype_defect_drop_icon_img).setOnClickListener(this);
        mDefectRangUnitTxt=(TextView) findViewById(R.id.detailtype_defect_rang_unit);
        mDefectRangEdit=(EditText) findViewById(R.id.detailtype_defect_rang_input_edit);
        mDefectDescribeEdit=(EditText) findViewById(R.id.detailtype_defect_describe_input_edit);
        mDefectJieGouEdit = (EditText) findViewById(R.id.detailtype_defect_jiegou_edit);
        mDefectRangLayou = (LinearLayout) findViewById(R.id.detailtype_defect_rang_layout);
        mRangRadio = (RadioGroup) findViewById(R.id.detailtype_defect_rang_group);
        mYesRadio = (RadioButton) findViewById(R.id.detailtype_defect_rang_yes_radio);
        mNoRadio = (RadioButton) findViewById(R.id.detailtype_defect_rang_no_radio);
        locationTxt = (TextView)findViewById(R.id.detaily_location_txt);
        locationTxt.setOnClickListener(this);
        mLayoutPhoto=(ImageBuilderLayout) findViewById(R.id.detailtype_picture_layout);
        // Caps the photo strip at PHOTO_MAX images.
        mLayoutPhoto.setMaxChildCount(PHOTO_MAX);
        defectTypeNameList = (NoScrollListView) findViewById(R.id.detailtype_defect_type_name_list);
        adapter = new DefectTypeAdapter(this);
        defectTypeNameList.setAdapter(adapter);
        defectTypeNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position is ignored: a tap on any row advances to the next degree,
                // the same as the drop icon.
                scroll();

            }
        });
    }

    //设置距离冀更能输入显隐
    private void setRangIsVis( String defectTypeName,String value){
       // These degree names mean no defect was found. The range section is hidden, both text
       // inputs are cleared and the radio is set to No, so a later save stores an empty range. Any
       // other name shows the section and lets judgeValue choose the input.
       if (defectTypeName.equals("正常")||defectTypeName.equals("完好")
            ||defectTypeName.equals("完整")||defectTypeName.equals("平整")
            ||defectTypeName.equals("畅通")||defectTypeName.equals("无")) {
           mDefectRangLayou.setVisibility(View.GONE);
           mDefectJieGouEdit.setText("");
           mDefectRangEdit.setText("");
           mNoRadio.setChecked(true);
       } else {
           mDefectRangLayou.setVisibility(View.VISIBLE);
           judgeValue(value);
       }
    }

    /**
     * 初始化界面
     */
    private void setViews() {
        // Both extras may be absent. With no item nothing is shown; with no report the degrees
        // still show but nothing is restored.
        bridgeDaliyReport = (BridgeDaliyReportsContract) getIntent().getSerializableExtra("report");
        checkItemContract = (CheckItemContract) getIntent().getSerializableExtra("item");

        if (checkItemContract != null) {
            setTitle(true, checkItemContract.getName(), 0);

            // Degrees belonging to this check item, in the order the DAO returns them; index 0 is
            // the default selection.
            defectTypeList = degreeContractDao.getByDicInfoId(checkItemContract.getId());
            // Sets up the input type by check type first, so set() and setRangIsVis only adjust it
            // afterwards.
            judgeValue(checkItemContract.getValue());
            if (bridgeDaliyReport != null) {
                APIBridgeRoutinetestingContract routinetestingContract = routinetestingDao.getByCheckIdAndReportId(
                        checkItemContract.getId(),bridgeDaliyReport.getReportId());
                if (routinetestingContract != null) {
                    set(routinetestingContract);
                } else if (defectTypeList.size()>0) {
                    DefectDegreeContract firstDegreeContract = (DefectDegreeContract) defectTypeList.get(0);
                    // With no saved entry, the first degree is the selection (clickCount 0), so
                    // visibility is set from its name.
                    setRangIsVis(firstDegreeContract.getName(),checkItemContract.getValue());
                }
            }
            adapter.addDataToList(defectTypeList);
            adapter.notifyDataSetChanged();
            mDefectRangUnitTxt.setText(checkItemContract.getDefectTypeUnit());
            // The item id rides on the unit label as its tag.
            mDefectRangUnitTxt.setTag(checkItemContract.getId());
        }
    }

    private void set(APIBridgeRoutinetestingContract routinetestingContract) {
        // Finds the row whose id matches the saved degree id, ignoring case. With no match,
        // clickCount stays 0 and the first degree is what a new save would store.
        String defectTypeName = routinetestingContract.getDefectgreeName();
        for (int i = 0; i < defectTypeList.size(); i++) {
            DefectDegreeContract degreeContract = (DefectDegreeContract) defectTypeList.get(i);
            if (routinetestingContract.getDefectgreeId().equalsIgnoreCase(degreeContract.getId())) {
                defectTypeNameList.setSelection(i);
                clickCount = i;
                break;
            }
        }
        // Visibility follows the saved degree name, not the name at the matched row.
        setRangIsVis(defectTypeName,checkItemContract.getValue());
        String value = checkItemContract.getValue();
        // The saved range returns to the input its check type uses. For the construction check
        // only the exact text "是" checks Yes and any other text checks No; Otherdamage has no
        // range input, so nothing is restored.
        if (value.equalsIgnoreCase(Constant.CheckType.jiegoubianyi)) {
            mDefectJieGouEdit.setText(routinetestingContract.getDamagedRange());
        } else if (value.equalsIgnoreCase(Constant.CheckType.qiaoqushigong)) {
            if (routinetestingContract.getDamagedRange().equals("是")){
                mYesRadio.setChecked(true);
            } else {
                mNoRadio.setChecked(true);
            }
        } else if(!value.equalsIgnoreCase(Constant.CheckType.Otherdamage)) {
            mDefectRangEdit.setText(routinetestingContract.getDamagedRange());
        }
        // 定位属性如果不为空显示定位
        if (routinetestingContract.getLatitude() != null && routinetestingContract.getLatitude().length() > 0
                && routinetestingContract.getLongitude()!= null&&routinetestingContract.getLongitude().length() > 0) {
            locationTxt.setText("我的位置(已获取)");
            Latitude = routinetestingContract.getLatitude();
            Longitude = routinetestingContract.getLongitude();
        }
        mDefectDescribeEdit.setText(routinetestingContract.getDescription());


        // Photos are restored only when ImageTools reports a non-empty storage path. The saved
        // list is comma-separated and empty pieces are skipped, so "a.jpg,,b.jpg" adds two images.
        if (!ImageTools.getStorage().equals("")) {
            final  String[] photo = routinetestingContract.getPhoto().split(",");
            for (int i = 0; i < photo.length; i++) {
                if ((photo[i]!=null)&&(photo[i].length()>0)) {
                    mLayoutPhoto.addView(photo[i]);
                }
            }
        }
    }

    //病害标度
    private void judgeValue(String value) {
        // Four cases by check type: the structure text field, the Yes/No radio group, no range at
        // all (Otherdamage hides the whole section), or the numeric range field for every other
        // value. Only the first and last branches set the inputs they leave out.
        if (value.equalsIgnoreCase(Constant.CheckType.jiegoubianyi)) {
            mDefectJieGouEdit.setVisibility(View.VISIBLE);
            mDefectRangEdit.setVisibility(View.GONE);
            mRangRadio.setVisibility(View.GONE);
        } else if (value.equalsIgnoreCase(Constant.CheckType.qiaoqushigong)) {
            mRangRadio.setVisibility(View.VISIBLE);
            mDefectRangEdit.setVisibility(View.GONE);
        } else if (value.equalsIgnoreCase(Constant.CheckType.Otherdamage)){
            mDefectRangLayou.setVisibility(View.GONE);
            mRangRadio.setVisibility(View.GONE);
        } else {
            mDefectRangEdit.setVisibility(View.VISIBLE);
            mRangRadio.setVisibility(View.GONE);
        }
    }

    /**
     * 获取contract
     */
    private APIBridgeRoutinetestingContract getContract() {
        APIBridgeRoutinetestingContract contract = new APIBridgeRoutinetestingContract();
        // Each call draws two fresh random ids, so every save builds a contract with new ids, even
        // when the entry was restored.
        contract.setId(UUID.randomUUID().toString());
        contract.setSId(UUID.randomUUID().toString());

        if (checkItemContract != null) {
            contract.setCheckId(checkItemContract.getId());
            contract.setCheckName(checkItemContract.getName());
            contract.setDefectTypeUnit(checkItemContract.getDefectTypeUnit());
            contract.setOrderBy(checkItemContract.getOrderBy());
        }
        if(bridgeDaliyReport != null) {
            contract.setBridgeId(bridgeDaliyReport.getBridgeId());
            contract.setBridgeCode(bridgeDaliyReport.getBridgeCode());
            contract.setReportId(bridgeDaliyReport.getReportId());
            contract.setCreatedBy(bridgeDaliyReport.getCreatedBy());
        }
        // Creation time is the moment of saving, formatted to the second.
        contract.setCreateTime(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
        // The saved degree is the adapter item at clickCount. scroll() and set() keep clickCount
        // in step with the visible row; insertToDb calls this only when the adapter holds an item.
        DefectDegreeContract degreeContract = (DefectDegreeContract) adapter.getItem(clickCount);
        contract.setDefectgreeId(degreeContract.getId());
        contract.setDefectgreeName(degreeContract.getName());
        String damageRang = "";
        // The range comes from the first visible input in this order: range field, structure
        // field, radio group. With none visible, or with the radio shown but neither option
        // checked, an empty string is saved.
        if (mDefectRangEdit.getVisibility() == View.VISIBLE) {
            damageRang = mDefectRangEdit.getText().toString().trim();
        } else if (mDefectJieGouEdit.getVisibility() == View.VISIBLE) {
            damageRang = mDefectJieGouEdit.getText().toString().trim();
        } else if (mRangRadio.getVisibility() == View.VISIBLE) {
            if (mYesRadio.isChecked()) {
                damageRang = mYesRadio.getText().toString();
            } else if (mNoRadio.isChecked()){
                damageRang = mNoRadio.getText().toString();
            }
        }

        contract.setDamagedRange(damageRang);
        contract.setDescription(mDefectDescribeEdit.getText().toString());
        contract.setDamageValue();
        String photo = "";
        // Each image is put in front of the text built so far, so images a, b, c give "c,b,a".
        for (int i=0;i<mLayoutPhoto.getImages().size();i++) {
            if (photo.equals("")) {
                photo = mLayoutPhoto.getImages().get(i);
            } else {
                photo = mLayoutPhoto.getImages().get(i)+","+photo;
            }

        }
        contract.setPhoto(photo);
        // Both are null when no location was read or restored.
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
                // Back from the title bar does not leave at once; it opens the prompt whose
                // buttons call OnOkBtnclick or OnCancleBtnclick.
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
     * The screen closes only when the save succeeds. On failure, or when the item has no degree to
     * save, it stays open with a toast, so the input is kept.
     */
    private void insertToDb() {
        // The && stops at an empty adapter, so getContract, which reads
        // adapter.getItem(clickCount), runs only when at least one degree exists.
        boolean saved = adapter.getCount() > 0 && routinetestingDao.save(getContract());

        if (saved) {
            finish();
        } else {
            Toast.makeText(BridgeDefectDetailActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 实现滚动布局
     */
    private void scroll() {
        // Steps to the next degree and wraps after the last. With three degrees and clickCount 2,
        // the increment gives 3, which equals the count, so the list returns to row 0 and
        // clickCount becomes 0.
        clickCount++;
        int count = defectTypeNameList.getCount();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_to_top);
        if (clickCount < count) {
            defectTypeNameList.setSelection(clickCount);
        } else if(clickCount == count) {
            defectTypeNameList.setSelection(0);
            clickCount  = 0;
        }
        // Runs after the wrap, so clickCount is already a valid index when defectTypeList has as
        // many entries as the list view. With no entries there is nothing to show.
        if (defectTypeList != null && clickCount < defectTypeList.size()) {
            DefectDegreeContract selectedDegree = (DefectDegreeContract) defectTypeList.get(clickCount);
            if (selectedDegree != null) {
                setRangIsVis(selectedDegree.getName(),checkItemContract.getValue());
            }
        }
        // Overrides the loaded animation's duration with 200 ms before attaching it to the list.
        animation.setDuration(200);
        defectTypeNameList.setAnimation(animation);

    }

    /**
     * 统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are recorded under the page name "BridgeDefectDetailActivity", paired
        // with the same name in onPause.
        MobclickAgent.onPageStart("BridgeDefectDetailActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 统计
     */
    @Override
    public void onPause() {
        super.onPause();
        // Same page name as onPageStart in onResume, so the two calls pair up.
        MobclickAgent.onPageEnd("BridgeDefectDetailActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    public void OnOkBtnclick() {
        // The prompt's save button takes the same path as the title OK button, so on failure the
        // screen stays open.
        insertToDb();
    }

    @Override
    public void OnCancleBtnclick() {
        // Leaves without saving; anything typed is dropped.
        finish();
    }
    @Override
    public void onBackPressed() {
        // The system back key shows the same save prompt as the title back button instead of
        // closing at once.
        back("警告", "返回上一页请先保存当前信息", "保存", null);
    }

    private void getLocation() {
        // openGPSSettings is inherited; when the dialog offers a settings intent it arrives in
        // OnOkClick.
        openGPSSettings();
        LocationManager gpsManager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        // Reads only the last cached GPS fix and does not wait for a new one, so a device without
        // a recent fix gets the toast.
        Location location = gpsManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            Toast.makeText(this, "未采集到GPS信息", Toast.LENGTH_SHORT).show();
        } else {
            System.out.println(">>>>>>.Latitude ：" + location.getLatitude() + "Longitude : " + location.getLongitude());
            // Concatenating with "" turns each double into decimal text, for example 30.5 becomes
            // "30.5".
            Latitude = location.getLatitude()+"";
            Longitude = location.getLongitude()+"";
            locationTxt.setText("我的位置(已获取)");
        }
        // Asks for GPS updates at most every 1000 ms and 10 m of movement. Every tap registers
        // the same listener again, which replaces its earlier request; onDestroy removes it.
        gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10,
                gpsLocationListener);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener that getLocation registered, so GPS updates end with this screen.
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsLocationListener);
    }

    @Override
    public void OnOkClick(Intent intentSetting) {
        // Starts the settings intent from the dialog with request code 0.
        startActivityForResult(intentSetting, 0);
    }

    /**
     * Declining the settings dialog needs no action; the screen stays as it was.
     */
    @Override
    public void OnCancleClick() {

    }

    /**
     * Only logs provider events; onLocationChanged is empty, so updates never change Latitude or
     * Longitude, which are set only from the last known location in getLocation or from a restored
     * entry.
     */
    public class GpsLocationListener implements LocationListener {
        public void onProviderDisabled(String provider) {
            System.out.println("ProviderDisabled : " + provider);
        }

        public void onProviderEnabled(String provider) {
            System.out.println("ProviderEnabled : " + provider);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            System.out.println("StatusChanged : " + provider + status);
        }

        public void onLocationChanged(Location location) {
        }
    }

}
