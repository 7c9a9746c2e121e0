/*
 * Stand-in for the map SDK's location error (location SDK 1.x), which no registry serves:
 * error code 0 when the fix's address was found, ERROR_ADDRESS otherwise.
 */
package com.amap.api.location;

public class AMapLocException {

	public static final int ERROR_NONE = 0;
	public static final int ERROR_ADDRESS = 1;

	private final int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
