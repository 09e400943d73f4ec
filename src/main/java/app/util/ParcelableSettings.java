/*
 * Settings holder written in the safe-parcel layout: writeToParcel opens an object, writes seven
 * int values under ids 2 to 8 and the label under id 9, then closes it.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ParcelableSettings extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableSettings> CREATOR = new AnalyticsKey(11);
    public boolean enabled;
    public String label;

    public int code;
    public int level;
    public int count;
    public int limit;
    public int offset;
    public int flags;

    @Override // AbstractParcelable, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int g = ParcelWriter.beginObject(parcel, 20293);
        // Each int follows a header giving its id and a size of 4 bytes; header and value must
        // stay paired in this order.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.code);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.level);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.count);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.limit);
        ParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(this.offset);
        ParcelWriter.writeHeader(parcel, 7, 4);
        parcel.writeInt(this.flags);
        ParcelWriter.writeHeader(parcel, 8, 4);
        // The boolean is written as int 1 for true and 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeString(parcel, 9, this.label);
        // finishObject must receive the same g that beginObject returned, so the two calls bracket
        // every field write.
        ParcelWriter.finishObject(parcel, g);
    }
}
