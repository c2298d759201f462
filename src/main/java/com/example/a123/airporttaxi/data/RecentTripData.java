/*
 * Holds one past trip as the server sends it, filled by Gson from the SerializedName keys, and
 * passes it between components as a Parcelable. Values are kept as received: date and price stay
 * strings and the plate parts stay separate ints, so no parsing or formatting happens here.
 */
package com.example.a123.airporttaxi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecentTripData implements Parcelable {
    /**
     * driverName and driverLName come from fldMalekName and fldMalekFamily.
     */
    @SerializedName("fldMalekName")
    String driverName;
    /**
     * plate, plate2 and plate3 take the keys fldPlate1, fldPlate3 and fldPlate4; no field reads
     * fldPlate2.
     */
    @SerializedName("fldPlate1")
    int plate;
    @SerializedName("fldPlate3")
    int plate2;
    @SerializedName("fldPlate4")
    int plate3;
    /**
     * reservedCode is filled from fldPkReserveTaxi, the same key ReservedInformation reads into
     * reqId.
     */
    @SerializedName("fldPkReserveTaxi")
    int reservedCode;
    @SerializedName("fldMalekFamily")
    String driverLName;
    /**
     * The flight date stays in the server's string form.
     */
    @SerializedName("flightDate")
    String date;
    /**
     * Kept as a String, so any sum or comparison must parse it first.
     */
    @SerializedName("hazine")
    String price;
    /**
     * Primitive doubles, so a missing lat or lang key leaves 0.0.
     */
    @SerializedName("lat")
    double latitude;
    @SerializedName("lang")
    double langitude;
    @SerializedName("fldOnvanTerminal")
    String terminalName;
    @SerializedName("dayOfWeek")
    int dayOfWeek;

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected RecentTripData(Parcel in) {
        driverLName = in.readString();
        driverName = in.readString();
        terminalName = in.readString();
        plate = in.readInt();
        plate2 = in.readInt();
        plate3 = in.readInt();
        reservedCode = in.readInt();
        date = in.readString();
        price = in.readString();
        // Longitude is read before latitude, the reverse of the field declarations. Both are
        // doubles, so swapping one side only would exchange the coordinates without any error.
        langitude = in.readDouble();
        latitude = in.readDouble();
        dayOfWeek = in.readInt();
    }

    /**
     * Android finds this public static CREATOR by name when rebuilding the object from a Parcel;
     * newArray only allocates an empty array.
     */
    public static final Creator<RecentTripData> CREATOR = new Creator<RecentTripData>() {
        @Override
        public RecentTripData createFromParcel(Parcel in) {
            return new RecentTripData(in);
        }

        @Override
        public RecentTripData[] newArray(int size) {
            return new RecentTripData[size];
        }
    };

    public void setDriverLName(String driverLName) {
        this.driverLName = driverLName;
    }

    public void setPlate2(int plate2) {
        this.plate2 = plate2;
    }

    public void setPlate3(int plate3) {
        this.plate3 = plate3;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setPlate(int plate) {
        this.plate = plate;
    }

    public void setReservedCode(int reservedCode) {
        this.reservedCode = reservedCode;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLangitude(double langitude) {
        this.langitude = langitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getPlate() {
        return plate;
    }

    public int getPlate2() {
        return plate2;
    }

    public int getPlate3() {
        return plate3;
    }

    public int getReservedCode() {
        return reservedCode;
    }

    public String getDriverLName() {
        return driverLName;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }

    public double getLangitude() {
        return langitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is driverLName, driverName, terminalName, plate, plate2, plate3,
        // reservedCode, date, price, langitude, latitude, dayOfWeek. Any reader must follow this order.
        parcel.writeString(driverLName);
        parcel.writeString(driverName);
        parcel.writeString(terminalName);
        parcel.writeInt(plate);
        parcel.writeInt(plate2);
        parcel.writeInt(plate3);
        parcel.writeInt(reservedCode);
        parcel.writeString(date);
        parcel.writeString(price);
        parcel.writeDouble(langitude);
        parcel.writeDouble(latitude);
        parcel.writeInt(dayOfWeek);
    }

}
