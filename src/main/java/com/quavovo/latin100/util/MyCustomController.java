/*
 * Privacy settings for the Mob SDK: each override refuses the installed app list and location, and
 * supplies no OAID, package list or location, returning false or null.
 */
package com.quavovo.latin100.util;

import android.content.pm.PackageInfo;
import android.location.Location;

import com.mob.MobCustomController;

import java.util.List;

public class MyCustomController extends MobCustomController {

	@Override
	public boolean isAppListDataEnable() {
		//获取应用列表信息，true为允许获取，false为禁止获取
		return false;
	}

	@Override
	public boolean isLocationDataEnable() {
		//定位信息，true为允许获取，false为禁止获取
		return false;
	}
	
	@Override
	public String getOaid() {
		//不提供oaid，返回null
		return null;
	}

	@Override
	public List<PackageInfo> getPackageInfos() {
		//不提供应用安装列表，返回null
		return null;
	}

	@Override
	public Location getLocation() {
		//不提供位置信息，返回null
		return null;
	}

}
