/*
 * Pairs a String tag with an optional payload of type T, and holds a set of public String
 * constants that can serve as tags. Both fields can be changed through setters. The class defines
 * no equals or hashCode, so instances are told apart by identity unless callers compare
 * getMassage() values themselves.
 */
package com.quavovo.latin100.util;

public class EventMassage<T> {


    /**
     * All but three constants hold a value equal to their own field name, and no two constants
     * share a value. Matching is done on the string value, so a new constant needs a value that no
     * other constant uses.
     */
    public static  final  String  LIVEBUS="LIVEBUS";
    public static  final  String  MASSAGE_LIVE="MASSAGE_LIVE";
    public static  final  String  ZAN_TING="ZAN_TING";

    public static  final  String  NEXT_ONE_MUSIC="NEXT_ONE_MUSIC";   //播放下一首音乐

    public static  final  String  UP_ONE_MUSIC="UP_ONE_MUSIC";   //播放上一首音乐
    public static  final  String  NEW_COURSE_TAB="NEW_COURSE_TAB";

    public static  final  String  REFRESH_CHAT_LIST="REFRESH_CHAT_LIST";  //刷新直播点对点聊天列表
    public static  final  String  REFRESH_CHAT_LIST_ZAN="REFRESH_CHAT_LIST_ZAN";  //刷新直播点对点聊天点赞
    public static  final  String  REFRESH_CHAT_LIST_COMMENT="REFRESH_CHAT_LIST_COMMENT";
    public static  final  String   PAY_MASSAGE="PAY_MASSAGE";
    public static  final  String   VIDEO_DOWNLOAD="VIDEO_DOWNLOAD";
    public static  final  String   VIDEO_DOWNLOAD_SUCCESS="VIDEO_DOWNLOAD_SUCCESS";
    public static  final  String   SHARE_WECHAT="SHARE_WECHAT";
    public static  final  String   LIVEJIMMESSAGE="LIVEJIMMESSAGE";
    public static  final  String   SHARE_LIVE="SHARE_LIVE";            //分享直播
    public static  final  String   KAISHIZHIBO="KAISHIZHIBO";       //开始直播
    public static  final  String   JIESHUZHIBO="JIESHUZHIBO";       //结束直播
    /**
     * The value differs from the field name, so a tag must be compared with this constant rather
     * than with a literal copy of the name.
     */
    public static  final  String   DELECT="SHANCHU";              //删除
    public static  final  String   WANCHENG="WANCHENG";          //结束答题
    public static  final  String   XIANSHILUNPAN="XIANSHILUNPAN";        //显示轮盘
    public static  final  String   YINCANGLUNPAN="YINCANGLUNPAN";        //隐藏轮盘
    public static  final  String   LIKAIZHIBOJ="LIKAIZHIBOJ";        //离开直播间
    public static  final  String   ZAIXIANRENSHULIST="ZAIXIANRENSHULIST";        //在线人数列表
    public static  final  String   SHUAXINLIEBIAO="SHUAXINLIEBIAO";        //刷新列表
    public static  final  String   JIARUQUNZU="JIARUQUNZU";        //加入群组
    public static  final  String   INDEXXIABIAO="INDEXXIABIAO";
    public static  final  String   INDEXXIABIAOXZ="INDEXXIABIAOXZ";
    /**
     * The value is lowercase and unlike the field name, so match on the constant itself.
     */
    public static  final  String   DIANZAN="like";        //点赞
    public static  final  String   QUANPINGDIANZAN="QUANPINGDIANZAN";        //全屏点赞
    public static  final  String   PAY_MASSAGE_ERROR="PAY_MASSAGE_ERROR";
    public static  final  String   LIWUZAN="LIWUZAN";        //点赞
    public static  final  String   TAGUPDATEINFO="TAGUPDATEINFO";        //修改个人信息
    public static  final  String   BIANJI="BIANJI";        //编辑
    public static  final  String   START_MUSIC_SERVICE="START_MUSIC_SERVICE";        //开启音乐服务
    public static  final  String   PLAY_ALL_MUSIC="PLAY_ALL_MUSIC";    //播放全部音乐列表

    public static  final  String   DELETE_SUCCESS="DELETE_SUCCESS";  //删除成功
    public static  final  String   JPUSH_MUSIC="JPUSH_MUSIC";  //极光推送传过来的音乐点击
    /**
     * The value has underscores that the field name lacks.
     */
    public static  final  String   CHANGEMAINTABLE="CHANGE_MAIN_TABLE";  //首页更改底部菜单
    public static  final  String   REFRESH_MUSIC_COMMENT_LIST="REFRESH_MUSIC_COMMENT_LIST";  //刷新音乐评论列表
    public static  final  String   REFRESH_GRUOP="REFRESH_GRUOP";  //刷新我的群组列表
    public static  final  String   REFRESH_MY_MUSIC_LISY="REFRESH_MY_MUSIC_LISY";  //刷新我的音乐列表
    public static  final  String   JOIN_GROUP="JOIN_GROUP";  //加入群组成功
    /**
     * Leaves data null; getData() returns null until setData is called.
     */
    public EventMassage(String massage){
        this.massage = massage;
    }

    /**
     * The payload comes first and the tag second.
     */
    public EventMassage(T data,String massage) {
        this.data = data;
        this.massage = massage;
    }
    /**
     * Both fields stay null until the setters are called.
     */
    public EventMassage(){
    }

    /**
     * The tag that getMassage() returns; null after the no-argument constructor.
     */
    private String massage;
    /**
     * T is erased at runtime, so if getData() is cast to the wrong type, the ClassCastException
     * appears only where the caller uses the result.
     */
    private T data;


    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMassage() {
        return massage;
    }

    public void setMassage(String massage) {
        this.massage = massage;
    }
}
