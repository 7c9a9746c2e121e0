/*
 * Stand-in for the map SDK's location listener (location SDK 1.x), which no registry serves.
 * The fixes come from Android's own LocationManager, see LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
