/*
 * Holds the fixed addresses of the live-streaming app's web services as string constants. Each one
 * joins a path onto a shared base, so other classes read the full address from here instead of
 * building it.
 */
package com.quavovo.latin100.activity.live;

public class AppConfig {
    //主url
    public static final String baseService = "https://new.liveapp.example/api";
    /**
     * Adds an empty suffix to the base, so every endpoint below is the base service followed by
     * its own path. To point all of them elsewhere, change the base alone.
     */
    public static final String mainUrl = baseService + "";

    /**
     * The live, playback, reward, wallet, favourite and message endpoints all start from mainUrl.
     */
    public static final String livelist = mainUrl + "/live/live/list";//直播列表、全部
    /**
     * 回放列表接口地址
     */
    public static final String hflist = mainUrl + "/live/msg/list";//回放列表接口地址
    //增加观看次数
    public static final String addSeeNum = mainUrl + "/live/live/addSeeNum";
    //打赏列表
    public static final String bangdanlist = mainUrl + "/live/record/list";//打赏列表
    //排行榜礼物总额
    public static final String getRecordTotalMoney = mainUrl + "/live/record/getRecordTotalMoney";
    //礼物配置列表
    public static final String configlist = mainUrl + "/live/config/list";//礼物配置列表
    //获取用户钱包钱数
    public static final String getMyMoney = mainUrl + "/user/wallet/get";//获取用户钱包钱数
    //充值
    public static final String recharge = mainUrl + "/live/record/recharge";//充值
    //获取用户最近观看历史
    public static final String zuijinlist = mainUrl + "/user/seeLive/list";//获取用户最近观看历史
    //收藏列表
    public static final String shoucanglist = mainUrl + "/user/live/list";//收藏列表
    //新增收藏
    public static final String shoucangAdd = mainUrl + "/user/live/add";//新增收藏
    //获取直播/回放 信息
    public static final String getLiveInfo = mainUrl + "/live/live/get";//获取直播/回放 信息
    //点赞
    public static final String like = mainUrl + "/live/live/like";//点赞接口
    //打赏
    public static final String reward = mainUrl + "/live/record/reward";//打赏
    //直播类型
    public static final String liveTypeList = mainUrl + "/live/category/list";//直播类型
    //发布留言
    public static final String hfadd = mainUrl + "/live/msg/add";
    //获取视屏
    public static final String getVideo = mainUrl + "/live/live/getVideo";
    //用户VIP开通协议
    public static final String XIEYIVIP = "https://www.liveapp.example/web/payProtocol.html";//用户VIP开通协议

}
