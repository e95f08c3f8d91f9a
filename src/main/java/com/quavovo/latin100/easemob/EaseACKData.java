/*
 * Holds a serializable map of string keys to string values for acknowledgement entries, added and
 * removed one key at a time.
 */
package com.quavovo.latin100.easemob;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EaseACKData implements Serializable{
	private static final long serialVersionUID = 521125L;
	
	private Map<String, String> ackMap = new HashMap<String, String>();
	
	public Map<String, String> getACKMap() {
		return ackMap;
	}
	
	/**
	 * Replaces the map reference itself, so later add and remove calls change the map passed in
	 * here.
	 */
	public void setACKMap(Map<String, String> data) {
		this.ackMap = data;
	}
	
	public void addACKData(String key, String value){
		ackMap.put(key, value);
	}
	
	public void removeACKData(String key){
		ackMap.remove(key);
	}
}
