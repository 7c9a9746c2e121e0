/*
 * Stand-in for the map SDK's provider names (location SDK 1.x), which no registry serves.
 */
package com.amap.api.location;

public class LocationProviderProxy {

	/** The SDK's network location; served by the platform's network provider. */
	public static final String AMapNetwork = "lbs";

	private LocationProviderProxy() {
	}
}
