package com.ef.service.engineer.activity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.ef.service.engineer.activity.MyGridView;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.adapter.GridViewAdapter;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.test.BusRouteOverlay;
import com.ef.service.engineer.activity.util.AMapUtil;
import com.ef.service.engineer.activity.util.MyOrientationListener;
import com.ef.service.engineer.activity.util.NetUtil;
import com.ef.service.engineer.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高德地图路径规划 传递终点目的地经纬度字符串 dlat dlng 维度 和经度
 */
public class AmapTestActivity extends Activity implements CompoundButton.OnCheckedChangeListener, RouteSearch.OnRouteSearchListener, AMapLocationListener, AMapNaviListener, View.OnClickListener {
	/**
	 * 模块名称
	 */
	private final static String TAG = "AmapTestActivity";

	//起点终点从上一级获取，存放在intent bundle中 测试读取
	public String dlat; // 目的地纬度字符串数据
	public String dlng; // 目的地经度字符串数据

	private final static String LOCTION_CITY = "location";
	public static final int SEARCH_REQUEST = 22;

	/**
	 * 数据全局变量
	 */
	private AMap mAmap;
	private MapView mMapView;
	private LatLng myLatLng; // 最近一次定位坐标信息
	private LatLng targetLatLng; // 目的地坐标信息
	/*起点和终点坐标集合，指没有途径地*/
	private List<NaviLatLng> start = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> end = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> way = new ArrayList<NaviLatLng>();
	/*最近一次选中的路线*/
	List<AMapNaviPath> choosePath = new ArrayList<>();
	private int chooseItem = -1;
	/*Util*/
	private MyOrientationListener myOrientationListener; // 自定义方向监听器
	private MyLocationStyle myLocationStyle; // 自定义模式
	/*进度条*/
	ProgressDialog mDialog;

	//定位
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mLocationClient; // 定位监听
	private AMapLocationClientOption mLocationOption; // 定位管理
	//多路径规划
	private AMapNavi mAMapNavi; // 导航
	private List<AMapNaviPath> mPaths = new ArrayList<>(); // 每条路径上的信息
	private List<String> gridViewShow = new ArrayList<>(); // gridview显示列表
	private MyGridView mGridView; // 显示路径信息
	private GridViewAdapter mGridViewAdapter; // gridview适配器
	private SparseArray<MyRouteOverLay> mDrivingRouteOverlays = new SparseArray<MyRouteOverLay>(); // map
	CheckBox congestion;
	CheckBox cost;
	CheckBox hightspeed;
	CheckBox avoidhightspeed;
	Button gpsnavi;
	Button emulatornavi;
	private boolean isAvoidhightspeed = false; // 是否避免高速
	private boolean isCost = false; // 是否避免收费
	private boolean isHightspeed = false; // 是否需要高速最优
	private boolean isCongestion = false; // 是否需要拥堵最优

	//公交定义区
	private BusPath chooseBusPath; // 最用一次选中的公交路线
	RouteSearch.BusRouteQuery mBusRouteQuery;
	RouteSearch mRouteSearch;
	BusRouteResult busRouteResult;
	SparseArray<BusRouteOverlay> mBusRouteOverlays = new SparseArray<BusRouteOverlay>();

	//界面定义区
	LinearLayout setting_list;
	private ImageView mbus, mdriver, mrun; // 导航方式
	private ImageView mButton; // 定位
	private int transport = BY_CAR; // 默认为开车
	private String myLocationCity; // 当前位置城市
	private TextView toNavi;
	private TextView search; // 搜索目的地

	/*传递参数*/
	private static final int BY_BUS = 12; // 乘坐公交
	private static final int BY_CAR = 15; // 开车
	private static final int BY_RUN = 18; // 步行

