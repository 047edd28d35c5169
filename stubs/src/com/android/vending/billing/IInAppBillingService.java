// Stand-in for the binder interface of the Play billing service (in-app billing API 3), written by
// hand in the shape the AIDL compiler gives (no aidl here); only the members IabHelper calls.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Declares four calls; the Play billing AIDL also has getSkuDetails, which this interface and its
 * Stub lack, so product details cannot be asked for through it.
 */
public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Codes run on with no slot for getSkuDetails, which in the Play service's own interface
         * sits between isBillingSupported and getBuyIntent, so from getBuyIntent on they are one
         * lower than the Play service's codes.
         */
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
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
                case TRANSACTION_isBillingSupported:
                    data.enforceInterface(DESCRIPTOR);
                    int supported = isBillingSupported(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(supported);
                    return true;
                case TRANSACTION_getBuyIntent:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle buy = getBuyIntent(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    // Writes the bundle with writeBundle, not the 1-or-0 presence flag plus
                    // writeToParcel that AIDL-generated code uses; Proxy reads it back with
                    // readBundle to match.
                    reply.writeBundle(buy);
                    return true;
                case TRANSACTION_getPurchases:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle owned = getPurchases(data.readInt(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeBundle(owned);
                    return true;
                case TRANSACTION_consumePurchase:
                    data.enforceInterface(DESCRIPTOR);
                    int consumed = consumePurchase(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(consumed);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IInAppBillingService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call: the interface token, then the arguments in order; returns the reply. */
            private Parcel call(int code, int apiVersion, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel reply = call(TRANSACTION_isBillingSupported, apiVersion, packageName, type);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Parcel reply = call(TRANSACTION_getBuyIntent, apiVersion, packageName, sku, type, developerPayload);
                Bundle result = reply.readBundle(getClass().getClassLoader());
                reply.recycle();
                return result;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel reply = call(TRANSACTION_getPurchases, apiVersion, packageName, type, continuationToken);
                Bundle result = reply.readBundle(getClass().getClassLoader());
                reply.recycle();
                return result;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel reply = call(TRANSACTION_consumePurchase, apiVersion, packageName, purchaseToken);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }
        }
    }
}
