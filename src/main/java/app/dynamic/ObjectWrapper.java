/*
 * Defines a binder interface with no calls of its own; the nested stub resolves a binder either to
 * a local implementation or to a proxy that only carries the binder and descriptor.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import app.adid.RemoteProxyBase;
import app.binder.StubBase;

public interface ObjectWrapper extends IInterface {

    class Stub extends StubBase implements ObjectWrapper {

        public Stub() { super("com.google.android.gms.dynamic.IObjectWrapper"); }

        public static ObjectWrapper asInterface(IBinder binder) {
            if (binder == null) return null;

            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return iInterface instanceof ObjectWrapper ? (ObjectWrapper) iInterface :
                    new Proxy(binder);
        }

        /**
         * Offers nothing beyond asBinder, since the interface declares no calls.
         */
        public static final class Proxy extends RemoteProxyBase implements ObjectWrapper {

            Proxy(IBinder binder) { super(binder, "com.google.android.gms.dynamic.IObjectWrapper");  }
        }
    }
}
