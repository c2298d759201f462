/*
 * Row of driver_table describing an accepted taxi: car name, English car name, two plate parts and
 * the taxi id. The Gson names let one JSON object map straight into this entity before it is
 * stored.
 */
package com.example.a123.airporttaxi.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "driver_table")
public class AcceptedDriverData {

    @SerializedName("carname")
    private String carName;
    @SerializedName("plq2")
    private String plq2;
    /**
     * idTaxi is the primary key, so a second insert with the same id replaces the first under the
     * DAO's REPLACE strategy.
     */
    @PrimaryKey
    @SerializedName("idtaxi")
    private int idTaxi;
    @SerializedName("plq1")
    private String plq1;

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getPlq2() {
        return plq2;
    }

    public void setPlq2(String plq2) {
        this.plq2 = plq2;
    }

    public int getIdTaxi() {
        return idTaxi;
    }

    public void setIdTaxi(int idTaxi) {
        this.idTaxi = idTaxi;
    }

    public void setPlq1(String plq) {
        this.plq1 = plq;
    }

    public String getPlq1() {
        return plq1;
    }

    public void setEnCarName(String enCarName) {
        this.enCarName = enCarName;
    }

    public String getEnCarName() {
        return enCarName;
    }

    /**
     * Declared after the accessors but still stored as column enCarName and read from JSON key
     * enCarName.
     */
    @SerializedName("enCarName")
    private String enCarName;
}
