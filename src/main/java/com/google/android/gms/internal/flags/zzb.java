/*
 * Server-side Binder stub that receives calls made through a proxy. onTransact checks each
 * user-range call for the interface token, then passes it to a(), which subclasses override. The
 * default a() returns false, which marks every such call as unhandled.
 */
package com.google.android.gms.internal.flags;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.gcm.zzd;

public class zzb extends Binder implements IInterface {

    private static zzd zzc_2 = null;

    protected zzb(String descriptor) {
        // Registering under the descriptor makes queryLocalInterface return this object, so
        // same-process callers can skip transact.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes above the user range go to the framework; others must carry our interface token
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // This throws SecurityException on a token mismatch and consumes the token, so a()
            // reads arguments from right after it.
            data.enforceInterface(getInterfaceDescriptor());
        }
        if (handled) {
            return true;
        }
        return a(code, data, reply, flags);
    }

    protected boolean a(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
