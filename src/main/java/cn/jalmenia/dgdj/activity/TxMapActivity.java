/*
 * Shows a Tencent map that follows the device's position while the screen is in the foreground and
 * lets the user pick a point by tapping it. onCreate sets up the map, the red status text and a
 * location manager switched to GCJ-02 coordinates. onResume registers this activity for location
 * updates and onPause removes it, so updates only flow while the screen is visible. Each
 * successful fix moves the camera, rewrites the status line, places or moves one marker and one
 * accuracy circle, and is kept for the my-location button. A tap on the map posts the chosen point
 * as text through EventPoster and closes the screen.
 */
package cn.jalmenia.dgdj.activity;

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

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * 地图
 */
public class TxMapActivity extends MapActivity implements TencentLocationListener, TencentMap.OnMapClickListener {

	private MapView mapView;
	private TencentMap map;
	/**
	 * Created on the first successful fix and only moved after that, so at most one marker is
	 * added for this screen.
	 */
	private Marker locationMarker;
	/**
	 * Same one-time creation as the marker; later fixes only change its centre and radius.
	 */
	private Circle accuracyCircle;
	private TencentLocationManager locator;
	/**
	 * Latest successful fix; it stays null until the first update, and myLocation does nothing
	 * while it is null.
	 */
	private TencentLocation lastLocation;
	/**
	 * Request description plus coordinate system name, built in startLocating and put at the head
	 * of every status line.
	 */
	private String locationText;

	private TextView statusView;

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.mapviewOverlay);
		map = mapView.getMap();
		map.setZoom(14);
		// Map taps go to onMapClick, which hands the point back and ends this screen.
		map.setOnMapClickListener(this);
	}

	private void startLocating() {
		TencentLocationRequest request = TencentLocationRequest.create();
		// Asks for an update every 5000 ms; the listener passed is this activity, which is the
		// same object stopLocating later removes.
		request.setInterval(5000L);
		locator.requestLocationUpdates(request, this);

		// Built after the request is registered, and refreshed on each resume because onResume
		// calls this method again.
		locationText = request.toString()
				+ ", 坐标系=" + CoordinateUtils.coordinateTypeName(locator.getCoordinateType());
	}

	private void stopLocating() {
		locator.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
						  String msg) {
		// 0 means the location was obtained successfully
		if (error == 0) {
			lastLocation = location;

			if (lastLocation != null) {
				mapView.getController()
						.animateTo(GeoUtils.toGeoPoint(lastLocation));
			}

			StringBuilder sb = new StringBuilder();
			sb.append("定位参数=").append(locationText).append("\n");
			sb.append("(纬度=").append(location.getLatitude()).append(",经度=").append(location.getLongitude()).append(",精度=").append(location.getAccuracy()).append("), 来源=")
					.append(location.getProvider()).append(", 地址=")
					.append(location.getAddress());

			// Marker and circle both use this point, so the circle stays centred on the marker.
			LatLng llPoint = new LatLng(location.getLatitude(), location.getLongitude());
			statusView.setText(sb.toString());

			if (locationMarker == null) {
				locationMarker = map
						.addMarker(new MarkerOptions().position(llPoint)
								.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_offer_location)));
			} else {
				locationMarker.setPosition(llPoint);
			}

			if (accuracyCircle == null) {
				accuracyCircle = map
						.addCircle(new CircleOptions()
								.center(llPoint)
								.radius(location.getAccuracy()).fillColor(0x884433ff)
								.strokeColor(0xaa1122ee).strokeWidth(1.0F));
			} else {
				accuracyCircle.setCenter(llPoint);
				accuracyCircle.setRadius(location.getAccuracy());
			}
		}
	}

	@Override
	public void onMapClick(LatLng iMapPoint) {
		Double latitude = iMapPoint.getLatitude();// 获取纬度
		Double longitude = iMapPoint.getLongitude();// 获取经度
		String siteLatitude = String.valueOf(latitude);
		String siteLongitude = String.valueOf(longitude);
		if (siteLatitude != null && !siteLatitude.equals("null") && siteLatitude.length() > 0 && siteLongitude != null && !siteLongitude.equals("null") && siteLongitude.length() > 0) {
			// Sends the point as "latitude,longitude", e.g. 22.5 and 113.9 become "22.5,113.9", to
			// whatever listens on EventPoster, then closes this screen.
			EventPoster.postLal(latitude + "," + longitude);
			finish();
		}else {
			ToastUtil.show(this, "请重新点击");
		}
	}

	@Override
	public void onStatusUpdate(String provider, int status, String msg) {
	}

	/**
	 * Click handler bound from the layout; it re-centres on the last fix and ignores the click
	 * before any fix has arrived.
	 */
	public void myLocation(View view) {
		if (lastLocation != null) {
			mapView.getController().animateTo(GeoUtils.toGeoPoint(lastLocation));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and screen recordings.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_txmap);

		new TitleBar(this, "");
		statusView = (TextView) findViewById(R.id.status);
		statusView.setTextColor(0xffff0000);
		initMap();
		locator = TencentLocationManager.getInstance(this);
		// Set before onResume starts updates, so every fix arrives in GCJ-02 coordinates.
		locator.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with startLocating in onResume, so no updates are delivered while the screen is
		// paused.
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
