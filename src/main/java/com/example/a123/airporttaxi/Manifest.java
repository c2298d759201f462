/*
 * Holds one permission name string as a constant for code that refers to it.
 */
package com.example.a123.airporttaxi;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.company.app.permission.MAPS_RECEIVE";
    }
}
