/*
 * Serves as the home screen: it builds a grid menu of the user's role functions and a swipeable
 * pager of pie charts that summarise stored bridge, road and tunnel records by type, inside a
 * sliding panel. All data access goes through DAOs that share the application's single DbHelper.
 * The instance field handler runs the two startup jobs: message 0 rebuilds the charts and message
 * 1 loads the menu. The static syncHanler, recreated on each onResume, takes sync progress (what
 * 0, arg1) and unread-count refreshes (what 1). When progress reaches 100, syncHanler stops the
 * spinning sync icon and asks handler to rebuild the charts from the freshly synced tables.
 */
package monkey.rbtmobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.adapter.MainMenuAdapter;
import monkey.rbtmobile.adapter.ViewPagerAdapter;
import monkey.rbtmobile.app.BaseActivity;
import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.check.bridge.AddNewBridgeCheckReportActivity;
import monkey.rbtmobile.check.bridge.BridgeReportsActivity;
import monkey.rbtmobile.check.road.AddNewRoadReportActivity;
import monkey.rbtmobile.check.road.RoadReportsActivity;
import monkey.rbtmobile.check.tunnel.AddNewTunnelReportActivity;
import monkey.rbtmobile.check.tunnel.TunnelReportsActivity;
import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.BridgeDaliyReportsDao;
import monkey.rbtmobile.dao.BridgeInfoContractDao;
import monkey.rbtmobile.dao.ChartTypeEntity;
import monkey.rbtmobile.dao.FunctionDao;
import monkey.rbtmobile.dao.MessageDao;
import monkey.rbtmobile.dao.RoadDaliyReportsDao;
import monkey.rbtmobile.dao.SegmentContractDao;
import monkey.rbtmobile.dao.TunnelDaliyReportsDao;
import monkey.rbtmobile.dao.TunnelInfoContractDao;
import monkey.rbtmobile.db.DbHelper;
import monkey.rbtmobile.model.BridgeInfoContract;
import monkey.rbtmobile.model.SegmentContract;
import monkey.rbtmobile.model.TunnelInfoContract;
import monkey.rbtmobile.model.UserRoleFunctionContract;
import monkey.rbtmobile.service.PostBridgeReportService;
import monkey.rbtmobile.service.PostRoadReportService;
import monkey.rbtmobile.service.PostTunnelReportService;
import monkey.rbtmobile.service.SynchronizationService;
import monkey.rbtmobile.service.VerUpdateSendReceiver;
import monkey.rbtmobile.tools.ActivityManager;
import monkey.rbtmobile.tools.FunctionIconUtil;
import monkey.rbtmobile.tools.Utils;
import monkey.rbtmobile.view.CustomViewPager;

