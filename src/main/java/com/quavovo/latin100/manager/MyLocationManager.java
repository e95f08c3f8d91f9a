/*
 * Wraps a single Baidu location client shared by registered listeners, and runs it until one
 * usable fix or a final failure. startLoction either replays the cached position at once or
 * creates and starts a client; each raw result is posted to the handler's thread and checked in
 * setLocation. A good fix updates the shared LocationBean, stops the client, uploads the position
 * when a user id is set and notifies every listener. Bad fixes are counted, and the third in a row
 * notifies failure and stops the client.
 */
package com.quavovo.latin100.manager;

import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.bean.LocationBean;
import com.quavovo.latin100.tools.LogUtil;
import com.quavovo.latin100.tools.NetWorkCallback;
import com.quavovo.latin100.tools.OkHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能    :定位帮助类
 */

public class MyLocationManager {
    private ITopicApplication mContext;
    private LocationClient mLocationClient = null;
    private MyLocationListenner myListener = new MyLocationListenner();
    private LocationBean currentLocationBean;
    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that built
     * this manager; setLocation and all listener callbacks run there.
     */
    private Handler handler = new Handler();
    /**
     * Reset to 0 when a client is created or a fix succeeds. Failures raise it 0→1→2; the third
     * bad fix finds it equal to RetryCountMAX and reports failure.
     */
    private int failRetryCount;//失败的尝试次数
    private final static int RetryCountMAX = 2;
    /**定位监听器*/
    private ArrayList<LocationListener> onLocationListenerList;

    /**定位监听器接口*/
    public interface LocationListener {
        public void onLocationSuccess(LocationBean currentLocationBean);

        public void onLocationFail();
    }

    /**
     * The location bean exists from construction, so getcurrentLocationBean and a cached start
     * never hand out null.
     */
    public MyLocationManager(ITopicApplication context) {
        mContext = context;
        currentLocationBean = new LocationBean();
        onLocationListenerList = new ArrayList<>();
    }

    public LocationBean getcurrentLocationBean() {
        return currentLocationBean;
    }

    /**
     * Clearing the reference also marks the client as not running; startLoction creates a new one
     * only when it is null.
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * Must run after mLocationClient is assigned. needAddress turns on both the address and the
     * location description in results.
     */
    private void initLocationOption(boolean needAddress) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(3000);//设置发起定位请求的间隔
        option.setIsNeedAddress(needAddress);//设置是否需要地址信息
        option.setIsNeedLocationDescribe(needAddress);//设置是否需要地址描述
        option.setNeedDeviceDirect(false);//设置是否需要设备方向结果
        option.setTimeOut(10000);
        mLocationClient.setLocOption(option);
    }

    /**
     * 开始定位
     *
     * @param useCache 是否使用缓存
     */
    public void startLoction(boolean useCache) {
        startLoction(useCache, false);
    }
    /**
     * 开始定位
     *
     * @param useCache 是否使用缓存
     * @param needAddress 是否需要地址信息
     */
    public void startLoction(boolean useCache, boolean needAddress) {
        // 需要地址时重新创建定位客户端
        if (needAddress) {
            stopLocation();
        }
        if (useCache) {
            // 使用缓存
            // 缓存位置信息给监听者
            for (int i = onLocationListenerList.size() - 1; i >= 0; i--) {
                onLocationListenerList.get(i).onLocationSuccess(currentLocationBean);
            }
        } else if (mLocationClient == null) {
            // 不使用缓存
            failRetryCount = 0;
            mLocationClient = new LocationClient(mContext);
            // 设置定位条件
            mLocationClient.registerLocationListener(myListener);
            initLocationOption(needAddress);

            //发起请求并开始定位
            mLocationClient.requestLocation();
            mLocationClient.start();
        }
    }
    /**
     * 设置定位信息，并返回给监听器
     * @param location
     */
    private void setLocation(BDLocation location) {
        // A null location, or a latitude of Double.MIN_VALUE or 0.0, counts as a failed attempt.
        if (location != null && location.getLatitude() != Double.MIN_VALUE && location.getLatitude() != 0.0) {
            // 定位成功，设置当前位置
            LogUtil.i("定位成功" + " Address =" + location.getAddrStr() + "  address" + location.getAddress() + "  city" + location.getCity() + "  lat = " + location.getLatitude() + "  lon = " + location.getLongitude());
            currentLocationBean.setAddress(location.getAddrStr());
            currentLocationBean.setCity(location.getCity());
            currentLocationBean.setLatitude(location.getLatitude());
            currentLocationBean.setLongitude(location.getLongitude());
            failRetryCount = 0;

            // Stopping here ends periodic requests after the first good fix; a later startLoction
            // without cache makes a new client.
            stopLocation();
            startUploadLocation();
            // 返回最新的位置信息给监听者
            for (int i = onLocationListenerList.size() - 1; i >= 0; i--) {
                onLocationListenerList.get(i).onLocationSuccess(currentLocationBean);
            }
        } else {
            // 定位失败
            if (failRetryCount == RetryCountMAX) {
                LogUtil.e("定位彻底失败");
                for (int i = onLocationListenerList.size() - 1; i >= 0; i--) {
                    onLocationListenerList.get(i).onLocationFail();
                }
                stopLocation();
            }
            failRetryCount++;
        }
    }

    /**
     * 上传定位信息
     */
    private void startUploadLocation() {
        // Uploads only when the user id is not the empty string; the response callbacks ignore
        // both success and failure.
        if (!"".equals(mContext.getMyUserBeanManager().getUserId())) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("userid", mContext.getMyUserBeanManager().getUserId());
            data.put("latitude", "" + currentLocationBean.getLatitude());
            data.put("longitude", "" + currentLocationBean.getLongitude());
            data.put("address", "" + currentLocationBean.getAddress());
            OkHttpHelper.getInstance().post("https://m.app.example/api/user/uploadaddress", data, new NetWorkCallback<BaseResponse>(BaseResponse.class) {
                @Override
                public void onSuccess(Response okhttpResponse, BaseResponse t) {
                }

                @Override
                public void onSuccess(Response okhttpResponse, BaseResponse t, String result) {
                }

                @Override
                public void onFailure(Request okhttpRequest, Exception e) {
                }
            });
        }
    }

    /**
     *
     * 移除定位监听器
     *
     */
    public void removeLocationListener(LocationListener onLocationListener) {
        // Null and unknown listeners are ignored, so removing twice is harmless.
        if (onLocationListener != null) {
            if (onLocationListenerList.contains(onLocationListener)) {
                onLocationListenerList.remove(onLocationListener);
            }
        }
    }
    /**
     *
     * 添加定位监听器
     *
     */
    public void addLocationListener(LocationListener onLocationListener) {
        // Duplicates are skipped, so a listener is notified once per event even if added again.
        if (onLocationListener != null) {
            if (!onLocationListenerList.contains(onLocationListener)) {
                onLocationListenerList.add(onLocationListener);
            }
        }
    }

    /**
     * 实现定位回调监听
     *
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Results are handed to the handler rather than processed in this callback, so the
            // shared bean and listener list are touched only on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setLocation(location);
                }
            });
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
