/*
 * Stand-in for MobSDK (MobTech): the privacy controller base class this app subclasses.
 */
package com.mob;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

public abstract class MobCustomController {

    public abstract boolean isAppListDataEnable();

    public abstract boolean isLocationDataEnable();

    public abstract String getOaid();

    public abstract List<PackageInfo> getPackageInfos();

    public abstract Location getLocation();
}
