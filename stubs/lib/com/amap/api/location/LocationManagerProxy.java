/*
 * Stand-in for the map SDK's location manager (location SDK 1.x), which no registry serves.
 * It hands on to Android's own LocationManager and Geocoder: requestLocationData() asks the
 * platform's network provider (the GPS provider instead when GPS is enabled and on) for
 * updates on the main looper, and each fix reaches the listener as an AMapLocation with the
 * Geocoder's address for it. A negative minTime asks for one fix only.
 */
package com.amap.api.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public class LocationManagerProxy {

	private static final String TAG = "LocationManagerProxy";

	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	/** One proxy per application. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new LocationManagerProxy(app);
		}
		return instance;
	}

	/** The Geocoder the fixes' addresses are looked up with. */
	public Geocoder getGeocoder() {
		return geocoder;
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		Request old = requests.remove(listener);
		if (old != null) {
			old.stop();
		}
		Request request = new Request(listener, minTime, minDistance);
		requests.put(listener, request);
		request.start();
	}

	public void setGpsEnable(boolean enable) {
		if (gpsEnable == enable) {
			return;
		}
		gpsEnable = enable;
		for (Request request : new ArrayList<Request>(requests.values())) {
			request.stop();
			request.start();
		}
	}

	private Address lookUp(Location fix) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (IOException e) {
			Log.w(TAG, "no address: " + e);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "no address: " + e);
		}
		return null;
	}

	/** One listener's updates from the platform. */
	private class Request implements LocationListener {
		private final AMapLocationListener listener;
		private final long minTime;
		private final float minDistance;

		Request(AMapLocationListener listener, long minTime, float minDistance) {
			this.listener = listener;
			this.minTime = minTime;
			this.minDistance = minDistance;
		}

		void start() {
			String platform = gpsEnable && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
			try {
				locationManager.requestLocationUpdates(platform, Math.max(0, minTime), minDistance, this,
						Looper.getMainLooper());
			} catch (SecurityException e) {
				Log.w(TAG, "no location updates: " + e);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "no location updates: " + e);
			}
		}

		void stop() {
			locationManager.removeUpdates(this);
		}

		@Override
		public void onLocationChanged(Location fix) {
			if (minTime < 0) {
				stop();
				if (requests.get(listener) == this) {
					requests.remove(listener);
				}
			}
			listener.onLocationChanged(new AMapLocation(fix, lookUp(fix)));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
