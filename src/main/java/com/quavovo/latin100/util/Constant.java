/*
 * Static helpers for the current user's id and a login gate, for opening another user's home page,
 * and for building image addresses with imageView query suffixes. getUserID underlies the rest of
 * the user helpers: it gives "" when there is no user or any exception occurs, and checkLogined
 * and isOnLine both test that value.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.content.Intent;

import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;

public class Constant {
	//设置分页加载的默认每页记录数。
	public static int pageSize = 20;
	public static final String KEYWORD = "keywords";
	public static final String BENGKUI = "beikui";
	public static String getUserID(){
		try {
			// Any failure reaching the user manager is swallowed and yields "".
			UserBean user=ITopicApplication.getInstance().getMyUserBeanManager().getInstance();
			String userid= user==null?"":user.getUserid();
			return userid;
		}catch (Exception e){

		}
		return "";

	}

	public static boolean checkLogined(Context context) {
		// Defaults to embedded mode.
		return checkLogined(context, true);
	}

	/** Opens the login page and returns false when no user is logged in. */
	public static boolean checkLogined(Context context, boolean embeddedMode) {
		if ("".equals(getUserID()) || getUserID() == null) {
			// With no user id, the login page opens and the caller gets false so it can stop.
			LoginNavigation.openLogin(context, embeddedMode);
			return false;
		}
		return true;
	}
	public static void jumpToHisInfoActivity(Context context, String userid, String nickname, String useravatar){
		Intent intent = new Intent(context, HomePageActivity.class);
		intent.putExtra("hisAvatar", useravatar);
		intent.putExtra("hisUserId", userid);
		intent.putExtra("hisName", nickname);
		context.startActivity(intent);

	}

   public static boolean isOnLine(){
   	if(!StringUtil.isEmpty(getUserID())){
   		return true;
	   }
	   return false;
   }

   /**
    * A value starting with "http" is treated as a full address and only gets the suffix; any other
    * value is treated as a key and gets the fixed image host in front; null gives "".
    */
   public static String setPicAddress(String url){
   	if(url != null){
   		if(url.startsWith("http")){
			return url + "?imageView2/1/w/360/h/360";
		}else{
			return "http://images.example/" + url + "?imageView2/1/w/360/h/360";
		}
	}
	return "";
   }

   /**
    * Example: wh "2" and value "1/w/200" give the suffix "?imageView2/1/w/200".
    */
   public static String setPicAddress(String url, String wh,String value){
   	if(url != null){
   		if(url.startsWith("http")){
			return url + "?imageView"+wh+"/"+value;
		}else{
			return "http://images.example/"+url + "?imageView"+wh+"/"+value;
		}
	}
	return "";
   }

	public static String setXPicAddress(String url){
		if(url != null){
			if(url.startsWith("http")){
				return url + "?imageView2/1/";
			}else{
				return "http://images.example/"+url + "?imageView2/1/";
			}
		}
		return "";
	}

   /**
    * param is appended verbatim, so it must carry its own "?".
    */
   public static String setPicAddress(String url,String param){
   	if(url != null){
   		if(url.startsWith("http")){
			return url + param;
		}else{
			return "http://images.example/"+url + param;
		}
	}
	return "";
   }
}
