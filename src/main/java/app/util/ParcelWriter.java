package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Writes the field-tagged parcel layout that SafeParcelReader reads back: an object header, then
 * one header (field id and size) before each field's value.
 */
public final class ParcelWriter {

    private ParcelWriter() {
    }

    /** Opens an object with the given header id and returns the position finishObject needs. */
    public static int beginObject(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Records the length of the object opened at start. */
    public static void finishObject(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /** The same as beginObject. */
    public static int beginHeader(Parcel parcel, int id) {
        return beginObject(parcel, id);
    }

    /** The same as finishObject. */
    public static void finishHeader(Parcel parcel, int start) {
        finishObject(parcel, start);
    }

    /** Writes the header of field id whose value takes size bytes. */
    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    /** Writes field id as a string; a null string is left out. */
    public static void writeString(Parcel parcel, int id, String value) {
        SafeParcelWriter.writeString(parcel, id, value, false);
    }

    /** Writes field id as a nested parcelable; a null value is left out. */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        SafeParcelWriter.writeParcelable(parcel, id, value, flags, false);
    }
}
