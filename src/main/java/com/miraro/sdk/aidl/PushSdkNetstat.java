/*
 * Carries two byte counters across a Parcel. The counters are static, so writing sends the
 * process-wide values and reading, through CREATOR or readFromParcel, overwrites them, shared by
 * every instance.
 */
package com.miraro.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class PushSdkNetstat implements Parcelable {
	/**
	 * Shared by all instances and read or written by every parcel operation below; instance fields
	 * do not exist.
	 */
	public static long inboundBytes = 0;
	public static long outboundBytes = 0;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeLong(inboundBytes);
		dest.writeLong(outboundBytes);
	}

	public static final Parcelable.Creator<PushSdkNetstat> CREATOR = new Parcelable.Creator<PushSdkNetstat>() {

		public PushSdkNetstat createFromParcel(Parcel source) {
			// Reads must keep the order writeToParcel uses, inbound then outbound, or the two
			// counters swap.
			inboundBytes = source.readLong();
			outboundBytes = source.readLong();
			return new PushSdkNetstat();
		}

		public PushSdkNetstat[] newArray(int size) {
			return new PushSdkNetstat[size];
		}
	};

	public void readFromParcel(Parcel source) {
		inboundBytes = source.readLong();
		outboundBytes = source.readLong();
	}
}
