package com.example.a123.airporttaxi.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in passenger. The app keeps at most one, always stored with uid 1, so a new login
 * replaces the old row.
 */
@Entity(tableName = "user_table")
public class User {

    @PrimaryKey
    private int uid;
    private String firebase;
    private String number;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * The passenger code the server returns as mosaferCo.
     */
    private String code;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getFirebase() {
        return firebase;
    }

    public void setFirebase(String firebase) {
        this.firebase = firebase;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
