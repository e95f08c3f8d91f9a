/*
 * Holds app-wide helpers bound to one Context: it sets up the shared image loader, loads an area
 * lookup table from a bundled JSON asset, resolves a device identifier, and hands out fixed label
 * lists, image display options and dance icon resource ids. initOther fills deviceId and
 * areaTotalMap, so it must run before getDeviceId and findCityBeanByName are used. The list
 * getters and getAreaTotalMap build their value on first call and return that same cached instance
 * afterwards, while each display option getter builds a new options object per call.
 */
package com.quavovo.latin100.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.latin100.bean.NameIDBean;
import com.quavovo.latin100.tools.JsonUtil;
import com.quavovo.latin100.tools.deviceid.DeviceUuidFactory;
import com.quavovo.latin100.views.CircleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import onez.latin100.R;

public class OtherManager {

    public final static int PAY_TYPE_VIP_NEWBAY=0;
    public final static int PAY_TYPE_VIP_CONTINUE=1;
    private Context mContext;
    /**
     * Outer keys name a group, and each group maps an id to a display name; findCityBeanByName
     * reads the group keyed province.
     */
    private Map<String, Map<String, String>> areaTotalMap;
    private List<String> categoryList;
    private List<String> danceList;
    private List<String> musicCategoryList;
    private String deviceId;

    public OtherManager(Context context) {
        this.mContext = context;
    }

    /**
     * The image loader is configured first, then the area table is parsed and cached, then the
     * device id is stored.
     */
    public void initOther(){
        initImageLoader(mContext);
        getAreaTotalMap();
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory();
        // String concatenation turns the returned value into text, so a null result would be
        // stored as the text null rather than as a null reference.
        deviceId=deviceUuidFactory.getUuid(mContext)+"";
    }



    /**
     * These defaults apply to every display call that passes no options of its own, showing the
     * placeholder photo while loading, on failure and for an empty URI.
     */
    private void initImageLoader(Context context) {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo)
                .showImageOnLoading(R.drawable.user_photo)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheSize(16 * 1024 * 1024)
                .diskCacheFileCount(100)
                .build();
        // The loader is a process-wide singleton, so images can only be displayed after this init
        // call.
        ImageLoader.getInstance().init(config);

    }


    /**
     * Stretches the image to the target size and draws it through CircleBitmapDisplayer, with the
     * same caching and placeholder photo as the defaults.
     */
    public DisplayImageOptions getCircleOptionsDisplayImageOptions(){
        DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo)
                .showImageOnLoading(R.drawable.user_photo)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer()).build();
        return circleOptions;
    }

    /**
     * Same caching as the defaults, but shows a gray rectangle placeholder instead of the user
     * photo.
     */
    public DisplayImageOptions getRectDisplayImageOptions(){
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.gray_rect)
                .showImageOnFail(R.drawable.gray_rect)
                .showImageOnLoading(R.drawable.gray_rect)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public DisplayImageOptions getCoverImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.cover_gray)
                .showImageOnFail(R.drawable.cover_gray)
                .showImageOnLoading(R.drawable.cover_gray)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Reads the versionName of the app's own package; if the package lookup fails, the fixed
     * fallback text below is returned instead.
     */
    public String getVersionName() {
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "未知";
    }

    /**
     * Copies the asset into memory 1024 bytes at a time until read returns -1, then decodes the
     * bytes with the platform default charset.
     */
    private String readTextFile(String fileName){
        AssetManager assetManager =mContext.getAssets();
        InputStream inputStream=null;
        try {
            inputStream = assetManager.open(fileName);
        } catch (IOException e) {

        }
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        byte[] buffer=new byte[1024];
        int hasRead=0;
        try {
            while ((hasRead=inputStream.read(buffer))!=-1){
                byteArrayOutputStream.write(buffer,0,hasRead);
            }
            byteArrayOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        String content=byteArrayOutputStream.toString(); //文件内容
        return content;
    }

    /**
     * The asset is read and parsed only while the cached map is null, so later calls reuse the
     * first parsed result.
     */
    public Map<String,Map<String,String>> getAreaTotalMap() {
        if (areaTotalMap==null){
            String areaJsonStr=readTextFile("area.json");
            areaTotalMap=JsonUtil.getObject(areaJsonStr,Map.class);
        }
        return areaTotalMap;
    }

    /**
     * The same mutable list instance is returned to every caller, so a change made by one caller
     * is seen by all later callers.
     */
    public List<String> getCategoryList(){
        if (categoryList==null){
            categoryList=new ArrayList<>();
            categoryList.add("基本舞步");
            categoryList.add("强化提高");
            categoryList.add("套路组合");
            categoryList.add("少儿教学");
        }
        return categoryList;
    }

    public List<String> getDanceList(){
        if (danceList==null){
            danceList=new ArrayList<>();
            danceList.add("恰恰");
            danceList.add("伦巴");
            danceList.add("牛仔");
            danceList.add("桑巴");
            danceList.add("斗牛");
            danceList.add("综合");
        }
        return danceList;
    }

    public List<String> getMusicCategoryList(){
        if (musicCategoryList==null){
            musicCategoryList=new ArrayList<>();
            musicCategoryList.add("恰恰");
            musicCategoryList.add("伦巴");
            musicCategoryList.add("牛仔");
            musicCategoryList.add("桑巴");
            musicCategoryList.add("斗牛");
            musicCategoryList.add("其他");
        }
        return musicCategoryList;
    }

    /**
     * Only the first character of pickerName is compared, so for pickerName "AB" any name starting
     * with "A" matches. Province names are searched first, then every group in the table, and the
     * first match in map iteration order wins. It reads areaTotalMap directly, so initOther or
     * getAreaTotalMap must have run first.
     */
    public NameIDBean findCityBeanByName(String pickerName){
        if (TextUtils.isEmpty(pickerName)){
            return null;
        }
        String firstWord=pickerName.substring(0,1);
        NameIDBean cityBean=null;
        Map<String,String> provinceMap=areaTotalMap.get("province");
        for (String id:provinceMap.keySet()){
            String provinceName=provinceMap.get(id);
            if (provinceName.startsWith(firstWord)){
                return new NameIDBean(id,provinceName);
            }
        }
        for (String provinceID : areaTotalMap.keySet()) {
            Map<String, String> area = areaTotalMap.get(provinceID);
            for (String cityID : area.keySet()) {
                String cityName = area.get(cityID);
                if (cityName.startsWith(firstWord)){
                    return new NameIDBean(cityID,cityName);
                }
            }
        }
        // Reached only when no name matched; cityBean is never assigned, so this returns null.
        return cityBean;
    }

    public String getDeviceId(){
        return deviceId;
    }

    public int getDanceDrawableById(int danceId,boolean useBigResDrawable){
        int danceImageResId;
        // Ids 1 to 6 map to the six dance drawables, and any other id falls back to the launcher
        // icon; for example, 3 gives R.drawable.nz and 0 gives the launcher icon.
        switch (danceId){
            case 1://恰恰
                danceImageResId=R.drawable.qa;
                break;
            case 2://伦巴
                danceImageResId=R.drawable.lb;
                break;
            case 3://牛仔
                danceImageResId=R.drawable.nz;
                break;
            case 4://桑巴
                danceImageResId=R.drawable.sb;
                break;
            case 5://斗牛
                danceImageResId=R.drawable.dn;
                break;
            case 6://其他
                danceImageResId=R.drawable.qt;
                break;
            default:
                danceImageResId= com.alsabex.base.R.mipmap.ic_launcher;
                break;
        }
        return danceImageResId;
    }


}
