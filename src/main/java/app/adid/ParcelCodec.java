/*
 * Writes and reads booleans in a Parcel as one int; a reader must call readBoolean at the same
 * position, and any non-zero int reads back as true, not only 1.
 */
package app.adid;

import android.os.Parcel;

/**
 * Booleans travel in a parcel as an int: 1 for true, 0 for false.
 */
final class ParcelCodec {

    private ParcelCodec() {
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