	//======================================================回调接口====================================================
	//========================================================回调接口==================================================
	//========================================================回调接口==================================================
	//========================================================回调接口==================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rest_calculate_modi);
		//接收不同人员发送过来的消息
		Intent intent = AmapTestActivity.this.getIntent();
		Bundle bundle = intent.getBundleExtra("enInfo");
		dlat = bundle.getString("dlat");
		dlng = bundle.getString("dlng");
		Log.d(TAG, "onCreate: " + dlat + "   " + dlng);
		// The screen needs destination coordinates. If either is missing, it shows a message and
		// finishes before any view or map is set up. The strings must parse as doubles.
		if (!TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlng)){
		//填充数据，目的地位置信息
		targetLatLng = new LatLng(Double.parseDouble(dlat), Double.parseDouble(dlng));

		// The destination is read a second time from the same bundle, and this value overrides the
		// one set just above.
		Bundle locationBundle = getIntent().getBundleExtra("enInfo");
		if (locationBundle != null) {
			targetLatLng = new LatLng(Double.parseDouble(locationBundle.getString("dlat")), Double.parseDouble(locationBundle
					.getString("dlng")));
		}
		// The MapView must receive onCreate with the saved state before getMap. Its onResume,
		// onPause, onSaveInstanceState and onDestroy are forwarded below.
		if (mMapView == null) {
			mMapView = (MapView) this.findViewById(R.id.navi_view);
			mMapView.onCreate(savedInstanceState);
		}
		if (mAmap == null) {
			mAmap = mMapView.getMap(); // 获得地图
		}
		initView();
		initLocation(); // 初始化
		setUpMap(); // 地图设置
		click(); // 控件点击
		}else {
			ToastUtil.show(AmapTestActivity.this, "目的地坐标为空");
			AmapTestActivity.this.finish();
		}
	}



	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 6.0以后必要权限请求定位
	 *
	 * @param requestCode  请求代码
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1000 is checked with two results. Indices 0 and 1 are read, so a grant
		// array with fewer than two entries would throw. Denying either permission closes the
		// activity. Granting both starts location only if it has not started yet.
		if (requestCode == 1000) {
			if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				//用户拒绝定位权限
				Toast.makeText(this, "你拒绝了定位权限，会导致定位导航功能不可用，你可以去设置界面开启相关权限", Toast.LENGTH_SHORT).show();
				this.finish();
			} else if(grantResults[1] == PackageManager.PERMISSION_DENIED){
				Toast.makeText(this, "你拒绝了定位权限，会导致定位导航功能不可用，你可以去设置界面开启相关权限", Toast.LENGTH_SHORT).show();
				this.finish();
			}else {
				initLocation();
			}

		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// This guard makes initialisation run once. It is called both from onCreate and after
		// permissions are granted, and a second call does nothing.
		if (mLocationClient == null) {
			showDialog("定位中",false);
			//初始化定位
			mLocationClient = new AMapLocationClient(this);
			//初始化定位参数
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mLocationClient.setLocationListener(this);
			//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置优先返回最近的高精度定位结果
			mLocationOption.setOnceLocationLatest(true);
			//设置是否允许模拟位置,默认为false，不允许模拟位置
			mLocationOption.setMockEnable(false);
			//给定位客户端对象设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			//启动定位
			mLocationClient.startLocation();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		congestion = (CheckBox) findViewById(R.id.congestion);
		cost = (CheckBox) findViewById(R.id.cost);
		hightspeed = (CheckBox) findViewById(R.id.hightspeed);
		avoidhightspeed = (CheckBox) findViewById(R.id.avoidhightspeed);
		setting_list = (LinearLayout) findViewById(R.id.setting_list);
		gpsnavi = (Button) findViewById(R.id.gpsnavi);
		emulatornavi = (Button) findViewById(R.id.emulatornavi);
		search = (TextView) findViewById(R.id.imgbtn_search);
		mGridView = (MyGridView) findViewById(R.id.gridview);
		mGridViewAdapter = new GridViewAdapter(AmapTestActivity.this, gridViewShow);
		mGridView.setAdapter(mGridViewAdapter);
		toNavi = (TextView) findViewById(R.id.goto_navi);
		mbus = (ImageView) findViewById(R.id.by_bus);
		mdriver = (ImageView) findViewById(R.id.by_driver);
		mrun = (ImageView) findViewById(R.id.by_run);
		mButton = (ImageView) findViewById(R.id.auto_location);
	}

	/**
	 * 地图设置
	 */
	private void setUpMap() {

		// 移动到目的地
		if (targetLatLng != null) {
			mAmap.moveCamera(CameraUpdateFactory.newLatLng(targetLatLng));
			mAmap.moveCamera(CameraUpdateFactory.zoomTo(18));
		}

		// 设置自定义定位蓝点
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细

		UiSettings uiSettings = mAmap.getUiSettings();
		uiSettings.setCompassEnabled(false); // 关闭指南针
		uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER); // 设置缩放按钮位置
		mAmap.setMyLocationEnabled(true);
		mAmap.setMyLocationStyle(myLocationStyle); // 设置样式
		mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE); // 地图跟踪位置
		// The navigator is a shared instance. This activity registers as its listener here and in
		// calculateRoute, and unregisters in onDestroy.
		mAMapNavi = AMapNavi.getInstance(this);
		mAMapNavi.addAMapNaviListener(this); //导航

		//路径规划
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
	}

	/**
	 * 点击控制
	 */
	private void click() {
		congestion.setOnCheckedChangeListener(this);
		cost.setOnCheckedChangeListener(this);
		hightspeed.setOnCheckedChangeListener(this);
		avoidhightspeed.setOnCheckedChangeListener(this);
		mbus.setOnClickListener(this);
		mrun.setOnClickListener(this);
		mdriver.setOnClickListener(this);
		myOrientationListener = new MyOrientationListener(this);
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

					@Override
					public void onOrientationChanged(float x) {
						mAmap.setMyLocationRotateAngle(x);
					}
				});
		toNavi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Before the first fix, or before a bus path is drawn, there is nothing to open yet.
				if (myLatLng == null) {
					Toast.makeText(AmapTestActivity.this, "定位数据未正确获取", Toast.LENGTH_SHORT).show();
					return;
				}
				if (transport == BY_BUS && chooseBusPath == null) {
					ToastUtil.show(AmapTestActivity.this, R.string.no_result);
					return;
				}
				if (transport == BY_BUS) {
					intent = new Intent(AmapTestActivity.this, BusRouteActivity.class);
					// The bus steps are handed over through a static field on the application, and
					// only the summary numbers go in the bundle. This needs a chosen bus path,
					// which is set once drawBusRoutes has run.
					JyEngineerApplication.busSteps = chooseBusPath.getSteps();
					Bundle bundle = new Bundle();
					bundle.putLong("time", chooseBusPath.getDuration());
					bundle.putFloat("distance", chooseBusPath.getDistance());
					bundle.putFloat("walkdistance", chooseBusPath.getWalkDistance());
					bundle.putFloat("busdistance", chooseBusPath.getBusDistance());
					intent.putExtra("stepb", bundle);
				} else {
					intent = new Intent(AmapTestActivity.this, RouteNaviActivity.class);
					Bundle bundle = new Bundle();
					// Car and walk navigation receive start and end as longitude and latitude
					// strings. Both the current fix and the destination must be known.
					bundle.putString("slg", String.valueOf(myLatLng.longitude));
					bundle.putString("slt", String.valueOf(myLatLng.latitude));
					bundle.putString("elg", String.valueOf(targetLatLng.longitude));
					bundle.putString("elt", String.valueOf(targetLatLng.latitude));
					intent.putExtra("lct", bundle);
					intent.putExtra("gps", true);
				}
				startActivity(intent);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mGridViewAdapter.setChooseItem(position); // 状态刷新
				mGridViewAdapter.notifyDataSetChanged();
				// chooseItem records the grid position. Bus mode redraws only that path from the
				// stored result, while car and walk replace choosePath with the one path at that
				// position.
				chooseItem = position;
				if (transport == BY_BUS) {
					// 重绘
					if (busRouteResult != null) {
						drawBusRoutes(busRouteResult, position);
						chooseBusPath = busRouteResult.getPaths().get(position);
					}
				} else {
					choosePath.clear();
					choosePath.add(mPaths.get(position));
					drawRoutes(choosePath);
					// The navigator's own id of the path at this position is selected; its ids need
					// not match grid positions.
					for (Map.Entry<Integer, AMapNaviPath> entry : mAMapNavi.getNaviPaths().entrySet()) {
						if (entry.getValue() == mPaths.get(position)) {
							mAMapNavi.selectRouteId(entry.getKey());
						}
					}
				}
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AmapTestActivity.this, SearchActivity.class);
				intent.putExtra(LOCTION_CITY, myLocationCity);
				startActivityForResult(intent, SEARCH_REQUEST);
			}
		});

		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLocationClient != null) {
					showDialog("定位中",false);
					mLocationClient.startLocation();
				}
			}
		});
		// Orientation updates rotate the location marker. The listener starts once the click
		// handlers are in place.
		myOrientationListener.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("mytag", "onActivityResult: " + requestCode + "   *****-->" + resultCode);
		switch (requestCode) {
			case SEARCH_REQUEST:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// A search result replaces the destination and clears the map before
						// replanning. The switch falls through into default, which only breaks.
						targetLatLng = AMapUtil.convertToLatLng(bundle.getDoubleArray("doubles"));
						mAmap.clear();
						calculateRoute();
					}
				}
			default:
				break;
		}
	}

	//======================================================自定义标注====================================================
	//========================================================自定义标注==================================================
	//========================================================自定义标注==================================================
	//========================================================自定义标注==================================================

	public void addMarker() {
		// 添加两个标注
		MarkerOptions myMarkerOption = new MarkerOptions();
		myMarkerOption.position(myLatLng);
		myMarkerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		mAmap.addMarker(myMarkerOption);
		MarkerOptions targetMarkerOption = new MarkerOptions();
		targetMarkerOption.position(targetLatLng);
		targetMarkerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_24dp));
		mAmap.addMarker(targetMarkerOption);
	}

	//======================================================功能函数====================================================
	//========================================================功能函数==================================================
	//========================================================功能函数==================================================
	//========================================================功能函数==================================================
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	/**
	 * 进度条显示
	 *
	 * @param info
	 * @param cancelable
	 */
	public void showDialog(String info, boolean cancelable) {
		// One dialog is reused. A dialog that is showing is dismissed first, so a new message
		// replaces it rather than stacking.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage(info);
		mDialog.setCanceledOnTouchOutside(cancelable);
		mDialog.show();
	}

	/**
	 * 取消进度条
	 */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	//======================================================控件点击====================================================
	//========================================================控件点击==================================================
	//========================================================控件点击==================================================
	//========================================================控件点击==================================================

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

			case R.id.avoidhightspeed:
				// In bus mode the four options are made mutually exclusive by unchecking the
				// others. Each setChecked(false) that changes state fires this listener again and
				// triggers another calculateRoute. In car mode several options may be combined,
				// and conflicting pairs are rejected in calculateRoute.
				if (isChecked && transport == BY_BUS) {
					congestion.setChecked(false);
					cost.setChecked(false);
					hightspeed.setChecked(false);
				}
				isAvoidhightspeed = isChecked;
				// The adapter selection is reset so that no stale route stays highlighted while a
				// new calculation is pending.
				mGridViewAdapter.setChooseItem(-1);
				calculateRoute();
				break;
			case R.id.congestion:
				if (isChecked && transport == BY_BUS) {
					avoidhightspeed.setChecked(false);
					cost.setChecked(false);
					hightspeed.setChecked(false);
				}
				isCongestion = isChecked;
				mGridViewAdapter.setChooseItem(-1);
				calculateRoute();
				break;
			case R.id.cost:
				if (isChecked && transport == BY_BUS) {
					avoidhightspeed.setChecked(false);
					congestion.setChecked(false);
					hightspeed.setChecked(false);
				}
				isCost = isChecked;
				mGridViewAdapter.setChooseItem(-1);
				calculateRoute();
				break;
			case R.id.hightspeed:
				if (isChecked && transport == BY_BUS) {
					avoidhightspeed.setChecked(false);
					cost.setChecked(false);
					congestion.setChecked(false);
				}
				isHightspeed = isChecked;
				mGridViewAdapter.setChooseItem(-1);
				calculateRoute();
				break;
			default:
				break;
		}
	}

	//======================================================重写回调函数====================================================
	//========================================================重写回调函数==================================================
	//========================================================重写回调函数==================================================
	//========================================================重写回调函数==================================================
	@Override
	public void onBusRouteSearched(BusRouteResult result, int i) {
		dealBusRouteResult(result, i);
		dismissDialog();
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int i) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int i) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		dismissDialog();
		// An error code of 0 means the fix succeeded. Any other code, or a null location, leaves
		// myLatLng at its previous value.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			myLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			myLocationCity = amapLocation.getCity();

			// mListener is never assigned in this class, so the camera is always moved to the fix
			// at zoom 18.
			if (mListener != null) {
				mListener.onLocationChanged(amapLocation);
			} else {
				//移动位置
				mAmap.moveCamera(CameraUpdateFactory.newLatLng(myLatLng));
				mAmap.moveCamera(CameraUpdateFactory.zoomTo(18));
			}
			// Each successful fix replans the route for the current transport mode. That includes
			// fixes requested by the relocate button.
			calculateRoute(); // 路径规划
		} else {
			Toast.makeText(this, "定位失败，请注意检查是否连接到网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}


	/**
	 * 清除数据
	 */
	private void clearRoute() {
		// AMap.clear removes every overlay, including markers and bus overlays, but
		// mBusRouteOverlays is not emptied here.
		mAmap.clear();// 清理地图上的所有覆盖物
		mDrivingRouteOverlays.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("mytag", "onDestroy: -->" + "地图界面销毁");
		if (mAMapNavi != null) {
			mAMapNavi.removeAMapNaviListener(this);
		}
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		if (myOrientationListener != null) {
			((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(myOrientationListener);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	@Override
	public void onInitNaviFailure() {
		Log.d(TAG, "onInitNaviFailure: ");
	}

	@Override
	public void onInitNaviSuccess() {
		Log.d(TAG, "onInitNaviSuccess: ");
	}

	@Override
	public void onStartNavi(int i) {
		Log.d(TAG, "onStartNavi: ");
	}

	@Override
	public void onTrafficStatusUpdate() {
		Log.d(TAG, "onTrafficStatusUpdate: ");
	}

	@Override
	public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
		Log.d(TAG, "onLocationChange: ");
	}

	@Override
	public void onGetNavigationText(int i, String s) {
		Log.d(TAG, "onGetNavigationText: ");
	}

	@Override
	public void onEndEmulatorNavi() {
		Log.d(TAG, "onEndEmulatorNavi: ");
	}

	@Override
	public void onArriveDestination() {
		Log.d(TAG, "onArriveDestination: ");
	}

	@Override
	public void onCalculateRouteSuccess() {
		// For a single-route result, the list, paths and choice are all rebuilt around the one
		// path the navigator returns.
		mDrivingRouteOverlays.clear();
		AMapNaviPath aMapNaviPath = mAMapNavi.getNaviPath();
		dismissDialog();
		mPaths.clear();
		gridViewShow.clear();
		// Length is in metres and shown in kilometres, for example 12500 gives "12.5公里". Time is
		// formatted by fromateTime.
		gridViewShow.add("全程约" + aMapNaviPath.getAllLength() / 1000f + "公里,\n预计" + fromateTime(aMapNaviPath.getAllTime()));
		mPaths.add(aMapNaviPath);
		drawRoutes(mPaths);
		mGridViewAdapter.notifyDataSetChanged();
		choosePath.clear();
		choosePath.add(aMapNaviPath);
	}

	@Override
	public void onCalculateRouteFailure(int i) {
		Log.d(TAG, "onCalculateRouteFailure: ");
		dismissDialog();
	}

	@Override
	public void onReCalculateRouteForYaw() {
		Log.d(TAG, "onReCalculateRouteForYaw: ");
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		Log.d(TAG, "onReCalculateRouteForTrafficJam: ");
	}

	@Override
	public void onArrivedWayPoint(int i) {
		Log.d(TAG, "onArrivedWayPoint: ");
	}

	@Override
	public void onGpsOpenStatus(boolean b) {
		Log.d(TAG, "onGpsOpenStatus: ");
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
		Log.d(TAG, "onNaviInfoUpdated: ");
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {
		Log.d(TAG, "onNaviInfoUpdate: ");
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
		Log.d(TAG, "OnUpdateTrafficFacility: ");
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
		Log.d(TAG, "OnUpdateTrafficFacility: ");
	}

	@Override
	public void showCross(AMapNaviCross aMapNaviCross) {
		Log.d(TAG, "showCross: ");
	}

	@Override
	public void hideCross() {
		Log.d(TAG, "hideCross: ");
	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
		Log.d(TAG, "showLaneInfo: ");
	}

	@Override
	public void hideLaneInfo() {
		Log.d(TAG, "hideLaneInfo: ");
	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int[] ints) {
		dismissDialog();
		Log.d("mytag", "onCalculateMultipleRoutesSuccess: ---<>" + ints.length);
		// Each entry of ints is a route id and a key into getNaviPaths. mPaths and gridViewShow
		// are filled in the same order, so grid position i maps to mPaths.get(i). The first route
		// is preselected as the current choice.
		HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
		mPaths.clear();
		gridViewShow.clear();
		for (int i = 0; i < ints.length; i++) {
			AMapNaviPath path = paths.get(ints[i]);
			mPaths.add(path);
			gridViewShow.add("全程约" + path.getAllLength() / 1000f + "公里,\n预计" + fromateTime(path.getAllTime()));
		}
		drawRoutes(mPaths);
		choosePath.clear();
		choosePath.add(mPaths.get(0));
		mGridViewAdapter.notifyDataSetChanged();

	}

	@Override
	public void notifyParallelRoad(int i) {
		Log.d(TAG, "notifyParallelRoad: ");
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
		Log.d(TAG, "OnUpdateTrafficFacility: ");
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
		Log.d(TAG, "updateAimlessModeStatistics: ");
	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
		Log.d(TAG, "updateAimlessModeCongestionInfo: ");
	}

	//======================================================控件的实现====================================================
	//========================================================控件的实现==================================================
	//========================================================控件的实现=================================================
	//========================================================控件的实现=================================================

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.by_bus:
				transport = BY_BUS;
				mbus.setImageResource(R.drawable.ic_directions_bus_blue_24dp);
				mdriver.setImageResource(R.drawable.ic_directions_car_black_24dp);
				mrun.setImageResource(R.drawable.ic_directions_run_black_24dp);
				toNavi.setText("去看详细信息");
				setting_list.setVisibility(View.VISIBLE);
				congestion.setText("最少换乘");
				avoidhightspeed.setText("最快捷");
				cost.setText("最少步行");
				hightspeed.setText("不乘地铁");
				mGridViewAdapter.setChooseItem(-1);
				calculateRoute();
				break;
			case R.id.by_driver:
				transport = BY_CAR;
				mbus.setImageResource(R.drawable.ic_directions_bus_black_24dp);
				mdriver.setImageResource(R.drawable.ic_directions_car_blue_24dp);
				mrun.setImageResource(R.drawable.ic_directions_run_black_24dp);
				toNavi.setText("启动导航");
				setting_list.setVisibility(View.VISIBLE);
				mGridViewAdapter.setChooseItem(-1);
				congestion.setText("躲避拥堵");
				avoidhightspeed.setText("不走高速");
				cost.setText("躲避收费");
				hightspeed.setText("高速优先");
				calculateRoute();
				break;
			case R.id.by_run:
				transport = BY_RUN;
				mbus.setImageResource(R.drawable.ic_directions_bus_black_24dp);
				mdriver.setImageResource(R.drawable.ic_directions_car_black_24dp);
				mrun.setImageResource(R.drawable.ic_directions_run_blue_24dp);
				toNavi.setText("启动导航");
				setting_list.setVisibility(View.GONE);
				mGridViewAdapter.setChooseItem(-1);
				calculateRoute();
				break;
		}

	}

	//======================================================绘制路径====================================================
	//========================================================绘制路径===, =================================================
	//========================================================绘制路径===, =================================================
	//========================================================绘制路径===, =================================================

	/**
	 * 多路径绘制
	 *
	 * @param naviPaths
	 */
	private void drawRoutes(List<AMapNaviPath> naviPaths) {
		dismissDialog();
		clearRoute();
		// The tilt is reset before overlays are added. Each overlay zooms to its own span, so the
		// last drawn path decides the final view.
		mAmap.moveCamera(CameraUpdateFactory.changeTilt(0));
		for (int i = 0; i < naviPaths.size(); i++) {
			MyRouteOverLay myRouteOverLay = new MyRouteOverLay(mAmap, naviPaths.get(i),
					AmapTestActivity.this);
			myRouteOverLay.setTransparency(0.8f);
			myRouteOverLay.setTrafficLine(true);
			myRouteOverLay.zoomToSpan();
			myRouteOverLay.addToMap();
			// The overlays are keyed by their index in naviPaths. clearRoute empties this map
			// together with the map's overlays.
			mDrivingRouteOverlays.put(i, myRouteOverLay);
		}
	}

	/**
	 * 公交路径绘制
	 *
	 * @param result
	 * @param chooseItem
	 */
	private void drawBusRoutes(BusRouteResult result, int chooseItem) {
		dismissDialog();
		clearRoute();
		// A result without paths draws nothing and empties the list.
		List<BusPath> paths = result != null && result.getPaths() != null ? result.getPaths() : new ArrayList<BusPath>();
		gridViewShow.clear();
		// At most the first three bus paths are listed. With chooseItem == -1 every listed path is
		// drawn and the first becomes the chosen path. Otherwise only the path at chooseItem is
		// drawn, but the grid text is rebuilt for all listed paths.
		for (int i = 0; i < paths.size() && i < 3; i++) {
			BusRouteOverlay busRouteOverlay = null;
			if (chooseItem == -1) {
				busRouteOverlay = new BusRouteOverlay(this, mAmap, paths.get(i),
						AMapUtil.convertToLatLonPoint(myLatLng),
						AMapUtil.convertToLatLonPoint(targetLatLng));
				chooseBusPath = paths.get(0);
			} else {
				if (chooseItem == i) {
					busRouteOverlay = new BusRouteOverlay(this, mAmap, paths.get(i),
							AMapUtil.convertToLatLonPoint(myLatLng),
							AMapUtil.convertToLatLonPoint(targetLatLng));
				}
			}
			if (busRouteOverlay != null) {
				busRouteOverlay.zoomToSpan();
				// removeFromMap is called before addToMap, so an overlay is added only once.
				busRouteOverlay.removeFromMap();
				busRouteOverlay.setNodeIconVisibility(false);
				busRouteOverlay.addToMap();
				mBusRouteOverlays.put(i, busRouteOverlay);
			}
			String item = updateString(result.getPaths().get(i).getSteps());
			// getBusDistance is divided by the integer 1000, while walking distance is shown in
			// metres as returned.
			gridViewShow.add(item + "\n全程约" + paths.get(i).getBusDistance() / 1000 + "公里，\n步行" + paths.get(i).getWalkDistance() + "米");
		}
		mGridViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示列表
	 *
	 * @param bustep
	 * @return 以“/”连接的线路名称
	 */
	private String updateString(List<BusStep> bustep) {

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < bustep.size(); i++) {
			List<RouteBusLineItem> busLines = bustep.get(i).getBusLines();
			if (busLines != null && busLines.size() > 0) {
				for (int j = 0; j < busLines.size(); j++) {
					String busLineName = busLines.get(j).getBusLineName();
					Log.d(TAG, "updateString: >>>>>" + busLineName);
					// Only the text before the first "(" of each line name is kept. For example
					// "12路(A站--B站)" becomes "12路". Each name is followed by "/", and the final one
					// is removed below.
					stringBuilder.append(busLines.get(j).getBusLineName().split("\\(")[0]);
					stringBuilder.append("/");
				}
			}
			RouteRailwayItem routeRailwayItem = bustep.get(i).getRailway();
			// Only the first alternative name of a railway step is used, and steps with an empty
			// alternative list add nothing.
			if (routeRailwayItem != null && routeRailwayItem.getAlters().size() > 0) {
				String name = routeRailwayItem.getAlters().get(0).getName();
				Log.d(TAG, "updateString: >>>>>" + name);

				stringBuilder.append(routeRailwayItem.getAlters().get(0).getName().split("\\(")[0]);
				stringBuilder.append("/");
			}
		}

		// 去掉末尾多余的“/”
		if (stringBuilder.length() > 0) {
			// This removes the trailing "/" left by the loop. An empty builder is left unchanged,
			// so a path with no bus or rail lines yields an empty string.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		return stringBuilder.toString();
	}

	/**************************************************************/
	/************************ 辅助类函数 ****************************/
	/**************************************************************/

	private void dealBusRouteResult(BusRouteResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				// busRouteResult only keeps a result that has at least one path, so grid clicks in
				// bus mode redraw from the last non-empty search.
				if (result.getPaths().size() > 0) {
					busRouteResult = result;
				} else {
					ToastUtil.show(AmapTestActivity.this, R.string.no_result);
				}
			} else {
				ToastUtil.show(AmapTestActivity.this, R.string.no_result);
			}
			mBusRouteOverlays.clear();
			// This redraw runs on every successful response code, including the no-result
			// branches, which leave the list empty.
			drawBusRoutes(result, -1); // 需要重绘
		}
	}

	/**
	 * 计算路径
	 */
	private void calculateRoute() {
		// 网络检查
		if (!NetUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		if (myLatLng == null) {
			//重新定位
			Toast.makeText(this, "定位数据未正确获取", Toast.LENGTH_SHORT).show();
			return;
		}
		// 设置起点
		NaviLatLng naviLatLng = new NaviLatLng(myLatLng.latitude, myLatLng.longitude);
		start.clear();
		start.add(naviLatLng);
		// The navigator reference is dropped and then fetched again from AMapNavi.getInstance
		// below, which registers this activity as a listener once more. Route results for car and
		// walk arrive through the AMapNaviListener callbacks on this object.
		mAMapNavi = null; // 清空导航数据
		// 设置终点
		end.clear();
		NaviLatLng targetNaviLatLng = new NaviLatLng(targetLatLng.latitude, targetLatLng.longitude);
		end.add(targetNaviLatLng);
		if (mAMapNavi == null) {
			mAMapNavi = AMapNavi.getInstance(this);
			mAMapNavi.addAMapNaviListener(this);
		}
		if (transport == BY_CAR) {
			// These option pairs cannot be combined for driving. The check returns before any
			// dialog is shown or a request is made, so the previous routes stay on the map.
			if (isAvoidhightspeed && isHightspeed) {
				Toast.makeText(getApplicationContext(), "不走高速与高速优先不能同时选择.", Toast.LENGTH_LONG).show();
				return;
			}
			if (isCost && isHightspeed) {
				Toast.makeText(getApplicationContext(), "高速优先与避免收费不能同时选择.", Toast.LENGTH_LONG).show();
				return;
			}
			if (targetLatLng == null) {
				Toast.makeText(getApplicationContext(), "没有获取到正确的目的地坐标.", Toast.LENGTH_LONG).show();
				return;
			}
			showDialog("数据获取中",false);

			calculateDriverRoute();
		} else if (transport == BY_RUN) {
			clearRoute();

			// 超过15KM不规划走路路线
			if (AMapUtils.calculateLineDistance(myLatLng, targetLatLng) > 15000) {
				Toast.makeText(this, "未能获取到相关路径", Toast.LENGTH_SHORT).show();
				gridViewShow.clear();
				addMarker();  // 添加上起点，终点标注
				mGridViewAdapter.notifyDataSetChanged();
			} else {
				showDialog("数据获取中",false);
				mAMapNavi.calculateWalkRoute(naviLatLng, targetNaviLatLng);
			}
		} else if (transport == BY_BUS) {
			showDialog("数据获取中",false);
			calculateBusRoute();
		}

	}

	/**
	 * 计算自驾路径
	 */
	private void calculateDriverRoute() {
		int strategyFlag = 0;
		try {
			// 再次强调，最后一个参数为true时代表多路径，否则代表单路径
			strategyFlag = mAMapNavi.strategyConvert(isCongestion, isAvoidhightspeed, isCost, isHightspeed, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (strategyFlag >= 0) {
			mAMapNavi.calculateDriveRoute(start, end, way, strategyFlag);
		}
	}

	/**
	 * 计算公交路径
	 */
	private void calculateBusRoute() {
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				AMapUtil.convertToLatLonPoint(myLatLng), AMapUtil.convertToLatLonPoint(targetLatLng));
		int busMode = getBusMode();
		// 第一步，创建路径计算的搜索条件
		mBusRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, busMode, myLocationCity, 0);
		// 第三步：设置完公交路径的搜索条件开始搜索
		mRouteSearch.calculateBusRouteAsyn(mBusRouteQuery);
	}

	/**
	 * 获得公交查询信息
	 *
	 * @return
	 */
	private int getBusMode() {
		// Only one bus mode can apply. The checkboxes are checked in this fixed order, and the
		// first one that is checked wins. With none checked, BusSaveMoney is used. In bus mode the
		// checkbox labels are changed in onClick, so these IDs no longer mean their car-mode
		// names.
		if (congestion.isChecked()) {
			return RouteSearch.BusLeaseChange;
		} else if (avoidhightspeed.isChecked()) {
			return RouteSearch.BusDefault;
		} else if (cost.isChecked()) {
			return RouteSearch.BusLeaseWalk;
		} else if (hightspeed.isChecked()) {
			return RouteSearch.BusNoSubway;
		}
		return RouteSearch.BusSaveMoney;
	}

	/**
	 * 将秒数转为时间表示
	 */
	private String fromateTime(long seconds) {
		// The argument is a count of seconds. Above one hour it is shown as hours
		// and minutes, for example 5400 becomes 90 minutes and then "1小时30分". Exactly 3600 takes
		// the else branch and shows "60分". Leftover seconds are dropped by integer division, so 59
		// shows as "0分".
		if (seconds > 3600) {
			seconds = seconds / 60;
			long hour = seconds / 60;
			long minuter = seconds % 60;
			return hour + "小时" + minuter + "分";
		} else {
			seconds = seconds / 60;
			return seconds + "分";
		}
	}

	/**
	 * 未能获得路径
	 */
	public void hideGridview() {
		Toast.makeText(this, "没有获取到规划路径", Toast.LENGTH_SHORT).show();
		mGridView.setVisibility(View.GONE);
	}

	/**
	 * 显示GridView
	 */
	public void showGrideView() {
		mGridView.setVisibility(View.VISIBLE);
	}
}
