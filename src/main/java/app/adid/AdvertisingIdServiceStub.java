/*
 * Turns a raw binder into an AdvertisingIdService, preferring an in-process implementation and
 * otherwise wrapping the binder in a proxy.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;

import app.binder.StubBase;

public abstract class AdvertisingIdServiceStub extends StubBase implements AdvertisingIdService {

    public AdvertisingIdServiceStub() { super("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"); }

    public static AdvertisingIdService asInterface(IBinder binder) {
        if (binder == null) return null;

        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // A local object registered under the same descriptor is returned as is, so no parceling
        // happens; any other binder gets a new proxy on each call.
        return (localInterface instanceof AdvertisingIdService) ? ((AdvertisingIdService) localInterface) :
                new AdvertisingIdServiceProxy(binder);
    }
}
