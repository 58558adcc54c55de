/*
 * Makes the Tag type parcelable by writing the whole object as one Serializable, so every
 * serializable field of Tag travels and is cast back to PushTag on arrival.
 */
package com.miraro.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.miraro.sdk.Tag;

public class PushTag extends Tag implements Parcelable {
	/**
	 * Changing this value makes readSerializable reject data written under the old one.
	 */
	private static final long serialVersionUID = -626234671777218429L;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PushTag createFromParcel(Parcel source) {
			return (PushTag) source.readSerializable();
		}

		public PushTag[] newArray(int size) {
			return new PushTag[size];
		}
	};
}
