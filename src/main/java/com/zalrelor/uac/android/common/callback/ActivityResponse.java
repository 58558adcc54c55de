package com.zalrelor.uac.android.common.callback;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalrelor.uac.android.common.util.LOG;

/**
 * Carries an IActivityResponse in an Intent's extras (the "activityResponse" extra), so the
 * started screen can report its outcome; a failed report is logged.
 */
public class ActivityResponse implements Parcelable {

	private static final String TAG = "ActivityResponse";

	private final IActivityResponse response;

	public ActivityResponse(IActivityResponse response) {
		this.response = response;
	}

	public void onResult(Bundle result) {
		try {
			response.onResult(result);
		} catch (RemoteException e) {
			LOG.e(TAG, "on result failed(RemoteException)", e);
		}
	}

	public void onError(int rcode, String error) {
		try {
			response.onError(rcode, error);
		} catch (RemoteException e) {
			LOG.e(TAG, "[rcode:" + rcode + "] on error failed(RemoteException)", e);
		}
	}

	public void onCancel() {
		try {
			response.onCancel();
		} catch (RemoteException e) {
			LOG.e(TAG, "on cancel failed(RemoteException)", e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStrongBinder(response.asBinder());
	}

	public static final Creator<ActivityResponse> CREATOR = new Creator<ActivityResponse>() {
		@Override
		public ActivityResponse createFromParcel(Parcel source) {
			return new ActivityResponse(IActivityResponse.Stub.asInterface(source.readStrongBinder()));
		}

		@Override
		public ActivityResponse[] newArray(int size) {
			return new ActivityResponse[size];
		}
	};
}
