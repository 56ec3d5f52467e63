package com.vallalor.alarm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vallalor.alarm.RepeatAlarmPlan;
import com.vallalor.alarm.SingleAlarmPlan;

import java.util.List;

/**
 * Binder interface of CtsiAlarmService (the code an AIDL file would generate).
 */
public interface ICtsiAlarmService extends IInterface {

	void cancelPlan(String id) throws RemoteException;

	void addRepeatPlans(List<RepeatAlarmPlan> plans) throws RemoteException;

	void addSinglePlans(List<SingleAlarmPlan> plans) throws RemoteException;

	abstract class Stub extends Binder implements ICtsiAlarmService {
		private static final String DESCRIPTOR = "com.vallalor.alarm.service.ICtsiAlarmService";
		static final int TRANSACTION_cancelPlan = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_addRepeatPlans = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_addSinglePlans = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the binder lives in this process, otherwise a proxy.
		 */
		public static ICtsiAlarmService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ICtsiAlarmService) {
				return (ICtsiAlarmService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_cancelPlan:
					data.enforceInterface(DESCRIPTOR);
					cancelPlan(data.readString());
					reply.writeNoException();
					return true;
				case TRANSACTION_addRepeatPlans:
					data.enforceInterface(DESCRIPTOR);
					addRepeatPlans(data.createTypedArrayList(RepeatAlarmPlan.CREATOR));
					reply.writeNoException();
					return true;
				case TRANSACTION_addSinglePlans:
					data.enforceInterface(DESCRIPTOR);
					addSinglePlans(data.createTypedArrayList(SingleAlarmPlan.CREATOR));
					reply.writeNoException();
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICtsiAlarmService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			private void call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			private Parcel start() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public void cancelPlan(String id) throws RemoteException {
				Parcel data = start();
				data.writeString(id);
				call(TRANSACTION_cancelPlan, data);
			}

			@Override
			public void addRepeatPlans(List<RepeatAlarmPlan> plans) throws RemoteException {
				Parcel data = start();
				data.writeTypedList(plans);
				call(TRANSACTION_addRepeatPlans, data);
			}

			@Override
			public void addSinglePlans(List<SingleAlarmPlan> plans) throws RemoteException {
				Parcel data = start();
				data.writeTypedList(plans);
				call(TRANSACTION_addSinglePlans, data);
			}
		}
	}
}
