/*
 * Client side of the advertising ID service: each call builds a request headed by the interface
 * token, sends it under a fixed transaction code through the base class, reads one typed value
 * from the reply and recycles the reply.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends RemoteProxyBase implements AdvertisingIdService {
    AdvertisingIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isAdTrackingLimited(boolean limit) throws RemoteException {
        Parcel data = createRequestParcel();
        ParcelCodec.writeBoolean(data, true);
        // Code 2 carries one boolean argument after the token, and the reply holds one boolean
        // answer.
        Parcel reply = transact(2, data);
        boolean limited = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return limited;
    }

    @Override
    public final boolean getLimitAdTracking() throws RemoteException {
        Parcel reply = transact(6, createRequestParcel());
        boolean limited = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return limited;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transact(1, createRequestParcel());
        String result = reply.readString();
        reply.recycle();
        return result;
    }
}
