/*
 * Room DAO over driver_table that writes accepted-driver rows with REPLACE semantics, deletes them
 * all, and reads one back.
 */
package com.example.a123.airporttaxi.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AcceptedDriverDoa {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(AcceptedDriverData... acceptedDriverData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AcceptedDriverData acceptedDriverData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AcceptedDriverData> acceptedDriverDatas);

    @Query("DELETE FROM driver_table")
    void deleteAll();

    /**
     * Declared to return a single object; the implementation maps only the first row and returns
     * null when the table is empty.
     */
    @Query("SELECT * FROM driver_table")
    AcceptedDriverData getAll();

}
