/*
 * Safe-parcelable license record whose writeToParcel stores five strings and two
 * ParcelableSettings under fixed field ids; CREATOR supplies the reading side.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

public final class LicenseParcel extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

    public String number;
    public String kind;
    public String status;
    public String holder;
    public String title;
    public ParcelableSettings primaryDetail;
    public ParcelableSettings secondaryDetail;

    /**
     * Android's Parcelable contract requires this static CREATOR field.
     */
    public static final Parcelable.Creator<LicenseParcel> CREATOR = new AnalyticsKey(12);

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids run 2 through 8 in declaration order; readers find each field by its id, so
        // keep them stable.
        int start = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, number);
        ParcelWriter.writeString(parcel, 3, kind);
        ParcelWriter.writeString(parcel, 4, status);
        ParcelWriter.writeString(parcel, 5, holder);
        ParcelWriter.writeString(parcel, 6, title);
        ParcelWriter.writeParcelable(parcel, 7, primaryDetail, flags);
        ParcelWriter.writeParcelable(parcel, 8, secondaryDetail, flags);
        // finishHeader takes the start position beginHeader returned, so every field write must
        // sit between the two calls.
        ParcelWriter.finishHeader(parcel, start);
    }
}
