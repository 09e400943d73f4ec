/*
 * String pair written in the safe-parcel layout, first under id 2 and second under id 3.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ParcelableStringPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableStringPair> CREATOR = new AnalyticsKey(4);
    public String first;
    public String second;

    @Override // AbstractParcelable, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int g = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.first);
        ParcelWriter.writeString(parcel, 3, this.second);
        // finishObject takes the g that beginObject returned, closing the object opened above.
        ParcelWriter.finishObject(parcel, g);
    }
}
