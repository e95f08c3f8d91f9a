/*
 * Collects the server, page and media addresses the app calls as string constants, and signs
 * request parameters. Each API endpoint is a path joined to IP, and each web or share page is a
 * path joined to IP_NOAPI. getData and getSig both sort the parameter map by key and join it as
 * key=value& pairs ending in "sig=". They then append SIG_KEY and take a lowercase MD5 hex digest
 * through MD5Tool. getData returns the URL-encoded query with that digest appended, while getSig
 * returns the digest alone; no state is shared besides the constants.
 */
package com.quavovo.latin100.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HttpUtil {
	
	/**
	 * 这里是配置的服务器地址  
	 */
	public static final String IP ="https://www.appserver.example/api/" ;
	/**
	 * Site root without the api/ segment: the web pages and share links below are built on it,
	 * while IP carries the API calls.
	 */
	public static final String IP_NOAPI ="https://www.appserver.example/" ;
	//七牛资源地址
	public static final String QINIU_URL = "http://media.appserver.example/";
	/**
	 * Both operands are compile-time constants, so this concatenation is folded into a single
	 * constant and inlined wherever it is used.
	 */
	public static final String PRIVACY_POLICY = IP_NOAPI+"web/yinsi.html"; //隐私政策
	public static final String USER_AGREEMENT = IP_NOAPI+"web/xieyi.html"; //用户协议

	/**
	 * Ends in id= so a caller appends the record id directly, e.g. share_Url1 + 42 ends in
	 * course_detail?id=42.
	 */
	public static final String share_Url1 = IP_NOAPI + "m/#/pagesB/pages/course_detail/course_detail?id=";
	//直播H5链接
	public static final String liveProtocol = "https://new.appserver.example/liveProtocol.html";
	public static final String H5_LIVE = IP_NOAPI + "web/share/live.html?id=";
	//app下载链接
	public static final String share_Url = IP_NOAPI + "app.html";
	//商品H5链接
	public static final String H5_GOODS_DETAIL = IP_NOAPI+"web/share/goods.html?id=";
	//链接地址
	public static final String H5_CLASSES ="https://www.appserver.example/web/share/course.html?id=" ;
	/**
	 * H5_CLASSES just above spells out its host instead of using IP_NOAPI, so changing IP_NOAPI
	 * moves this address but not that one.
	 */
	public static final String H5_CLASSES1 =IP_NOAPI + "m/#/pagesB/pages/class_detail/class_detail?id=" ;
	public static final String H5_VIDEO_DETAIL =IP_NOAPI+"web/share/video.html?id=" ;
	public static final String H5_ALBUM =IP_NOAPI+"web/share/photo.html?id=" ;
	public static final String H5_MUSIC_DETAIL =IP_NOAPI+"web/share/music.html?id=" ;
	public static final String H5_TEACHER_DETAIL = IP_NOAPI + "m/#/pagesB/pages/teather_detail/teather_detail?id=" ;
	/**
	 * Same value as SHARE_TOPIC_IP further down: both resolve to the share/topic page.
	 */
	public static final String H5_DYNAMIC = IP_NOAPI+"share/topic?id=" ;
	//根据手机号获取用户信息
	public static final String searchMember = IP+"search/member";
	//直播详情
	public static final String liveDetail = IP+"shopHome/liveDetail";
	//直播列表
	public static final String liveList = IP+"shopHome/live_list";
	//赠送礼物
	public static final String fanLog = IP+"shopHome/fanLog";
	//直播点赞
	public static final String livePraise = IP+"shopHome/livePraise";
	public static final String searchAll = IP+"search/all";
	public static final String mediaSearch = IP+"media/mediaSearch";
	//官方通知(大讲堂公告)
	public static final String commNotice = IP+"media/noticeList";
	//大讲堂公告详情
	public static final String MASSAGE_DETAIL = IP+"media/noticeDetail";
	//官方通知(我的视频评论)
	public static final String mediaComment = IP+"media/myComment";
	/**
	 * Holds the WeChat app id; the signing methods in this class don't read it.
	 */
	public static final String WECHATPAY_KEY ="YOUR_WECHAT_APP_ID"; //appid
	/**
	 * Builds a signed query string. Keys must be non-null, since compareTo on a null key throws
	 * NullPointerException. Example: {b="x y", a=null} sorts to a, b, and the result is
	 * "a=&b=x+y&sig=" followed by the lowercase MD5 of "a=&b=x y&sig=" + SIG_KEY. An empty map
	 * yields "sig=" plus the digest of "sig=" + SIG_KEY.
	 */
	public static String getData(Map<String, String> params) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// Query text that is returned, with values URL-encoded.
		StringBuffer str = new StringBuffer();
		// Text that gets hashed: it holds the same pairs as str but with raw values, so the digest
		// covers unencoded values rather than the encoded form.
		StringBuffer str2 = new StringBuffer();
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
		// Entries are copied and sorted so the digest does not depend on the map's iteration
		// order.
		Collections.sort(infoIds,new Comparator<Map.Entry<String, String>>() {

			@Override
			public int compare(Map.Entry<String, String> arg0, Map.Entry<String, String> arg1) {
				// String.compareTo orders by UTF-16 code units, so uppercase keys sort before
				// lowercase ones ("Z" before "a").
				return arg0.getKey().compareTo(arg1.getKey());
			}
			
		});
		// Every pair is followed by &, including the last one, which is why the buffers end in
		// "&sig=".
		for (int i=0;i<infoIds.size();i++) {
			str.append(infoIds.get(i).getKey());
			str2.append(infoIds.get(i).getKey());
			str.append("=");
			str2.append("=");
			// A null value is treated as an empty string in both buffers, so "key=" with nothing
			// after it still takes part in the signature.
			String temp = infoIds.get(i).getValue() == null?"":infoIds.get(i).getValue();
			// URLEncoder uses form encoding: a space becomes +, and & or = inside a value are
			// escaped so they can't split the query.
			str.append(URLEncoder.encode(temp,"utf-8"));
			str2.append(temp);
			str.append("&");
			str2.append("&");
		}
		str.append("sig=");
		str2.append("sig=");
		// SIG_KEY is appended only to the hashed text, never to the returned query. It is a
		// compile-time constant, so declaring it after this method does not affect its value here.
		String sig = HttpUtil.getMD5(str2.toString()+SIG_KEY);
		// The appended digest is always 32 lowercase hex characters.
		return str.append(sig).toString();
	}
	public static final String SIG_KEY = "YOUR_SIG_KEY";//签名key
	/**
	 * Lowercases MD5Tool's uppercase hex output; both checked exceptions pass straight through to
	 * the caller.
	 */
	public static String getMD5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return MD5Tool.getMD5(str).toLowerCase();
	}

	/**
	 * 降级防止异常带来崩溃
	 */
	public static String getMD5WithCatch(String str){
		// Starts as the input, so if hashing throws, the caller gets the original text back
		// instead of a digest and no exception.
		String ciphertext = str;
		try {
			ciphertext =  MD5Tool.getMD5(str).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ciphertext;
	}


	/**
	 * 获取签名
	 * @param localParams 参数集合
	 * @return 签名
	 */
	protected static String getSig(Map<String, String> localParams) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// Same sorted key=value& layout as str2 in getData: values are left unencoded, null
		// becomes empty, and the text ends in sig=.
		StringBuffer strSource = new StringBuffer();
		List<Map.Entry<String, String>> inFoIds = new ArrayList<Map.Entry<String, String>>(
				localParams.entrySet());
		Collections.sort(inFoIds, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> arg0,
							   Map.Entry<String, String> arg1) {
				return arg0.getKey().compareTo(arg1.getKey());
			}
		});
		for (int i = 0; i < inFoIds.size(); i++) {
			strSource.append(inFoIds.get(i).getKey());
			strSource.append("=");
			String temp = inFoIds.get(i).getValue() == null ? "" : inFoIds.get(i).getValue();
			strSource.append(temp);
			strSource.append("&");
		}
		strSource.append("sig=");
		// strSource is converted through its toString in this concatenation. For the same map, the
		// digest returned equals the sig part of getData's result.
		return getMD5(strSource + SIG_KEY);
	}
	/*	****************************	微 信	************************************/
	//微信登录
	public static final String WECHAT_LOGIN = IP+"user/wxLogin";
	//微信登录绑定手机号
	public static final String WECHAT_LOGIN_BIND_PHONE = IP+"user/bindingPhone";

	/*	****************************	微 信 end	************************************/
	/*	****************************	消 息 消 息	************************************/
	//未读消息信息
	public static String GET_UNREAD_MASSAGE=IP+"Readed/weiduchazhi";

	/**
	 * Written as a literal on the media host rather than built from QINIU_URL, so changing
	 * QINIU_URL does not move this address.
	 */
	public static final String LIVE_GIFT_DEFAULT_IMAGE= "http://media.appserver.example/2022-04-09/gSHNQTmDbkQy.png";


	/*	****************************	消 息	************************************/
	/*	****************************	视 频	************************************/
	//视频列表
	public static String VIDEO_LIST=IP+"Media/mediaList";
	//视频类型
	public static String VIDEO_TYPE =IP+"Media/sele";
	//视频收藏或取消收藏
	public static final String VIDEO_COLLECTION =IP+"Media/collectCancel";
	//视频详情
	public static final String VIDEO_DETAIL =IP+"Media/detail";
	//最近播放
	public static final String VIDEO_RECORD_PLAY =IP+"Media/nearlyPlay";
	//视频我喜欢的  或者 最近播放
	public static final String VIDEO_LIKE_OR_NOW_PLAY =IP+"Media/myList";
	//主页视频列表
	public static final String HOME_VIDEO_LIST =IP+"Media/firstShow";
	//视频分享  或者 下载成功
	public static final String VIDEO_SHARE_OR_DOWN_COUNT =IP+"Media/downShare";
	//视频评论
	public static final String VIDEO_COMMENT =IP+"Media/commentPost";

	/*	****************************	视频	************************************/
	/*	****************************	订单	************************************/

	//检查是否可以购买
	public static final String check_can_buy = IP+"CourseidOrder/check_can_buy";
	//删除订单
	public static final String del_my_course = IP+"CourseidOrder/del_my_course";
	//我的购买的课程列表
	public static final String my_course = IP+"CourseidOrder/my_course";
	//检查是否VIP或已购买课程
	public static final String checkviporbuycourse = IP+"CourseidOrder/checkviporbuycourse";
	//生成订单支付信息
	public static final String make_order = IP+"CourseidOrder/make_order";
	//vip支付信息
	public static final String VIP_PAY = IP+"vip/pay";
	/*	****************************	订单	************************************/
	///*****************************用户信息***************
	//获取是否是VIP接口
	public static final String GET_VIP_STATUS = IP+"vip/checkvip";
	//获取用户VIP时间限制信息
	public static final String GET_VIP_TIMER_LIMIT = IP+"vip/getvipspec";
	//删除地址
	public static final String REMOVE_ADDRESS = IP+"user/removeaddress";
	//修改手机号
	public static final String cheng_mobile = IP+"user/cheng_mobile";
	//绑定微信号
	public static final String bind_Wx = IP+"user/bind_Wx";
	//注销账号
	public static final String del_user = IP+"user/del_user";


	///*****************************个人信息***************

	/*******************************相册**********************************************/
	public static final String GET_ALBUE_LIST =IP+"Photos/photosList" ;
	public static final String GET_ALBUM_DETAIL=IP+"Photos/photosInfo";
	public static final String ALBUM_DETAIL=IP+"Photos/getPicture";
	public static final String GET_MALL_SORT=IP+"home/getCategoryInfo";

	public static final String GET_ALBUM_LABER=IP+"Photos/getLabel";
	public static final String ALBUM_SHARE =IP+"photos/photosForwarding" ;
	public static final String SHARE_ALBUM_COUNT=IP+"photos/forwarding" ;

	public static final String UPLOAD_DOWNLOAD_ALBUM_COUNT=IP+"photos/download" ;


	/*******************************相册**********************************************/
	//话题分享链接
	public static final String SHARE_TOPIC_IP = IP_NOAPI+"share/topic?id=";
	//获取个人主页信息
	public static final String PERSONAL_DETAIL = IP+"user/profile_detail";
	/*	****************************	课程	************************************/
	//获取推荐课程
	public static final String NEW_CLASSES_LIST = IP+"period/course_list";
	/**
	 * Same address as NEW_CLASSES_LIST and CLASSES_MY_LIKE, so the three are interchangeable as
	 * URLs.
	 */
	public static final String NEW_CLASSES_LIST_CURRENT = IP+"period/course_list";
	public static final String COURSE_LIST = IP+"course/getlist";
	//收藏课程和取消收藏课程
	public static final String NEW_LIKE_CLASSES = IP+"period/praise";
	//查询我的课程评论
	public static final String CLASSES_MY_COMMENT = IP+"period/myComment";
	//获取我的课程收藏列表
	public static final String CLASSES_MY_LIKE = IP+"period/course_list";
	/*	************************** 取得 版本信息	************************************/
	public static String UPDATED = IP+"version/getlastversion";
	// 开始下载量
	public static String VERSION_DOWNLOAD_START = IP+"version/download_start";
	/**
	 * Like the other fields declared without final, this is not a compile-time constant. It is
	 * read at each use and can be reassigned at runtime, which changes the address for every later
	 * caller.
	 */
	public static String ABOUT_US = IP+"system/aboutus";

	/*	*********************************************************************************	话题	*/
	//获取话题列表
	public static String HOME_PAGE_DYNAMIC = IP+"topic/getlist";
	//获取话题列表(首屏话题)
	public static String HOME_DYNAMIC_LIST = IP+"/topic/firstShow";
	//广告点击
	public static String TIP_DATA = IP+"ad/adclick";
	//获取我的通知次数
	public static String NEW_HOME_MESSAGE_NUMBER = IP+"push/pushstatus";

	//通知列表
	public static String NEW_MASSAGE_LIST = IP+"push/pushlist";
	public static String NEW_HOME_MESSAGE_DETAIL_RECORDING = IP+"push/readstatus";

	//分享话题统计
	public static String SHARE_TOPIC_NUMBER = IP+"topic/share";
	//分享课程统计次数
	public static String SHARE_COURSE_NUMBER = IP+"course/share";
	//分享乐谱统计次数
	public static String SHARE_MUSIC_NUMBER = IP+"music/updshare";
	public static String SHARE_PERIOD_NUMBER = IP+"period/share";
	public static String SHARE_TEACHER_NUMBER = IP+"teacher/share";

	public static String SEARCH_TOPIC = IP+"search/topic";
	public static String HOLIDAY_REMINDER = IP+"ad/getad";
	public static String BANNER_CLICK = IP+"banner/bannerclick";
	public static String DELETE_PLAYLIST_MUSIC = IP+"userycgq";
	public static String ADD_MUSIC_TO_PLAYLIST =  IP+"userjrgq";
	public static final String NEW_TEACHER_LIST =  IP+"teacher/getlist";
	public static String OPEN_VIP_MARQUEE =  IP+"system/getTips";
	public static String GOODS_LIST =  IP+"goods";
	public static String MALL_BANNER =  IP+"home/getAd";
	public static String MALL_PLACEHOLDER_FIGURE =  IP+"home/getBanner";
	public static final String CONFIRM_RECEIPT =  IP+"shopHome/checkedGoods";
	/*	*********************************************************************************	话题	*/

	/*	**********************************************商城	*/

	public static String MALL_TAB_DATA =  IP+"home/getCategory";
	public static String MALL_TAB_FRAGMENT_DATA =  IP+"home/getCategoryGoods";
	public static String THE_MANAGER_RECOMMENDS =  IP+"home/getRecommend";
	public static String MALL_HOT_GOODS =  IP+"home/getHotGoods";
	/*	****************************	商城	END***************************************	*/


	public static final String HOME_SONG_LIST_SQUARE =  IP+"music/home";
	//首屏音乐列表
	public static final String homeMusicList =  IP+"music/firstShow";
	public static final String SONG_LIST_SQUARE =  IP+"musicset/getList";
	public static String SONG_LIST_SQUARE_HEAD =  IP+"musicset/detail";
	public static String SONG_LIST_SQUARE_LIST_COLLECT =  IP+"musicset/favClick";
	public static String SONG_LIST_SQUARE_LIST =  IP+"musicset/musicsetlist";
	public static String musiclist =  IP+"musicid/musiclist";

	public static String USER_MUSIC_PLAYLIST =  IP+"userid";
	public static String USER_MUSIC_PLAYLIST_ADD =  IP+"useraddml";
	public static String USER_MUSIC_PLAYLIST_DELETE =  IP+"userdelml";
	public static String USER_MUSIC_PLAYLIST_EDIT =  IP+"usereditml";

	public static String SELF_MUSIC =  IP+"user/mymusiclist";
	public static final String HOME_PAGE_VIDEO = IP+"user/myvideolist" ;
	//获取音乐数量
	public static String MY_SONG_LIST_NUM =  IP+"userid/myCollect";
	public static String MY_SONG_LIST_LIST =  IP+"userid/myMusiclist";
	public static String MY_COLLECT_SONG_LIST_LIST =  IP+"userid/myMusicset";
	public static String MY_SONG_LIST_FILTER =  IP+"musicset/sele";

	/**
	 * Bare musicid segment; musiclist above adds /musiclist to the same segment.
	 */
	public static String MUSIC_PLAY_LIST_DETAIL =  IP+"musicid";
	public static String PLAY_MUSIC_COMMENT_NUM =  IP+"music/commentlist";
	//阅读记录
	public static final String BROWSE_RECORDS = IP+"period/read";
	//近期阅读列表
	public static final String BROWSE_THE_LIST_OF_RECORDS = IP+"period/recentReadList";
	//删除近期阅读列表
	public static final String DELETE_BROWSE_THE_LIST_OF_RECORDS = IP+"period/readDel";
	//播放记录
	public static final String MUSIC_BROWSING_HISTORY = IP+"music/playRecord";
	//近期播放列表
	public static final String MUSIC_RECENT_READ_LIST = IP+"music/recentPlayList";
	//删除近期播放列表
	public static final String MUSIC_RECENT_READ_LIST_DELETE = IP+"music/playDel";
}
