/*
 * Holds a list of ReservedInformation by reference, so later changes to the caller's list show
 * through getinfo; setREserveInf replaces it but only accepts a LinkedList.
 */
package com.example.a123.airporttaxi.event;

import com.example.a123.airporttaxi.data.ReservedInformation;

import java.util.LinkedList;
import java.util.List;

public class EventInfo {

    private List<ReservedInformation> reserveInfo;

    public EventInfo(List<ReservedInformation> reserveInfo) {
        this.reserveInfo = reserveInfo;
    }

    public List<ReservedInformation> getinfo() {
        return reserveInfo;
    }

    public void setREserveInf(LinkedList<ReservedInformation> reservedInformation) {
        this.reserveInfo = reservedInformation;
    }
}
