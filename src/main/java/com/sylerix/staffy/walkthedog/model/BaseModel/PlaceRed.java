/*
 * A Parcelable subclass of Red that adds no state of its own, so it can travel through a Parcel as
 * its own type while Red reads and writes every value.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceRed extends Red {
    /**
     * Android finds this static field by name when unparcelling; it rebuilds each instance through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PlaceRed> CREATOR = new Parcelable.Creator<PlaceRed>() {
        @Override
        public PlaceRed createFromParcel(Parcel source) {
            return new PlaceRed(source);
        }

        @Override
        public PlaceRed[] newArray(int size) {
            return new PlaceRed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The protected constructor reads back through Red in the same order, so a field added
        // here must be written and read at matching points in both methods.
        super.writeToParcel(dest, flags);
    }

    protected PlaceRed(Parcel in) {
        super(in);
    }
}
