/*
 * Client-side proxy for Binder calls that return no result. zzd() builds each request parcel with
 * the interface token first. a() blocks until the remote call finishes and rethrows any exception
 * the remote side wrote. b() sends a one-way call and does not wait. Both methods recycle the
 * parcels they use.
 */
package com.google.android.gms.internal.gcm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzd implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected zzd(IBinder iBinder, String descriptor) {
        this.remote = iBinder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel zzd() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * The reply is used only to surface a remote exception through readException; no result is
     * read from it.
     */
    protected final void a(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * FLAG_ONEWAY makes a call that returns without waiting. There is no reply parcel, so only the
     * request is recycled.
     */
    protected final void b(int code, Parcel data) throws RemoteException {
        try {
            // With a null reply and FLAG_ONEWAY, an exception thrown by the remote implementation
            // never reaches this caller.
            this.remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
