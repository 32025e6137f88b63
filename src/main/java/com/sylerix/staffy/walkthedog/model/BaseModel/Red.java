/*
 * Models a red packet built with the no-argument constructor and passed between screens as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, id, description then money, because the parcel holds only values and is read back in
 * sequence.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A red packet. The money is a decimal string such as "1.20". It travels between screens as a
 * Parcelable; the parcel carries id, description and money, not meetDogs.
 */
public class Red implements Parcelable {
    /**
     * Android looks up CREATOR to rebuild a Red from a parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Red> CREATOR = new Parcelable.Creator<Red>() {
        @Override
        public Red createFromParcel(Parcel source) {
            return new Red(source);
        }

        @Override
        public Red[] newArray(int size) {
            return new Red[size];
        }
    };

    private String id;
    private String description;
    private String money;
    /**
     * The dogs met, for a meet red; null for other reds.
     */
    private List<Dog> meetDogs;

    public Red() {
    }

    /**
     * Leaves meetDogs null, so a Red received through a parcel has no dogs even when it was a meet
     * red.
     */
    protected Red(Parcel in) {
        id = in.readString();
        description = in.readString();
        money = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(money);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public String getMoney() {
        return money;
    }

    public List<Dog> getMeetDogs() {
        return meetDogs;
    }
}
