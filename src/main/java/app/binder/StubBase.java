/*
 * Base for binder stubs: the constructor registers the object as its own local interface under the
 * given descriptor, and asBinder returns the object, so the stub and its binder are one object.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of a local binder service registered under its interface descriptor, so that
 * queryLocalInterface finds it.
 */
public class StubBase extends Binder implements IInterface {

    public StubBase(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
