package com.zalrelor.uac.android.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The Binder interface of the system account app's single sign-on service
 * ("com.zalrelor.uac.ACCESS_SSO" in com.android.coolwind), which SSOConnMgr binds to. The SDK
 * calls none of its methods, so none is declared here.
 */
public interface SSOInvoker extends IInterface {

	abstract class Stub extends Binder implements SSOInvoker {
		private static final String DESCRIPTOR = "com.zalrelor.uac.android.common.aidl.SSOInvoker";

		public static SSOInvoker asInterface(final IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof SSOInvoker) {
				return (SSOInvoker) local;
			}
			return new SSOInvoker() {
				@Override
				public IBinder asBinder() {
					return binder;
				}
			};
		}
	}
}
