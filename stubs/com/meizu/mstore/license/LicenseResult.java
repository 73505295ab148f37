/*
 * Stand-in for the Meizu App Store licence SDK (a licence server that is not here), kept under
 * the letters the code calls it by: a licence answer. a() is the response code (1 success, -2 no
 * licence file), b() the purchase type (0 trial, 1 bought), e() the start date.
 */
package com.meizu.mstore.license;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class LicenseResult implements Parcelable {
	private final int code;
	private final int type;
	private final long startMillis;

	public LicenseResult(int code, int type, long startMillis) {
		this.code = code;
		this.type = type;
		this.startMillis = startMillis;
	}

	public int a() {
		return code;
	}

	public int b() {
		return type;
	}

	public Calendar e() {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(startMillis);
		return start;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeInt(type);
		dest.writeLong(startMillis);
	}
}
