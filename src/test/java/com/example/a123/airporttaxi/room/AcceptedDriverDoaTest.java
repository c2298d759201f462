/*
 * Checks AcceptedDriverDoa on the app database. It inserts a driver as a list and then a second
 * one with the same taxi id, expects getAll to return only the second, and then expects deleteAll
 * to leave the table empty again.
 */
package com.example.a123.airporttaxi.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcceptedDriverDoaTest {
    /**
     * Every driver built here has idTaxi 101, so the second insert collides with the first.
     */
    private static AcceptedDriverData driver(String car, String enCar, String plq1, String plq2) {
        AcceptedDriverData d = new AcceptedDriverData();
        d.setIdTaxi(101);
        d.setCarName(car);
        d.setEnCarName(enCar);
        d.setPlq1(plq1);
        d.setPlq2(plq2);
        return d;
    }

    @Test
    public void insertAllReplacesTheDriverOfTheSameTaxiAndDeleteAllEmptiesTheTable() {
        AcceptedDriverDoa doa = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).acceptedDriverDoa();
        // An empty table makes getAll return null, not an empty object.
        assertNull(doa.getAll());
        doa.insertAll(Collections.singletonList(driver("سمند", "Samand", "12", "345ب67")));
        doa.insertAll(driver("پژو", "Peugeot", "22", "111ج33"));
        AcceptedDriverData stored = doa.getAll();
        assertEquals(101, stored.getIdTaxi());
        // All four stored fields are joined with spaces, so one assertion shows that every field
        // came from the second insert.
        assertEquals("پژو Peugeot 22 111ج33", stored.getCarName() + " " + stored.getEnCarName() + " " + stored.getPlq1() + " " + stored.getPlq2());
        doa.deleteAll();
        assertNull(doa.getAll());
    }
}
