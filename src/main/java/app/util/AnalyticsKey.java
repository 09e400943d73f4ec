package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * The Parcelable.Creator shared by the parcelables of this package; kind names the class it
 * creates: 4 ParcelableStringPair, 11 ParcelableSettings, 12 LicenseParcel. Each reads the fields
 * back by the ids its writeToParcel gives them.
 */
public final class AnalyticsKey implements Parcelable.Creator {
    public final int kind;

    public AnalyticsKey(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        switch (this.kind) {
            case 4: {
                ParcelableStringPair pair = new ParcelableStringPair();
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 2:
                            pair.first = SafeParcelReader.createString(parcel, header);
                            break;
                        case 3:
                            pair.second = SafeParcelReader.createString(parcel, header);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return pair;
            }
            case 11: {
                ParcelableSettings settings = new ParcelableSettings();
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 2:
                            settings.code = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 3:
                            settings.level = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 4:
                            settings.count = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 5:
                            settings.limit = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 6:
                            settings.offset = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 7:
                            settings.flags = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 8:
                            settings.enabled = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 9:
                            settings.label = SafeParcelReader.createString(parcel, header);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return settings;
            }
            case 12: {
                LicenseParcel license = new LicenseParcel();
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 2:
                            license.number = SafeParcelReader.createString(parcel, header);
                            break;
                        case 3:
                            license.kind = SafeParcelReader.createString(parcel, header);
                            break;
                        case 4:
                            license.status = SafeParcelReader.createString(parcel, header);
                            break;
                        case 5:
                            license.holder = SafeParcelReader.createString(parcel, header);
                            break;
                        case 6:
                            license.title = SafeParcelReader.createString(parcel, header);
                            break;
                        case 7:
                            license.primaryDetail = SafeParcelReader.createParcelable(parcel, header, ParcelableSettings.CREATOR);
                            break;
                        case 8:
                            license.secondaryDetail = SafeParcelReader.createParcelable(parcel, header, ParcelableSettings.CREATOR);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return license;
            }
            default:
                throw new IllegalStateException("No parcelable of kind " + this.kind);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 4:
                return new ParcelableStringPair[size];
            case 11:
                return new ParcelableSettings[size];
            case 12:
                return new LicenseParcel[size];
            default:
                throw new IllegalStateException("No parcelable of kind " + this.kind);
        }
    }
}