/**
 * HandlerLeak lint is suppressed for the two anonymous Handler subclasses declared in this class;
 * the class also serves as the click listener for the title buttons and the page listener for the
 * chart pager.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Public and static so code outside this activity can post to it; it stays null until the
	 * first onResume assigns it.
	 */
	public static Handler syncHanler;
	/**
	 * Points at the most recently created MainActivity, assigned in onCreate.
	 */
	public static MainActivity instance;
	private RelativeLayout ringLayout;
	private TextView countMsgTxt;
	private LinearLayout tagPanel;
	private CustomViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private LinearLayout loadingLayout;
	private ImageView syncImg;
	private MessageDao messageDao;
	private BridgeInfoContractDao bridgeInfoContractDao;
	private SegmentContractDao segmentContractDao;
	private TunnelInfoContractDao tunnelInfoContractDao;
	private TunnelDaliyReportsDao tunnelDaliyReportsDao;
	private BridgeDaliyReportsDao bridgeDaliyReportsDao;
	private RoadDaliyReportsDao roadDaliyReportsDao;
	private FunctionDao functionDao;
	private MainMenuAdapter menuAdapter;
	/**
	 * Set only by syncHanler message 0: true while the reported progress is in 0..99 and false
	 * otherwise; sync() reads it to decide whether to start another sync.
	 */
	private boolean isSyning = false;
	/**
	 * Holds one inflated chart view per non-null ChartTypeEntity, in the same order as the dot
	 * images in tagPanel, so a page index is also a dot index.
	 */
	private List<View> pagerListView = new ArrayList<View>();
	/**
	 * Index of the dot currently marked selected, so onPageSelected can clear it before marking
	 * the new one.
	 */
	private int selectedIndex = 0;
	private SlidingUpPanelLayout mLayout;
	private GridView gvMenus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		ActivityManager.getInstance().addActivity(this);
		instance = this;
		setTitle(false, this.getString(R.string.app_name_cn), 0);
		// initData runs first so the DAO fields exist before any click or handler message reaches
		// them.
		initData();
		initalLayout();

		// Automatic sync runs when the first-launch flag is set, and that flag is cleared at once
		// so it happens only once. After that, sync starts only when getVersonFirstRun returns
		// false. For example, with the first-launch flag false and the version flag true, no sync
		// starts and the icon does not spin.
		if (GetSysInfor.getInstance().getFirst(this)) {
			GetSysInfor.getInstance().setFirst(this, false);
			startService(new Intent(this, SynchronizationService.class));
			// The icon keeps spinning until syncHanler receives a progress of 100 or more.
			startAnimation();
		} else {
			if (!GetSysInfor.getInstance().getVersonFirstRun(this)) {
				startService(new Intent(this, SynchronizationService.class));
				startAnimation();
			}
		}

		// Sends an explicit broadcast to VerUpdateSendReceiver with a custom action each time this
		// activity is created.
		Intent vsIntent = new Intent(this, VerUpdateSendReceiver.class);
		vsIntent.setAction("arui.alarm.RecvVerUpdateSend");
		sendBroadcast(vsIntent);
	}

	/**
	 * Every DAO wraps the same DbHelper taken from the application object.
	 */
	private void initData() {
		DbHelper dbHelper = RBTMobileApplicarion.getApp().getDb();
		bridgeDaliyReportsDao = new BridgeDaliyReportsDao(dbHelper);
		tunnelDaliyReportsDao = new TunnelDaliyReportsDao(dbHelper);
		roadDaliyReportsDao = new RoadDaliyReportsDao(dbHelper);
		messageDao = new MessageDao(dbHelper);
		bridgeInfoContractDao = new BridgeInfoContractDao(dbHelper);
		tunnelInfoContractDao = new TunnelInfoContractDao(dbHelper);
		segmentContractDao = new SegmentContractDao(dbHelper);
		functionDao = new FunctionDao(dbHelper);
	}

	private void initalLayout() {

		gvMenus = (GridView) this.findViewById(R.id.main_menus);
		menuAdapter = new MainMenuAdapter(this);
		gvMenus.setAdapter(menuAdapter);

		// The item's executor string is mapped by FunctionIconUtil.getReturnFunction to a code.
		// Codes 100 to 102 open the report list for bridge, road or tunnel when the current user
		// has stored daily reports, and the new-report screen otherwise. Codes 103 and 104 start
		// the activity whose class name is the executor itself. Any other code does nothing.
		gvMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				UserRoleFunctionContract menuEntity = (UserRoleFunctionContract) parent
						.getAdapter().getItem(
								position);
				// A null item is ignored and nothing is started.
				if (menuEntity != null) {
					try {
						switch (FunctionIconUtil.getReturnFunction(menuEntity
								.getExecutor())) {
							case 100:
								// For example, a user with 2 stored bridge daily reports lands on
								// BridgeReportsActivity; with 0 reports they go straight to
								// AddNewBridgeCheckReportActivity.
								List<BaseEntity> daliyReportList = bridgeDaliyReportsDao
										.get(GetSysInfor.getInstance().getUserName(
												getApplicationContext()));
								if (daliyReportList.size() > 0) {
									startActivity(new Intent(MainActivity.this,
											BridgeReportsActivity.class));
								} else {
									startActivity(new Intent(MainActivity.this,
											AddNewBridgeCheckReportActivity.class));
								}
								break;
							case 101:
								List<BaseEntity> roadReportList = roadDaliyReportsDao
										.get(GetSysInfor.getInstance().getUserName(
												getApplicationContext()));
								if (roadReportList.size() > 0) {
									startActivity(new Intent(MainActivity.this,
											RoadReportsActivity.class));
								} else {
									startActivity(new Intent(MainActivity.this,
											AddNewRoadReportActivity.class));

								}
								break;
							case 102:
								List<BaseEntity> tunnelReportList = tunnelDaliyReportsDao
										.get(GetSysInfor.getInstance().getUserName(
												getApplicationContext()));
								if (tunnelReportList.size() > 0) {
									startActivity(new Intent(MainActivity.this,
											TunnelReportsActivity.class));
								} else {
									startActivity(new Intent(MainActivity.this,
											AddNewTunnelReportActivity.class));
								}
								break;
							case 103:
								// setClassName with the application context resolves the executor
								// as a fully qualified activity class name inside this
								// application's package.
								startActivity(new Intent().setClassName(
										getApplicationContext(),
										menuEntity.getExecutor()));
								break;
							case 104:
								startActivity(new Intent().setClassName(
										getApplicationContext(),
										menuEntity.getExecutor()));
								break;
						}
					} catch (Exception e) {
						// Any exception, including the one raised when no activity matches the
						// executor's class name, is caught and printed, so one bad menu entry does
						// not end the activity.
						e.printStackTrace();
					}
				}

			}
		});

		// The sync and message title areas both route to onClick, which tells them apart by view
		// id.
		findViewById(R.id.title_sync_layout).setOnClickListener(this);
		syncImg = (ImageView) findViewById(R.id.title_sync_icon);
		ringLayout = (RelativeLayout) findViewById(R.id.title_ring_layout);
		ringLayout.setOnClickListener(this);
		countMsgTxt = (TextView) findViewById(R.id.title_newmsg_label);

		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		// The panel starts fully expanded.
		mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		RelativeLayout relativeLayout = (RelativeLayout) this
				.findViewById(R.id.main_chartLayout);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int windowsHeight = wm.getDefaultDisplay().getHeight();// 获取屏幕的高
		ViewGroup.LayoutParams p = relativeLayout.getLayoutParams();
		// The chart area gets one third of the screen height and the panel gets half. A 1920 px
		// high screen gives a 640 px chart area and a 960 px panel.
		p.height = windowsHeight / 3;
		relativeLayout.setLayoutParams(p);
		mLayout.setPanelHeight(windowsHeight / 2);
		// Every callback is empty, so sliding the panel has no side effects here.
		mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View view, float offset) {
			}

			@Override
			public void onPanelExpanded(View view) {
			}

			@Override
			public void onPanelCollapsed(View view) {
			}

			@Override
			public void onPanelAnchored(View view) {
			}

			@Override
			public void onPanelHidden(View view) {
			}
		});
		viewPager = (CustomViewPager) this
				.findViewById(R.id.main_chart_viewpager);
		tagPanel = (LinearLayout) this
				.findViewById(R.id.main_chart_ViewPagerTagPanel);
		loadingLayout = (LinearLayout) this
				.findViewById(R.id.main_loadingLayout);
		// The loading view stays visible until setViewPagerChart finds at least one chart to show.
		loadingLayout.setVisibility(View.VISIBLE);
		// Both messages are queued on the main looper and handled after onCreate returns, in
		// order: charts first, then the menu.
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessage(1);
	}

	/**
	 * Rebuilds the chart pager from scratch; it runs at startup and again after each sync reaches
	 * 100 percent.
	 */
	private void setViewPagerChart() {
		// Both the page list and the dot panel are emptied so that a rebuild does not leave old
		// pages or dots behind and the two stay the same length.
		if (pagerListView != null && pagerListView.size() > 0) {
			pagerListView.clear();
		}

		if (tagPanel != null && tagPanel.getChildCount() > 0) {
			tagPanel.removeAllViews();
		}
		List<ChartTypeEntity> cEntities = queryAssetsType();
		// With no entities, the loading view stays visible and no new adapter is set.
		if (cEntities != null && cEntities.size() > 0) {
			loadingLayout.setVisibility(View.GONE);
			for (int i = 0; i < cEntities.size(); i++) {
				ChartTypeEntity cte = cEntities.get(i);
				if (cte != null) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.chart_layout, null);
					PieChart mChart = (PieChart) view.findViewById(R.id.main_chart);
					TextView title = (TextView) view.findViewById(R.id.main_chart_title);
					PieData mPieData = cte.getPieData();
					showChart(mChart, mPieData);
					// A type code outside the three cases keeps whatever title the chart layout
					// defines.
					switch (cte.getType()) {
						case ChartTypeEntity.BRIDGECODE:
							title.setText("桥梁概况信息");
							break;
						case ChartTypeEntity.ROADCODE:
							title.setText("道路概况信息");
							break;
						case ChartTypeEntity.TUNNELCODE:
							title.setText("隧道概况信息");
							break;
					}
					pagerListView.add(view);

					// One dot is added per page, with 12 px of left padding to space the dots
					// apart.
					ImageView pointImg = new ImageView(this);
					pointImg.setImageResource(R.drawable.icon_pager_tag);
					pointImg.setPadding(12, 0, 0, 0);
					tagPanel.addView(pointImg);
				}
			}

			// A new adapter is built over the refilled page list on each rebuild.
			viewPagerAdapter = new ViewPagerAdapter(pagerListView);
			viewPager.setAdapter(viewPagerAdapter);
			// 设置viewpager的滑动事件
			viewPager.setOnPageChangeListener(this);
			// The first dot is marked selected and selectedIndex is reset to match it, so the next
			// onPageSelected clears the correct dot.
			tagPanel.getChildAt(0).setSelected(true);
			selectedIndex = 0;
		}

	}

	/**
	 * Configures one pie chart: a transparent hole of radius 35, no slice or centre text, an empty
	 * description, a legend to the right of centre, and a 1400 ms eased Y animation as the chart
	 * appears.
	 */
	private void showChart(PieChart mChart, PieData mPieData) {
		mChart.setHoleColorTransparent(true);
		mChart.setHoleRadius(35f);
		mChart.setTransparentCircleRadius(25f);
		mChart.setDrawCenterText(false);
		mChart.setDrawHoleEnabled(true);
		mChart.setRotationAngle(90);
		mChart.setRotationEnabled(true);
		// In percent mode, the chart shows each slice as its share of the sum of all slice values,
		// and the PercentFormatter set below formats those figures.
		mChart.setUsePercentValues(true);
		mChart.setDrawSliceText(false);
		mChart.setDescription("");
		mChart.setData(mPieData);
		mPieData.setValueFormatter(new PercentFormatter());
		mPieData.setValueTextSize(13f);
		mPieData.setValueTextColor(Color.WHITE);

		Legend mLegend = mChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		mLegend.setTextSize(13f);
		mLegend.setTextColor(Color.GRAY);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		mLegend.setYOffset(0f);
		mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
	}

	/**
	 * For each asset table that has rows, total is the row count, and one setPieData call is made
	 * per type code: 1 to 4 for bridges, 1 to 5 for roads, 1 to 4 for tunnels. The result lists
	 * bridge, road and tunnel charts in that order. An empty table adds no chart, so the list
	 * holds 0 to 3 entries.
	 */
	private List<ChartTypeEntity> queryAssetsType() {
		List<ChartTypeEntity> list = new ArrayList<ChartTypeEntity>();
		// 桥梁
		List<BaseEntity> bridgeLists = bridgeInfoContractDao.get();
		if (bridgeLists != null && bridgeLists.size() > 0) {
			ArrayList<String> xValues = new ArrayList<String>();// x轴文字
			ArrayList<Entry> yValues = new ArrayList<Entry>();// y轴文字与对应位置
			ArrayList<Integer> colors = new ArrayList<Integer>();
			int total = bridgeLists.size();
			// The three lists are filled in parallel: each type with rows adds one label, one
			// color and one entry at the same index.
			setPieData(xValues, yValues, colors, total, 1,
					ChartTypeEntity.BRIDGECODE);
			setPieData(xValues, yValues, colors, total, 2,
					ChartTypeEntity.BRIDGECODE);
			setPieData(xValues, yValues, colors, total, 3,
					ChartTypeEntity.BRIDGECODE);
			setPieData(xValues, yValues, colors, total, 4,
					ChartTypeEntity.BRIDGECODE);
			PieData bridgePieData = getPieData(xValues, yValues, colors);
			list.add(new ChartTypeEntity(ChartTypeEntity.BRIDGECODE,
					bridgePieData));
		}
		// 道路
		List<BaseEntity> roadListS = segmentContractDao.get();
		if (roadListS != null && roadListS.size() > 0) {
			ArrayList<String> xValues = new ArrayList<String>();// x轴文字
			ArrayList<Entry> yValues = new ArrayList<Entry>();// y轴文字与对应位置
			ArrayList<Integer> colors = new ArrayList<Integer>();
			int total = roadListS.size();
			setPieData(xValues, yValues, colors, total, 1,
					ChartTypeEntity.ROADCODE);
			setPieData(xValues, yValues, colors, total, 2,
					ChartTypeEntity.ROADCODE);
			setPieData(xValues, yValues, colors, total, 3,
					ChartTypeEntity.ROADCODE);
			setPieData(xValues, yValues, colors, total, 4,
					ChartTypeEntity.ROADCODE);
			setPieData(xValues, yValues, colors, total, 5,
					ChartTypeEntity.ROADCODE);
			PieData roadPieData = getPieData(xValues, yValues, colors);
			list.add(new ChartTypeEntity(ChartTypeEntity.ROADCODE, roadPieData));
		}
		// 隧道
		List<BaseEntity> tunnelListS = tunnelInfoContractDao.get();
		if (tunnelListS != null && tunnelListS.size() > 0) {
			ArrayList<String> xValues = new ArrayList<String>();// x轴文字
			ArrayList<Entry> yValues = new ArrayList<Entry>();// y轴文字与对应位置
			ArrayList<Integer> colors = new ArrayList<Integer>();
			int total = tunnelListS.size();
			setPieData(xValues, yValues, colors, total, 1,
					ChartTypeEntity.TUNNELCODE);
			setPieData(xValues, yValues, colors, total, 2,
					ChartTypeEntity.TUNNELCODE);
			setPieData(xValues, yValues, colors, total, 3,
					ChartTypeEntity.TUNNELCODE);
			setPieData(xValues, yValues, colors, total, 4,
					ChartTypeEntity.TUNNELCODE);
			PieData tunnelPieData = getPieData(xValues, yValues, colors);
			list.add(new ChartTypeEntity(ChartTypeEntity.TUNNELCODE,
					tunnelPieData));
		}
		return list;
	}

	/**
	 * Routes to the per-asset filler by chart type; an unknown type adds nothing.
	 */
	private void setPieData(ArrayList<String> xValues,
							ArrayList<Entry> yValues, ArrayList<Integer> colors,
							int total, int assetsType, int type) {
		switch (type) {
			case ChartTypeEntity.BRIDGECODE:
				setBridgeChartValues(xValues, yValues, colors, total, assetsType);
				break;
			case ChartTypeEntity.ROADCODE:
				setRoadChartValues(xValues, yValues, colors, total, assetsType);
				break;
			case ChartTypeEntity.TUNNELCODE:
				setTunnelChartValues(xValues, yValues, colors, total, assetsType);
				break;
		}
	}

	/**
	 * Queries the bridge rows of one type and, when there are any, appends a label with the count
	 * and the 座 unit, a color from part1 to part4, and a percentage slice. A zero count or a type
	 * outside 1 to 4 leaves all three lists unchanged.
	 */
	private void setBridgeChartValues(ArrayList<String> xValues,
									  ArrayList<Entry> yValues, ArrayList<Integer> colors,
									  int total, int assetsType) {
		List<BaseEntity> bridgeList = bridgeInfoContractDao
				.getCountByAssetsType(assetsType);
		int count = bridgeList.size();
		if (count > 0) {
			switch (assetsType) {
				case 1:
					xValues.add("特大桥" + count + "座");
					colors.add(getResources().getColor(R.color.part1));
					// The slice value is a percentage of the table's rows. For example, 3 of 12
					// bridges gives 3 * 1.0 / 12 * 100 = 25.0. The multiplication by 1.0 forces
					// floating-point division, and total is never 0 here because the caller checks
					// the list size first. The x index is the position of the label just added, so
					// a type with no rows leaves no gap.
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
				case 2:
					xValues.add("大桥" + count + "座");
					colors.add(getResources().getColor(R.color.part2));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
				case 3:
					xValues.add("中桥" + count + "座");
					colors.add(getResources().getColor(R.color.part3));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
				case 4:
					xValues.add("小桥" + count + "座");
					colors.add(getResources().getColor(R.color.part4));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
			}
		}
	}

	private String totalBridgeLengthByAssetsType(List<BaseEntity> list) {
		double allLength = 0;
		for (BaseEntity baseEntity : list) {
			BridgeInfoContract contract = (BridgeInfoContract) baseEntity;
			allLength = allLength + contract.getFullLength();
		}
		return Utils.doubleTrans2(allLength);
	}

	/**
	 * Road slices are still sized by row count, but the label carries the summed segment length
	 * passed through Utils.matrixingUnit. For example, 2 of 8 segments of type 1 give a 25.0 slice
	 * labelled 主干道 followed by the formatted total length of those 2 segments. Type 5 uses the
	 * green color.
	 */
	private void setRoadChartValues(ArrayList<String> xValues,
									ArrayList<Entry> yValues, ArrayList<Integer> colors,
									int total, int assetsType) {
		List<BaseEntity> segmentList = segmentContractDao
				.getCountByAssetsType(assetsType);
		int count = segmentList.size();
		if (count > 0) {
			switch (assetsType) {
				case 1:
					xValues.add("主干道"
							+ Utils.matrixingUnit(totalRoadLengthByAssetsType(segmentList)));
					colors.add(getResources().getColor(R.color.part1));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
				case 2:
					xValues.add("支路"
							+ Utils.matrixingUnit(totalRoadLengthByAssetsType(segmentList)));
					colors.add(getResources().getColor(R.color.part2));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
				case 3:
					xValues.add("快速道路"
							+ Utils.matrixingUnit(totalRoadLengthByAssetsType(segmentList)));
					colors.add(getResources().getColor(R.color.part3));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
				case 4:
					xValues.add("次干道"
							+ Utils.matrixingUnit(totalRoadLengthByAssetsType(segmentList)));
					colors.add(getResources().getColor(R.color.part4));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
				case 5:
					xValues.add("街坊路"
							+ Utils.matrixingUnit(totalRoadLengthByAssetsType(segmentList)));
					colors.add(getResources().getColor(R.color.green));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
			}
		}
	}

	/**
	 * Adds up getSegmentTotalLength over the list; each element must be a SegmentContract or the
	 * cast throws, and an empty list gives 0.
	 */
	private double totalRoadLengthByAssetsType(List<BaseEntity> list) {
		double allLength = 0;
		for (BaseEntity baseEntity : list) {
			SegmentContract contract = (SegmentContract) baseEntity;
			allLength = allLength + contract.getSegmentTotalLength();
		}
		return allLength;
	}

	private double totalTunnelLengthByAssetsType(List<BaseEntity> list) {
		double allLength = 0;
		for (BaseEntity baseEntity : list) {
			TunnelInfoContract contract = (TunnelInfoContract) baseEntity;
			allLength = allLength + contract.getTunnelLength();
		}
		return allLength;
	}

	/**
	 * Same pattern as the bridge filler, using the 条 unit and tunnel type codes 1 to 4.
	 */
	private void setTunnelChartValues(ArrayList<String> xValues,
									  ArrayList<Entry> yValues, ArrayList<Integer> colors,
									  int total, int assetsType) {
		List<BaseEntity> tunnelList = tunnelInfoContractDao
				.getCountByAssetsType(assetsType);
		int count = tunnelList.size();
		if (count > 0) {
			switch (assetsType) {
				case 1:
					xValues.add("特长隧道" + count + "条");
					colors.add(getResources().getColor(R.color.part1));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
				case 2:
					xValues.add("长隧道" + count + "条");
					colors.add(getResources().getColor(R.color.part2));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
				case 3:
					xValues.add("中隧道" + count + "条");
					colors.add(getResources().getColor(R.color.part3));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
				case 4:
					xValues.add("短隧道" + count + "条");
					colors.add(getResources().getColor(R.color.part4));
					yValues.add(new Entry((float) ((count * 1.0 / total) * 100),
							xValues.size() - 1));
					break;
			}
		}
	}

	/**
	 * Wraps the parallel lists into chart data. The data set label is empty, and colors apply to
	 * slices in the same order as the entries.
	 */
	private PieData getPieData(ArrayList<String> xValues,
							   ArrayList<Entry> yValues, ArrayList<Integer> colors) {
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setColors(colors);
		// 设置选中区块的偏移距离
		float px = 5 * (this.getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px);
		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}

	@Override
	public void onClick(View v) {
		// The sync button spins the icon and starts sync. The message button opens the message
		// list only if the user has any messages at all, according to getAllCount, and shows a
		// toast otherwise.
		switch (v.getId()) {
			case R.id.title_sync_layout:
				startAnimation();
				sync();
				break;
			case R.id.title_ring_layout:
				int count = messageDao.getAllCount(GetSysInfor.getInstance()
						.getUserName(this));
				if (count > 0) {
					startActivity(new Intent(getApplicationContext(),
							MessageListActivity.class));
				} else {
					Toast.makeText(getApplicationContext(), "当前无通知消息...",
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	private void startAnimation() {
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.sync_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the rotation at a steady speed instead of easing at each
		// turn.
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			syncImg.startAnimation(operatingAnim);
		}
	}

	/**
	 * Starts an upload service for each kind of daily report the current user has stored, skipping
	 * kinds with none, and then starts the general synchronization service unless one is already
	 * under way.
	 */
	private void sync() {
		List<BaseEntity> bridgeDReportList = bridgeDaliyReportsDao
				.get(GetSysInfor.getInstance().getUserName(this));
		if (bridgeDReportList.size() > 0) {
			Intent postBridgeDReportIntent = new Intent(this,
					PostBridgeReportService.class);
			postBridgeDReportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(postBridgeDReportIntent);
		}
		List<BaseEntity> roadDReportList = roadDaliyReportsDao
				.get(GetSysInfor.getInstance().getUserName(this));
		if (roadDReportList.size() > 0) {
			Intent postRoadDReportIntent = new Intent(this,
					PostRoadReportService.class);
			postRoadDReportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(postRoadDReportIntent);
		}
		List<BaseEntity> tunnelDReportList = tunnelDaliyReportsDao
				.get(GetSysInfor.getInstance().getUserName(this));
		if (tunnelDReportList.size() > 0) {
			Intent postTunnelDReportIntent = new Intent(this,
					PostTunnelReportService.class);
			postTunnelDReportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(postTunnelDReportIntent);
		}

		// A sync counts as under way only when the service check succeeds and the last progress
		// report was below 100. If the service is running but the last report was 100,
		// startService is called again, and Android delivers a new start command to the running
		// service.
		if (Utils.isServiceRunning(this) && isSyning) {
			Toast.makeText(this.getApplicationContext(), "同步正在进行中...",
					Toast.LENGTH_SHORT).show();
		} else {
			startService(new Intent(this, SynchronizationService.class));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls exit() and returns false. All other keys go to the base class.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Shows the title icons and builds a fresh syncHanler bound to this instance. It then asks
	 * that handler for an unread-count refresh and restarts the spin if Constant.IsSyncIng is
	 * still set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.ringLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.title_sync_layout).setVisibility(View.VISIBLE);
		syncImg.setVisibility(View.VISIBLE);
		// A new handler on each resume means the static field always points at one created during
		// the latest resume.
		syncHanler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						// Progress from 0 to 99 marks a sync in progress, and 100 or more marks it
						// finished. A negative value such as -1 sets isSyning to false but leaves
						// the icon spinning.
						int currentProgress = msg.arg1;
						if (currentProgress >= 0 && currentProgress < 100) {
							isSyning = true;
						} else {
							isSyning = false;
						}
						if (currentProgress >= 100) {
							// 关闭动画
							syncImg.clearAnimation();
							// Only the charts are rebuilt after a sync; the menu is not reloaded.
							handler.sendEmptyMessage(0);
						}
						break;
					case 1:
						// The badge shows getCount for the current user, capped as text: 150 shows
						// 99+, 7 shows 7, and 0 hides the badge.
						int count = messageDao.getCount(GetSysInfor.getInstance()
								.getUserName(MainActivity.this));
						if (count > 0) {
							countMsgTxt.setVisibility(View.VISIBLE);
							if (count > 99) {
								countMsgTxt.setText("99+");
							} else {
								countMsgTxt.setText(count + "");
							}
						} else {
							countMsgTxt.setVisibility(View.GONE);
						}
						break;
				}
			}
		};
		syncHanler.sendEmptyMessage(1);
		// 同步仍在进行时恢复同步动画
		if (Constant.IsSyncIng) {
			startAnimation();
		}
		// Starts the analytics page and session timing that onPause ends.
		MobclickAgent.onPageStart("MainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Created at field initialisation on the main thread, so its messages run on the UI thread.
	 * Message 0 rebuilds the chart pager, and message 1 loads the function list into the menu
	 * adapter and refreshes the grid.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					setViewPagerChart();
					break;
				case 1:
					List<BaseEntity> baseLists = functionDao.get();
					menuAdapter.addDataToList(baseLists);
					menuAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	/**
	 * Moves the selected state from the old dot to the new one; this works because the dots and
	 * pages are built in the same loop with the same indexes.
	 */
	@Override
	public void onPageSelected(int position) {
		tagPanel.getChildAt(selectedIndex).setSelected(false);
		tagPanel.getChildAt(position).setSelected(true);
		selectedIndex = position;
	}

	/**
	 * Required by the page listener interface; scroll state changes need no handling.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Required by the page listener interface; intermediate scroll offsets need no handling.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

}
