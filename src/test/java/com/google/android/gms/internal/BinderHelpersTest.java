/*
 * Tests under Robolectric whether two proxy subclasses deliver calls to a local Receiver binder.
 * Each test builds a Receiver on TOKEN, wraps it in fresh proxies with a given descriptor, calls
 * them, and then reads the list of codes the receiver recorded. One test makes a call through each
 * of the four proxy methods, and the other uses a descriptor that differs from the receiver's.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.flags.zza;
import com.google.android.gms.internal.flags.zzb;
import com.google.android.gms.internal.gcm.zzd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The proxies send the code they are given, and the receiving binder checks the token. */
@RunWith(RobolectricTestRunner.class)
public class BinderHelpersTest {
    /**
     * The receiver is built with this token, and the proxies use it as their descriptor. The
     * refusal test passes a different one.
     */
    private static final String TOKEN = "test.Receiver";

    private static class Receiver extends zzb {
        /**
         * Codes are added in the order they arrive, which lets the first test check both delivery
         * and order.
         */
        final List<Integer> codes = new ArrayList<>();

        Receiver() {
            super(TOKEN);
        }

        @Override
        protected boolean a(int code, Parcel data, Parcel reply, int flags) {
            codes.add(code);
            // The no-exception header is written only when a reply parcel is given.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }

    private static class FlagsProxy extends zza {
        FlagsProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        void call(int code) throws RemoteException {
            // The parcel returned by a is recycled straight away, because only the receiver's
            // record is checked.
            a(code, zza()).recycle();
        }

        void callWithoutReply(int code) throws RemoteException {
            b(code, zza());
        }
    }

    private static class GcmProxy extends zzd {
        GcmProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        void call(int code) throws RemoteException {
            a(code, zzd());
        }

        void oneWay(int code) throws RemoteException {
            b(code, zzd());
        }
    }

    @Test
    public void everyProxyCallArrivesWithItsOwnCode() throws RemoteException {
        Receiver receiver = new Receiver();
        new FlagsProxy(receiver, TOKEN).call(5);
        new FlagsProxy(receiver, TOKEN).callWithoutReply(6);
        new GcmProxy(receiver, TOKEN).call(7);
        new GcmProxy(receiver, TOKEN).oneWay(8);
        // Each of the four calls must arrive once, in the order made, each with its own code.
        assertEquals(Arrays.asList(5, 6, 7, 8), receiver.codes);
    }

    @Test
    public void aWrongInterfaceTokenIsRefused() {
        Receiver receiver = new Receiver();
        // A descriptor that differs from the receiver's token must make the call throw
        // SecurityException.
        assertThrows(SecurityException.class, () -> new FlagsProxy(receiver, "other.Token").call(3));
        // Nothing is recorded, so the code never reached Receiver's a.
        assertEquals(0, receiver.codes.size());
    }
}
