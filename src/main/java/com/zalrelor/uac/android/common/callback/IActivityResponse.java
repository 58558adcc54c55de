package com.zalrelor.uac.android.common.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * How a screen of the SDK reports its outcome to whoever started it: a Binder interface written
 * by hand. The SDK's screens run in the app's own process, so the binder is always a local one.
 */
public interface IActivityResponse extends IInterface {

	void onResult(Bundle result) throws RemoteException;

	void onError(int rcode, String error) throws RemoteException;

	void onCancel() throws RemoteException;

	abstract class Stub extends Binder implements IActivityResponse {
		private static final String DESCRIPTOR = "com.zalrelor.uac.android.common.callback.IActivityResponse";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IActivityResponse asInterface(IBinder binder) {
			return binder == null ? null : (IActivityResponse) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
