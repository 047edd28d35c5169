/*
 * Binder interface for an HTTP request served by another process: the caller passes a URL and a
 * parameter map and gets back a string. Stub.asInterface returns the local object when the binder
 * lives in this process, and otherwise wraps it in Proxy. Proxy sends the call as transaction 1,
 * and the service side's onTransact reads the same order of interface token, URL and map, calls
 * request, and replies with a no-exception marker followed by the result.
 */
package com.xiaomi.xmsf.push.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IHttpService extends IInterface {
    String request(String url, Map params) throws RemoteException;

    abstract class Stub extends Binder implements IHttpService {
        /**
         * A null binder yields null.
         */
        public static IHttpService asInterface(IBinder binder) {
            if (binder != null) {
                IInterface iin = binder.queryLocalInterface("com.xiaomi.xmsf.push.service.IHttpService");
                if ((iin != null) && (iin instanceof IHttpService))
                    return ((IHttpService) iin);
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
                reply.writeString("com.xiaomi.xmsf.push.service.IHttpService");
                return true;

            case 1:
                data.enforceInterface("com.xiaomi.xmsf.push.service.IHttpService");
                // The map is read with the class loader of the runtime Stub subclass, so value
                // types inside it must be loadable there.
                String result = request(data.readString(), data.readHashMap(getClass().getClassLoader()));
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
        }

        private static class Proxy
            implements IHttpService
        {

            public String request(String url, Map map)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    // The write order of token, url and map must match the reads in onTransact.
                    data.writeInterfaceToken("com.xiaomi.xmsf.push.service.IHttpService");
                    data.writeString(url);
                    data.writeMap(map);
                    remote.transact(1, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply, before the
                    // result is read.
                    reply.readException();
                    return reply.readString();
                }
                finally
                {
                    // Both parcels go back to the pool even if transact throws.
                    reply.recycle();
                    data.recycle();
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
