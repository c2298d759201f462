/*
 * Holds one reservation as the server sends it, filled by Gson from the SerializedName keys and
 * passed between components as a Parcelable. Every value except reqId is a String, including the
 * plate parts and coordinates. The terminal and car type each come in two variants, one from an
 * En-prefixed key, and both are kept side by side.
 */
package com.example.a123.airporttaxi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReservedInformation implements Parcelable {
    /**
     * Plate parts are Strings here, while RecentTripData reads the same fldPlate1, fldPlate3 and
     * fldPlate4 keys as ints.
     */
    @SerializedName("fldPlate1")
    String plt1;
    @SerializedName("fldPlate3")
    String plt2;
    @SerializedName("fldPlate4")
    String plt3;
    @SerializedName("fldMobile")
    String mobile;
    /**
     * reqTime comes from fldRequestTime and reserveTime from fldFlightDate; both stay as sent.
     */
    @SerializedName("fldRequestTime")
    String reqTime;
    @SerializedName("fldEnOnvanTerminal")
    String enDestination;
    @SerializedName("fldFlightDate")
    String reserveTime;
    @SerializedName("fldOnvanTerminal")
    String destinatian;
    /**
     * Coordinates are Strings under the keys lat and long, so they need parsing before any use as
     * numbers, and a missing key leaves null rather than 0.0.
     */
    @SerializedName("lat")
    String lat;
    @SerializedName("long")
    String lon;
    @SerializedName("enCarType")
    String enCarType;
    @SerializedName("carType")
    String carType;
    /**
     * The only primitive field, so a missing key leaves 0.
     */
    @SerializedName("fldPkReserveTaxi")
    int reqId;

    /**
     * Reads in the order writeToParcel writes: destinatian, the three plates, reqTime,
     * reserveTime, lat, lon, mobile, carType, the int reqId, then enCarType and enDestination. A
     * new field needs the same slot on both sides.
     */
    protected ReservedInformation(Parcel in) {
        destinatian = in.readString();
        plt1 = in.readString();
        plt2 = in.readString();
        plt3 = in.readString();
        reqTime = in.readString();
        reserveTime = in.readString();
        lat = in.readString();
        lon = in.readString();
        mobile = in.readString();
        carType = in.readString();
        reqId = in.readInt();
        enCarType = in.readString();
        enDestination = in.readString();
    }

    public String getDestinatian() {
        return destinatian;
    }

    public void setDestinatian(String destinatian) {
        this.destinatian = destinatian;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getPlt1() {
        return plt1;
    }

    public void setPlt1(String plt1) {
        this.plt1 = plt1;
    }

    public String getPlt2() {
        return plt2;
    }

    public void setPlt2(String plt2) {
        this.plt2 = plt2;
    }

    public String getPlt3() {
        return plt3;
    }

    public void setPlt3(String plt3) {
        this.plt3 = plt3;
    }

    public String getReqTime() {
        return reqTime;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }


    /**
     * Android finds this public static CREATOR by name when rebuilding the object from a Parcel.
     */
    public static final Creator<ReservedInformation> CREATOR = new Creator<ReservedInformation>() {
        @Override
        public ReservedInformation createFromParcel(Parcel in) {
            return new ReservedInformation(in);
        }

        @Override
        public ReservedInformation[] newArray(int size) {
            return new ReservedInformation[size];
        }
    };

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(destinatian);
        parcel.writeString(plt1);
        parcel.writeString(plt2);
        parcel.writeString(plt3);
        parcel.writeString(reqTime);
        parcel.writeString(reserveTime);
        parcel.writeString(lat);
        parcel.writeString(lon);
        parcel.writeString(mobile);
        parcel.writeString(carType);
        parcel.writeInt(reqId);
        parcel.writeString(enCarType);
        parcel.writeString(enDestination);
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }

    public String getCarType() {
        return carType;
    }

    public int getReqId() {
        return reqId;
    }


    public String getEnCarType() {
        return enCarType;
    }

    public String getEnDestination() {
        return enDestination;
    }

    public void setEnCarType(String enCarType) {
        this.enCarType = enCarType;
    }

    public void setEnDestination(String enDestination) {
        this.enDestination = enDestination;
    }
}
