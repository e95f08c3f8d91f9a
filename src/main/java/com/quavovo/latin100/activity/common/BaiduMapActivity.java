/*
 * Shows a map that centres on coordinates passed in the launching intent or, when none are passed,
 * lets the user pan to a spot and send it back. Location permission is checked first; once
 * granted, the activity registers with the shared location manager and handles one fix, which sets
 * the my-location marker, the origin for distances and the first camera move. Each camera move
 * starts a reverse geocode whose result fills the address text and the address returned by the
 * complete button. The map view's resume, pause and destroy calls are forwarded from the activity
 * lifecycle.
 */
package com.quavovo.latin100.activity.common;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.quavovo.latin100.R;
import com.quavovo.latin100.bean.LocationBean;
import com.quavovo.latin100.manager.MyLocationManager;

import java.text.DecimalFormat;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能    :百度地图
 */

public class BaiduMapActivity extends BaseActivity implements OnGetGeoCoderResultListener,
        BaiduMap.OnMapStatusChangeListener, View.OnClickListener, MyLocationManager.LocationListener, EasyPermissions.PermissionCallbacks {
    /**
     * Makes the camera move and the choice between viewing and picking in onLocationSuccess happen
     * once per activity instance.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    private GeoCoder mSearch = null; // 反地理编码搜索模块

    private BaiduMap mBaiduMap;
    protected MapView bmapView;

    /**
     * Device position from the latest fix; stays null until one arrives, and getDistanceString
     * returns an empty string while it is null.
     */
    private LatLng currentLatLng;
    /**
     * Full address from the latest successful reverse geocode, sent back by the complete button;
     * null if no geocode has succeeded yet.
     */
    private String targetAddress;
    private TextView address_tv;

    public static final int RESPONSE_CODE = 291;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidumap);
        initUI();
    }

    private void initUI() {
        BackButtonListener();
        address_tv = (TextView) findViewById(R.id.address_tv);
        // 获取地图控件引用
        bmapView = (MapView) findViewById(R.id.bmapView);

        mBaiduMap = bmapView.getMap();
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        bmapView.setPadding(10, 0, 0, 10);
        bmapView.showZoomControls(false);
        // 定义缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12.0f);
        mBaiduMap.setMapStatus(msu);

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        mBaiduMap.setOnMapStatusChangeListener(this);

        // 定位初始化
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // Both fine and coarse location must be held before listening; otherwise the request
        // result comes back through onRequestPermissionsResult with request code 1.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission
            getITopicApplication().getLocationManager().addLocationListener(this);
            getITopicApplication().getLocationManager().startLoction(false);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "查看地图需要获取定位权限", 1, perms);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onLocationFail() {

    }

    @Override
    public void onLocationSuccess(LocationBean currentLocationBean) {
        // Unregisters before using the fix, so this activity handles a single location result even
        // if the manager keeps delivering.
        getITopicApplication().getLocationManager().removeLocationListener(this);
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(currentLocationBean.getLatitude())
                .longitude(currentLocationBean.getLongitude())
                .build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        Double mLatitude = currentLocationBean.getLatitude();
        Double mLongitude = currentLocationBean.getLongitude();
        currentLatLng = new LatLng(mLatitude, mLongitude);

        // The first fix decides the mode: intent coordinates mean view only, no coordinates mean
        // pick a point with the complete button.
        if (isFirstLoc) {
            isFirstLoc = false;
            Intent intent = getIntent();
            double targetLatitude = intent.getDoubleExtra("latitude", 0);
            double targetLongtitude = intent.getDoubleExtra("longitude", 0);

            // getDoubleExtra returns the default 0 when an extra is missing, so a target is used
            // only if both values are non-zero; a real point with latitude or longitude exactly 0
            // falls into picking mode.
            if (targetLatitude != 0 && targetLongtitude != 0) {
                // 根据传进来的经纬度显示
                LatLng targetLatLng = new LatLng(targetLatitude, targetLongtitude);
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(targetLatLng);
                mBaiduMap.animateMapStatus(u);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(targetLatLng));
            } else {
                // 未传入经纬度，显示当前位置
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(currentLatLng);
                mBaiduMap.animateMapStatus(u);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));

                //完成按钮
                findViewById(R.id.complete_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.complete_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The point under the screen anchor of the map status is turned back into
                        // coordinates, so the returned latitude and longitude are wherever the
                        // user left the map, not the device position.
                        Point mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
                        LatLng targetLatLng = mBaiduMap.getProjection().fromScreenLocation(mCenterPoint);

                        Intent intent = new Intent();
                        intent.putExtra("latitude", targetLatLng.latitude);
                        intent.putExtra("longitude", targetLatLng.longitude);
                        // The address comes from the last finished reverse geocode, which may lag
                        // the centre if the map moved just before the tap.
                        intent.putExtra("address", targetAddress);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before the map view is destroyed keeps a late fix from reaching
        // onLocationSuccess and touching the destroyed map.
        getITopicApplication().getLocationManager().removeLocationListener(this);
        // 退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        bmapView.onDestroy();
        bmapView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        bmapView.onPause();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null
                && result.error != SearchResult.ERRORNO.NO_ERROR) {

        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Failed or null results leave the previous address text and targetAddress unchanged.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            targetAddress = result.getAddress();
            // Shows province, city and district plus the distance from the geocoded point to the
            // device, for example "... 距我1.5KM".
            address_tv.setText(result.getAddressDetail().province + " "
                    + result.getAddressDetail().city + " "
                    + result.getAddressDetail().district + " "
                    + getDistanceString(result.getLocation().latitude, result.getLocation().longitude));
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // 不做处理
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // Geocodes on every intermediate change during a drag, not just at the end, so the address
        // text follows the map centre while it moves.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // 不做处理
    }

    /**
     * Measures from the given point to currentLatLng and formats it: above 1000 m in kilometres,
     * otherwise in metres with a floor of 10. For example 1534 m gives 1.534, shown as "1.5KM";
     * 3.2 m is raised to 10 and shown as "10米"; exactly 1000 m stays "1000米".
     */
    private String getDistanceString(double targetlatitude, double targetlongitude) {
        if (currentLatLng == null) {
            return "";
        }
        LatLng myll = new LatLng(targetlatitude, targetlongitude);
        LatLng hisll = new LatLng(currentLatLng.latitude, currentLatLng.longitude);
        double distancedouble = DistanceUtil.getDistance(myll, hisll);
        String distance = "未知";
        try {
            // The pattern ".#" keeps at most one decimal and drops a zero one, so 250.37 becomes
            // "250.4" and 10.0 becomes "10".
            DecimalFormat df = new DecimalFormat(".#");

            if (distancedouble > 1000) {
                distance = df.format(distancedouble / 1000) + "KM";
            } else {
                if (distancedouble < 10) {
                    distancedouble = 10;
                }
                distance = df.format(distancedouble) + "米";
            }
        } catch (Exception e) {
        }

        return "距我" + distance;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Same registration and start as the already-granted branch of initUI, reached after the
        // user grants the request.
        getITopicApplication().getLocationManager().addLocationListener(this);
        getITopicApplication().getLocationManager().startLoction(false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial takes the same path as a failed location.
        onLocationFail();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
