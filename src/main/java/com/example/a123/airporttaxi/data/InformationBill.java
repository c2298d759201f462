/*
 * A bill summary of name, car name, aim, charge and cost that travels between components as a
 * Parcelable; unlike BillData it carries no JSON key annotations.
 */
package com.example.a123.airporttaxi.data;

import android.os.Parcel;
import android.os.Parcelable;

public class InformationBill implements Parcelable {
    private String name;
    private String carName;
    private String aim;
    private int charge;
    private int cost;

    /**
     * Starts with empty strings and zero amounts, so getters return non-null values until a setter
     * stores null.
     */
    public InformationBill() {
        this.name = "";
        this.carName = "";
        this.aim = "";
        this.charge = 0;
        this.cost = 0;
    }

    /**
     * Reads the three strings, then charge and cost, in the same order writeToParcel writes them.
     */
    protected InformationBill(Parcel in) {
        name = in.readString();
        carName = in.readString();
        aim = in.readString();
        charge = in.readInt();
        cost = in.readInt();
    }

    /**
     * Android looks up this CREATOR by name to rebuild the object from a Parcel.
     */
    public static final Creator<InformationBill> CREATOR = new Creator<InformationBill>() {
        @Override
        public InformationBill createFromParcel(Parcel in) {
            return new InformationBill(in);
        }

        @Override
        public InformationBill[] newArray(int size) {
            return new InformationBill[size];
        }
    };

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarName() {
        return carName;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public String getAim() {
        return aim;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getCharg() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public Integer getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(carName);
        parcel.writeString(aim);
        parcel.writeInt(charge);
        parcel.writeInt(cost);
    }
}
