package cn.jalmenia.dgdj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.event.EventPoster;
import cn.jalmenia.dgdj.util.CoordinateUtils;
import cn.jalmenia.dgdj.util.GeoUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.tencent.b.b;
import com.tencent.c.a.d;
import com.tencent.c.a.e;
import com.tencent.mapsdk.raster.model.c;
import com.tencent.mapsdk.raster.model.h;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.g;

/**
 * 地图
 */
public class TxMapActivity extends MapActivity implements d, g.d {

	private MapView mapView;
	private g map;
	private com.tencent.mapsdk.raster.model.g locationMarker;
	private c accuracyCircle;
	private e locator;
	private com.tencent.c.a.c lastLocation;
	private String locationText;

	private TextView statusView;

	b helper = new b(this);

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// Must run before locator setup in onCreate; the location callback below uses mapView and
		// map without null checks.
		mapView = (MapView) findViewById(R.id.mapviewOverlay);
		map = mapView.getMap();
		map.a(14);
		map.a(this);
	}

	/**
	 * Paired with stopLocating(): started in onResume and stopped in onPause, so updates only
	 * arrive while this screen is in the foreground.
	 */
	private void startLocating() {
		com.tencent.c.a.g request = com.tencent.c.a.g.a();
		request.a(5000L);
		locator.a(request, this);

		// Kept so each fix can show the request it came from on the status line.
		locationText = request.toString()
				+ ", 坐标系=" + CoordinateUtils.coordinateTypeName(locator.a());
	}

	private void stopLocating() {
		locator.a((d) this);
	}

	/**
	 * Only error code 0 updates anything; any other code leaves the marker, circle and status text
	 * as they were.
	 */
	@Override
	public void a(com.tencent.c.a.c location, int error,
						  String msg) {
		// 0 means the location was obtained successfully
		if (error == 0) {
			lastLocation = location;

			if (lastLocation != null) {
				mapView.getController()
						.a(GeoUtils.toGeoPoint(lastLocation));
			}

			StringBuilder sb = new StringBuilder();
			sb.append("定位参数=").append(locationText).append("\n");
			sb.append("(纬度=").append(location.b()).append(",经度=").append(location.c()).append(",精度=").append(location.d()).append("), 来源=")
					.append(location.a()).append(", 地址=")
					.append(location.e());

			com.tencent.mapsdk.raster.model.e llPoint = new com.tencent.mapsdk.raster.model.e(location.b(), location.c());
			statusView.setText(sb.toString());

			// The marker and accuracy circle are created on the first fix and only moved after
			// that, so repeated fixes never stack extra overlays.
			if (locationMarker == null) {
				locationMarker = map
						.a(new h().a(llPoint)
								.a(com.tencent.mapsdk.raster.model.b.a(R.mipmap.icon_offer_location)));
			} else {
				locationMarker.a(llPoint);
			}

			if (accuracyCircle == null) {
				accuracyCircle = map
						.a(new com.tencent.mapsdk.raster.model.d()
								.a(llPoint)
								.a((double) location.d()).b(0x884433ff)
								.a(0xaa1122ee).a(1.0F));
			} else {
				accuracyCircle.a(llPoint);
				accuracyCircle.a(location.d());
			}
		}
	}

	/**
	 * Tapping the map returns the point as "latitude,longitude" (for example "22.5,114.0") through
	 * EventPoster, then closes this screen.
	 */
	@Override
	public void a(com.tencent.mapsdk.raster.model.e iMapPoint) {
		Double latitude = iMapPoint.b();// 获取纬度
		Double longitude = iMapPoint.c();// 获取经度
		String siteLatitude = String.valueOf(latitude);
		String siteLongitude = String.valueOf(longitude);
		// String.valueOf on a null Double gives the text "null", so that text is checked as well
		// as real null.
		if (siteLatitude != null && !siteLatitude.equals("null") && siteLatitude.length() > 0 && siteLongitude != null && !siteLongitude.equals("null") && siteLongitude.length() > 0) {
			EventPoster.postLal(latitude + "," + longitude);
			finish();
		}else {
			ToastUtil.show(this, "请重新点击");
		}
	}

	/**
	 * Intentionally empty; status changes are ignored.
	 */
	@Override
	public void a(String provider, int status, String msg) {
	}

	/**
	 * Does nothing until the first successful fix has set lastLocation.
	 */
	public void myLocation(View view) {
		if (lastLocation != null) {
			mapView.getController().a(GeoUtils.toGeoPoint(lastLocation));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and screen recording.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_txmap);

		new TitleBar(this, "");
		statusView = (TextView) findViewById(R.id.status);
		statusView.setTextColor(0xffff0000);
		initMap();
		// onCreate runs before onResume, so locator is always set before startLocating() uses it.
		locator = e.a((Context) this);
		locator.a(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLocating();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startLocating();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
