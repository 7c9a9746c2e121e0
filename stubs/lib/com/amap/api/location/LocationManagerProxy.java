/*
 * Stand-in for the map SDK's location manager (location SDK 1.x), which no registry serves.
 * It hands on to Android's own LocationManager and Geocoder: requestLocationData() asks the
 * platform's network provider for updates on the main looper, and each fix reaches the listener
 * as an AMapLocation with the Geocoder's address for it. A negative minTime asks for one fix only.
 */
package com.amap.api.location;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class LocationManagerProxy {

	private static final String TAG = "LocationManagerProxy";

	private final LocationManager locationManager;
	private final Geocoder geocoder;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void requestLocationData(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener platform = new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				if (minTime < 0) {
					locationManager.removeUpdates(this);
				}
				listener.onLocationChanged(new AMapLocation(fix, lookUp(fix)));
			}
		};
		try {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Math.max(0, minTime),
					minDistance, platform, Looper.getMainLooper());
		} catch (SecurityException e) {
			Log.w(TAG, "no location updates: " + e);
		}
	}

	/** The fixes come from the network provider alone. */
	public void setGpsEnable(boolean enable) {
	}

	private Address lookUp(Location fix) {
		try {
			List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (IOException e) {
			Log.w(TAG, "no address: " + e);
		}
		return null;
	}
}
