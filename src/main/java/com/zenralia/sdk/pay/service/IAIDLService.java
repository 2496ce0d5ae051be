/*
 * Declares a two-method binder interface that sends one string per call, with an abstract Stub for
 * the receiving side and a private Proxy for callers. A caller gets an IAIDLService from
 * Stub.asInterface: in the same process it receives the local Stub itself, otherwise a Proxy that
 * writes the interface token and the string into a Parcel and calls transact. On the receiving
 * side, onTransact checks the token, reads the string and calls the matching method on the Stub
 * subclass. Both sides must agree on DESCRIPTOR and on the two transaction codes.
 */
package com.zenralia.sdk.pay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 魔镜 AIDL 接口
 */
public interface IAIDLService extends IInterface {
	/**
	 * 注册回调
	 */
	void registerCallback(String callback) throws RemoteException;
	
	/**
	 * 登录回调，参数为Token
	 */
	void loginCallback(String token) throws RemoteException;

	public static abstract class Stub extends Binder implements IAIDLService {
		/**
		 * Interface token written by Proxy and checked by onTransact; if the two do not match,
		 * enforceInterface throws instead of dispatching the call.
		 */
		private static final String DESCRIPTOR = "com.zenralia.sdk.pay.service.IAIDLService";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IAIDLService interface, generating a
		 * proxy if needed.
		 */
		public static IAIDLService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface returns the object registered by attachInterface only when obj
			// belongs to this process, so local calls skip parceling entirely.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null)) && ((iin instanceof IAIDLService))) {
				return ((IAIDLService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// A descriptor query is answered directly without calling either interface method.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.registerCallback(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_loginCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.loginCallback(data.readString());
				reply.writeNoException();
				return true;
			}
			default:
				// Any code other than the ones above is left to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static final class Proxy implements IAIDLService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final void registerCallback(String callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(callback);
					remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
					// Rethrows any exception the remote side wrote into the reply; the finally
					// block recycles both parcels even when transact throws.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final void loginCallback(String token)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(token);
					remote.transact(TRANSACTION_loginCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Each code is FIRST_CALL_TRANSACTION plus the method's position, so registerCallback uses
		 * FIRST_CALL_TRANSACTION and loginCallback uses the next value.
		 */
		static final int TRANSACTION_registerCallback = (FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_loginCallback = (FIRST_CALL_TRANSACTION + 1);
	}
}
