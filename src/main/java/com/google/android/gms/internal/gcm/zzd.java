package com.google.android.gms.internal.gcm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzd implements IInterface {

    private final IBinder zzd;
    private final String zze_2;

    protected zzd(IBinder iBinder, String descriptor) {
        this.zzd = iBinder;
        this.zze_2 = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.zzd;
    }

    protected final Parcel zzd() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.zze_2);
        return obtain;
    }

    /**
     * Synchronous call. readException rethrows any exception the remote side wrote, after which
     * both parcels are recycled.
     */
    protected final void a(int code, Parcel data) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            this.zzd.transact(code, data, parcel, 0);
            parcel.readException();
        } finally {
            data.recycle();
            parcel.recycle();
        }
    }

    /**
     * Flag 1 is a one-way call that returns without waiting. There is no reply parcel, so only the
     * request is recycled.
     */
    protected final void b(int code, Parcel data) throws RemoteException {
        try {
            this.zzd.transact(code, data, null, 1);
        } finally {
            data.recycle();
        }
    }
}
