/*
 * Holds one bill as Gson fills it from the server's JSON keys given in the SerializedName
 * annotations, and moves it between Android components as a Parcelable.
 */
package com.example.a123.airporttaxi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BillData implements Parcelable {

    /**
     * Boxed, like charge and cost, so Gson leaves it null when its key is missing.
     */
    @SerializedName("fldPkTaxiCo")
    Integer taxiCo;

    public Integer getTaxiCo() {
        return taxiCo;
    }

    public void setTaxiCo(Integer taxiCo) {
        this.taxiCo = taxiCo;
    }

    /**
     * Coordinates are primitive doubles, so Gson leaves 0.0 when a key is missing.
     */
    @SerializedName("fldLat")
    double latP;
    /**
     * lanP is filled from the key fldLang.
     */
    @SerializedName("fldLang")
    double lanP;
    @SerializedName("fldOnvanTerminal")
    String terminal;
    @SerializedName("drvName")
    String driverName;
    @SerializedName("fldType")
    String carType;
    @SerializedName("fldMasir")
    String aim;
    @SerializedName("fldPishPardakht")
    Integer charge;
    @SerializedName("fldHazineKol")
    Integer cost;

    /**
     * Reads in the order writeToParcel writes: driverName, carType, aim, charge, cost, terminal,
     * latP, lanP, taxiCo. A new field needs the same slot in both.
     */
    protected BillData(Parcel in) {
        driverName = in.readString();
        carType = in.readString();
        aim = in.readString();
        charge = in.readInt();
        cost = in.readInt();
        terminal = in.readString();
        latP = in.readDouble();
        lanP = in.readDouble();
        taxiCo = in.readInt();
    }

    /**
     * Android finds this public static CREATOR by name when it rebuilds a BillData from a Parcel.
     */
    public static final Creator<BillData> CREATOR = new Creator<BillData>() {
        @Override
        public BillData createFromParcel(Parcel in) {
            return new BillData(in);
        }

        @Override
        public BillData[] newArray(int size) {
            return new BillData[size];
        }
    };


    /**
     * setName/getName and setCarName/getCarName work on driverName and carType.
     */
    public void setName(String name) {
        driverName = name;
    }

    public String getName() {
        return driverName;
    }

    public void setCarName(String carName) {
        carType = carName;
    }

    public String getCarName() {
        return carType;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public String getAim() {
        return aim;
    }

    public Integer getCharg() {
        return charge;
    }

    /**
     * Takes an int, which is boxed into the Integer field.
     */
    public void setCharge(int charge) {
        this.charge = charge;
    }

    public Integer getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setLatP(double latP) {
        this.latP = latP;
    }

    public double getLatP() {
        return latP;
    }

    public void setLanP(double lanP) {
        this.lanP = lanP;
    }

    public double getLanP() {
        return lanP;
    }


    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(driverName);
        parcel.writeString(carType);
        parcel.writeString(aim);
        parcel.writeInt(charge);
        parcel.writeInt(cost);
        parcel.writeString(terminal);
        parcel.writeDouble(latP);
        parcel.writeDouble(lanP);
        parcel.writeInt(taxiCo);
    }
}
