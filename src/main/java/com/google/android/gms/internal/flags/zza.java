package com.google.android.gms.internal.flags;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client proxy over a remote binder. Each request parcel must begin with the descriptor token so
 * the remote side will accept it.
 */
public class zza implements IInterface {

    private final IBinder zza;
    private final String zzb;

    protected zza(IBinder iBinder, String descriptor) {
        this.zza = iBinder;
        this.zzb = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.zza;
    }

    protected final Parcel zza() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.zzb);
        return obtain;
    }

    /**
     * The caller owns the returned reply and must recycle it. The request parcel is always
     * recycled here.
     */
    protected final Parcel a(int code, Parcel data) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            this.zza.transact(code, data, parcel, 0);
            parcel.readException();
            return parcel;
        } catch (RuntimeException e) {
            // The caller never receives the reply on failure, so it is freed here before
            // rethrowing.
            parcel.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    protected final void b(int code, Parcel data) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.zza.transact(code, data, obtain, 0);
            obtain.readException();
        } finally {
            data.recycle();
            obtain.recycle();
        }
    }
}
