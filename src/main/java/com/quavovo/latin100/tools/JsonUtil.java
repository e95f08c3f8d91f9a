/*
 * Converts between objects and JSON text with fastjson. Errors are swallowed, so callers get "" or
 * null instead of an exception; getJsonAndThrow is the one variant that lets them propagate.
 */
package com.quavovo.latin100.tools;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
	// 对象转json字符串，出错时返回空字符串
	public static String getJson(Object obj) {
		String txt = "";
		try {
			// 如果报错建议检查以下，getset方法，设置get注解
			txt = JSON.toJSONString(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs even when serialization failed, in which case the text logged and returned is
		// empty.
		LogUtil.i(txt);
		return txt;
	}
	/**
	 * 区别于getJson 这里不捕获异常
	 * */
	public static String getJsonAndThrow(Object obj) {
		String txt = JSON.toJSONString(obj);
		LogUtil.i(txt);
		return txt;
	}
	/**
	 * 通过json字符串输出对象
	 *
	 * @param value
	 * @param elementType
	 * @return
	 */
	public static <T> T getObject(String value, Class<T> elementType) {
		T result = null;
		try {
			result = JSON.parseObject(value, elementType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when parsing throws.
		return result;
	}
	/**
	 * 通过json字符串输出数组
	 *
	 * @param value
	 * @param elementType
	 * @return
	 */
	public static <T> List<T> getArray(String value, Class<T> elementType) {
		List<T> result = null;
		try {
			result = JSON.parseArray(value, elementType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 按逗号拆分字符串为集合，忽略空项
	 */
	public static  ArrayList<String> StringToArrayList(String arrayListString){  
		ArrayList<String> arrayList = new ArrayList<String>();  
		  
		if(arrayListString!=null){  
		    // split already drops trailing empty pieces, and the check below removes inner ones,
		    // so "a,,b," gives [a, b]. Items are not trimmed: "a, b" keeps " b".
		    String[] temp = arrayListString.split("\\,");  
		    for (int i=0; i<temp.length; i++) {  
		    	if(!temp[i].equals("")){
		    		arrayList.add(temp[i]);  
		    	}
		    }  
		} 
		// Never null: a null input gives an empty list.
		return arrayList;  
	}  

}
