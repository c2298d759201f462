/*
 * An id and text pair filled from the JSON keys fldPk and fldText and passed as a Parcelable.
 */
package com.example.a123.airporttaxi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LabaleData implements Parcelable {

    @SerializedName("fldPk")
    int id;
    @SerializedName("fldText")
    String text;

    /**
     * Reads id then text, the order writeToParcel writes them.
     */
    protected LabaleData(Parcel in) {
        id = in.readInt();
        text = in.readString();
    }

    /**
     * Parcel looks up this CREATOR by name when unparcelling.
     */
    public static final Creator<LabaleData> CREATOR = new Creator<LabaleData>() {
        @Override
        public LabaleData createFromParcel(Parcel in) {
            return new LabaleData(in);
        }

        @Override
        public LabaleData[] newArray(int size) {
            return new LabaleData[size];
        }
    };

    /**
     * Boxes the int id, so it is never null; a missing key leaves Gson's 0.
     */
    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(text);
    }
}
