/*
 * Checks the asInterface rule of two binder interfaces under Robolectric. A binder that is itself
 * the local implementation comes back unchanged. Any other binder is wrapped in a proxy whose
 * asBinder returns that binder. The hand-written remote binder answers by transaction code, so the
 * proxy's writing of the interface token, its arguments and its reading of replies are all
 * exercised.
 */
package app.adid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dynamic.ObjectWrapper;

/** The binder clients: a local implementation is returned as is, a remote binder gets a proxy. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdServiceStubTest {
    /**
     * The proxy must write this descriptor as its interface token, or enforceInterface in the fake
     * remote throws.
     */
    private static final String ADID = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    @Test
    public void asInterfaceGivesLocalImplementationOrProxyReadingRemoteAnswers() throws Exception {
        AdvertisingIdServiceStub local = new AdvertisingIdServiceStub() {
            @Override public boolean isAdTrackingLimited(boolean limit) { return limit; }
            @Override public boolean getLimitAdTracking() { return false; }
            @Override public String getId() { return "local"; }
        };
        assertSame(local, AdvertisingIdServiceStub.asInterface(local));

        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Throws SecurityException when the proxy wrote a different interface token.
                data.enforceInterface(ADID);
                reply.writeNoException();
                // Code 1 answers getId. Code 2 inverts its int argument, so
                // isAdTrackingLimited(true), sent as 1, gets 0 back and reads false. Code 6
                // replies 1, which getLimitAdTracking reads as true.
                if (code == 1) reply.writeString("remote-id");
                if (code == 2) reply.writeInt(data.readInt() == 1 ? 0 : 1);
                if (code == 6) reply.writeInt(1);
                // Every code reports success, so a code not listed above gets only the
                // no-exception header.
                return true;
            }
        };
        AdvertisingIdService proxy = AdvertisingIdServiceStub.asInterface(remote);
        assertTrue(proxy instanceof AdvertisingIdServiceProxy);
        assertSame(remote, proxy.asBinder());
        assertEquals("remote-id", proxy.getId());
        assertTrue(proxy.getLimitAdTracking());
        assertFalse(proxy.isAdTrackingLimited(true));

        ObjectWrapper.Stub wrapper = new ObjectWrapper.Stub();
        assertSame(wrapper, ObjectWrapper.Stub.asInterface(wrapper));
        // A plain Binder has no attached interface, so asInterface has to wrap it in a proxy.
        IBinder plain = new Binder();
        ObjectWrapper wrapperProxy = ObjectWrapper.Stub.asInterface(plain);
        assertTrue(wrapperProxy instanceof ObjectWrapper.Stub.Proxy);
        assertSame(plain, wrapperProxy.asBinder());
    }
}
