/*
 * Binder contract between the SDK's callers and SdkMainService. Stub receives transactions inside
 * the service and dispatches them to the implementation, while Proxy packs each call into a Parcel
 * for a remote binder. Both sides must agree on the descriptor, on the transaction codes and on
 * the order in which each call writes and reads its values.
 */
package com.miraro.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of SdkMainService, written out as the aidl tool would make it.
 */
public interface IPushMainService extends IInterface {

	String getVersion() throws RemoteException;

	void getNetstat(PushSdkNetstat netstat) throws RemoteException;

	void setLogEnable(boolean enable) throws RemoteException;

	int setTag(String appId, PushTag[] tags) throws RemoteException;

	String getPhoneAddress() throws RemoteException;

	abstract class Stub extends Binder implements IPushMainService {
		private static final String DESCRIPTOR = "com.miraro.sdk.aidl.IPushMainService";
		/**
		 * Codes are consecutive from FIRST_CALL_TRANSACTION, so getVersion is 1 and
		 * getPhoneAddress is 5; inserting or reordering one shifts the rest, and the two sides
		 * then disagree unless both are rebuilt.
		 */
		static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getNetstat = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setLogEnable = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setTag = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getPhoneAddress = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPushMainService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In the same process queryLocalInterface returns this Stub itself, so calls go
			// straight to the implementation with no parcelling; otherwise a Proxy wraps the
			// remote binder.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IPushMainService) {
				return (IPushMainService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside 1..5 go to Binder's default handling, so the switch's default branch
			// is reached only by getPhoneAddress.
			if (code < TRANSACTION_getVersion || code > TRANSACTION_getPhoneAddress) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException when the caller's interface token does not match
			// DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_getVersion:
				reply.writeNoException();
				reply.writeString(getVersion());
				break;
			case TRANSACTION_getNetstat:
				// The netstat argument is out-only: the server passes a fresh object and writes it
				// after the exception header, and the proxy reads it back into the caller's
				// instance.
				PushSdkNetstat netstat = new PushSdkNetstat();
				getNetstat(netstat);
				reply.writeNoException();
				netstat.writeToParcel(reply, 0);
				break;
			case TRANSACTION_setLogEnable:
				setLogEnable(data.readInt() != 0);
				reply.writeNoException();
				break;
			case TRANSACTION_setTag:
				int result = setTag(data.readString(), (PushTag[]) data.createTypedArray(PushTag.CREATOR));
				reply.writeNoException();
				reply.writeInt(result);
				break;
			default:
				reply.writeNoException();
				reply.writeString(getPhoneAddress());
				break;
			}
			return true;
		}

		private static class Proxy implements IPushMainService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				// data is recycled in every case, reply only on failure, so after a successful
				// call the caller owns reply and must recycle it once it has read it;
				// readException rethrows any exception the other side wrote.
				try {
					remote.transact(code, data, reply, 0);
					reply.readException();
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
				return reply;
			}

			private Parcel request() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public String getVersion() throws RemoteException {
				Parcel reply = call(TRANSACTION_getVersion, request());
				String version = reply.readString();
				reply.recycle();
				return version;
			}

			@Override
			public void getNetstat(PushSdkNetstat netstat) throws RemoteException {
				Parcel reply = call(TRANSACTION_getNetstat, request());
				netstat.readFromParcel(reply);
				reply.recycle();
			}

			@Override
			public void setLogEnable(boolean enable) throws RemoteException {
				Parcel data = request();
				data.writeInt(enable ? 1 : 0);
				call(TRANSACTION_setLogEnable, data).recycle();
			}

			@Override
			public int setTag(String appId, PushTag[] tags) throws RemoteException {
				Parcel data = request();
				data.writeString(appId);
				data.writeTypedArray(tags, 0);
				Parcel reply = call(TRANSACTION_setTag, data);
				int result = reply.readInt();
				reply.recycle();
				return result;
			}

			@Override
			public String getPhoneAddress() throws RemoteException {
				Parcel reply = call(TRANSACTION_getPhoneAddress, request());
				String address = reply.readString();
				reply.recycle();
				return address;
			}
		}
	}
}
