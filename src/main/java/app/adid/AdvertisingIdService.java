/*
 * Declares the three remote calls of the advertising ID service, each of which can fail with
 * RemoteException.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    boolean isAdTrackingLimited(boolean limit) throws RemoteException;

    boolean getLimitAdTracking() throws RemoteException;

    String getId() throws RemoteException;
}
