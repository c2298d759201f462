package com.example.a123.airporttaxi.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database: the stored user and the favourite drivers. Core uses it on the main
 * thread, so main-thread queries are allowed.
 */
@Database(entities = {User.class, AcceptedDriverData.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract UserDoa userDoa();

    public abstract AcceptedDriverDoa acceptedDriverDoa();

    /**
     * One instance per process, built on the application context the first time it is asked for.
     */
    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "airporttaxi-database")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
