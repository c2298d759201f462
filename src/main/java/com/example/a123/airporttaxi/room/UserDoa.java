package com.example.a123.airporttaxi.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface UserDoa {

    /**
     * REPLACE overwrites the row with the same uid, so storing uid 1 again replaces the user.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    @Query("DELETE FROM user_table")
    void deleteAll();

    /**
     * Returns the first row read, or null when no user is stored.
     */
    @Query("SELECT * FROM user_table")
    User getUser();
}
