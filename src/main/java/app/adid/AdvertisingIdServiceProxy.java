package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method builds a token-first request, lets transact recycle it, then reads the reply and
 * recycles that itself.
 */
public final class AdvertisingIdServiceProxy extends RemoteProxyBase implements AdvertisingIdService {
    AdvertisingIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isAdTrackingLimited(boolean paramBoolean) throws RemoteException {
        Parcel parcel1 = createRequestParcel();
        ParcelCodec.writeBoolean(parcel1, true);
        // Transaction code 2; the reply returned here must be recycled after reading.
        Parcel parcel2 = transact(2, parcel1);
        boolean bool = ParcelCodec.readBoolean(parcel2);
        parcel2.recycle();
        return bool;
    }

    @Override
    public final boolean getLimitAdTracking() throws RemoteException {
        // The request parcel is passed straight in, because transact recycles it in every case.
        Parcel parcel2 = transact(6, createRequestParcel());
        boolean valueOf = ParcelCodec.readBoolean(parcel2);
        parcel2.recycle();
        return valueOf;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel parcel2 = transact(1, createRequestParcel());
        // transact has already consumed the exception header, so the id string is next.
        String result = parcel2.readString();
        parcel2.recycle();
        return result;
    }
}
