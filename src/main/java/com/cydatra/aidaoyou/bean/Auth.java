/*
 * A guide's certification record that can travel between screens either as a Parcelable or through
 * Java serialization. The Parcel constructor reads back fields in exactly the order writeToParcel
 * writes them: three ints, then three strings. The public constructor leaves thumb_url null until
 * setThumb_url is called.
 */
package com.cydatra.aidaoyou.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A guide's certification request as the server keeps it (controlauth): kind, state, the
 * reviewer's reason and the uploaded certificate image.
 */
public class Auth implements Parcelable, Serializable {

	/**
	 * Fixed so that serialized instances still match this class after compatible changes to it.
	 */
	private static final long serialVersionUID = 4019735236208421907L;

	public static final Parcelable.Creator<Auth> CREATOR = new Parcelable.Creator<Auth>() {
		@Override
		public Auth createFromParcel(Parcel source) {
			return new Auth(source);
		}

		@Override
		public Auth[] newArray(int size) {
			return new Auth[size];
		}
	};

	private int auth_id;
	private int auth_type;
	private int is_applyed;
	private String apply_time;
	private String reason;
	private String thumb_url;

	public Auth(int auth_id, int auth_type, int is_applyed, String apply_time, String reason) {
		this.auth_id = auth_id;
		this.auth_type = auth_type;
		this.is_applyed = is_applyed;
		this.apply_time = apply_time;
		this.reason = reason;
	}

	/**
	 * Must read in the same order as writeToParcel; any reordering would put values into the wrong
	 * fields.
	 */
	private Auth(Parcel in) {
		auth_id = in.readInt();
		auth_type = in.readInt();
		is_applyed = in.readInt();
		apply_time = in.readString();
		reason = in.readString();
		thumb_url = in.readString();
	}

	public int getAuth_id() {
		return auth_id;
	}

	public int getAuth_type() {
		return auth_type;
	}

	public int getIs_applyed() {
		return is_applyed;
	}

	public String getReason() {
		return reason;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	/**
	 * Zero because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// same order as Auth(Parcel) reads
		dest.writeInt(auth_id);
		dest.writeInt(auth_type);
		dest.writeInt(is_applyed);
		dest.writeString(apply_time);
		dest.writeString(reason);
		dest.writeString(thumb_url);
	}
}
