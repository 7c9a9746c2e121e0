/*
 * Stand-in for the map SDK's location (location SDK 1.x), which no registry serves:
 * a platform fix together with the address Android's Geocoder gave for it
 * (admin area -> province, locality -> city, sub-locality -> district).
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

	private final AMapLocException exception;
	private final String province;
	private final String city;
	private final String district;

	/** address may be null: then the error code is non-zero and the names are null. */
	AMapLocation(Location fix, Address address) {
		super(fix);
		if (address != null) {
			exception = new AMapLocException(AMapLocException.ERROR_NONE);
			province = address.getAdminArea();
			city = address.getLocality();
			district = address.getSubLocality();
		} else {
			exception = new AMapLocException(AMapLocException.ERROR_ADDRESS);
			province = null;
			city = null;
			district = null;
		}
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
