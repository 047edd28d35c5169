/*
 * One-way Binder interface for sending a report string to another process. asInterface hands back
 * the local implementation for an in-process binder and a Proxy otherwise. The Proxy sends
 * transaction 1 with flag 1, so report returns without waiting for the service. On the service
 * side, onTransact checks the token, reads the string and calls report.
 */
package com.xiaomi.xmsf.push.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStatService extends IInterface {
    void report(String data) throws RemoteException;

    abstract class Stub extends Binder implements IStatService {
        /**
         * A null binder yields null.
         */
        public static IStatService asInterface(IBinder binder) {
            if (binder != null) {
                IInterface iin = binder.queryLocalInterface("com.xiaomi.xmsf.push.service.IStatService");
                if ((iin != null) && (iin instanceof IStatService))
                    return ((IStatService) iin);
                else
                    return new Proxy(binder);
            } else
                return null;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flag)
            throws RemoteException
        {
            switch (code)
            {
            default:
                return super.onTransact(code, data, reply, flag);

            // Answers the descriptor query by writing this interface's name.
            case 1598968902:
                reply.writeString("com.xiaomi.xmsf.push.service.IStatService");
                return true;

            case 1:
                data.enforceInterface("com.xiaomi.xmsf.push.service.IStatService");
                // Nothing is written to the reply, in keeping with the caller's one-way flag.
                report(data.readString());
                return true;
            }
        }

        private static class Proxy
            implements IStatService
        {

            public void report(String str)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.xiaomi.xmsf.push.service.IStatService");
                    _data.writeString(str);
                    // one-way call, no reply parcel
                    remote.transact(1, _data, null, 1);
                }
                finally
                {
                    // The data parcel goes back to the pool even if transact throws.
                    _data.recycle();
                }
            }

            public IBinder asBinder()
            {
                return remote;
            }

            private IBinder remote;

            Proxy(IBinder iBinder)
            {
                remote = iBinder;
            }
        }
    }
}
