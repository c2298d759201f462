/*
 * Builds the SQLite layer behind AppDatabase. createOpenHelper wraps a RoomOpenHelper whose
 * delegate creates user_table and driver_table plus Room's master table, then hands the
 * configuration to the factory in DatabaseConfiguration. onOpen keeps the opened database and
 * starts the invalidation tracker, which watches the same two tables. Each DAO getter builds its
 * implementation lazily, once per instance, on this database. clearAllTables empties both tables
 * in one transaction.
 */
package com.example.a123.airporttaxi.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Written into room_master_table on creation; RoomOpenHelper refuses a database whose stored
   * hash differs, so it changes only with the schema.
   */
  private static final String IDENTITY_HASH = "airporttaxi-user-driver-v1";

  private volatile UserDoa _userDoa;

  private volatile AcceptedDriverDoa _acceptedDriverDoa;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version, the same as the version in AppDatabase's
    // @Database annotation.
    final RoomOpenHelper.Delegate _delegate = new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names are the entity field names, as the DAOs read and write them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`uid` INTEGER NOT NULL, `firebase` TEXT, `number` TEXT, `email` TEXT, `firstName` TEXT, `lastName` TEXT, `code` TEXT, PRIMARY KEY(`uid`))");
        // idTaxi is the primary key and NOT NULL because its field is a primitive int; every other
        // column is nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `driver_table` (`carName` TEXT, `plq2` TEXT, `idTaxi` INTEGER NOT NULL, `plq1` TEXT, `enCarName` TEXT, PRIMARY KEY(`idTaxi`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE lets this statement run again without a duplicate-key failure, so the master
        // table keeps a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `user_table`");
        _db.execSQL("DROP TABLE IF EXISTS `driver_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored on the RoomDatabase base class first, then the invalidation
        // tracker sets itself up on the same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    };
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, _delegate, IDENTITY_HASH, IDENTITY_HASH))
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are listed so observers hear about changes to either; a new entity table would
    // have to be added here, in createAllTables and in clearAllTables.
    return new InvalidationTracker(this, "user_table", "driver_table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if either fails neither change is committed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_table`");
      _db.execSQL("DELETE FROM `driver_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public UserDoa userDoa() {
    // Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
    // check inside the lock keeps two threads from each building a UserDoa_Impl.
    if (_userDoa == null) {
      synchronized (this) {
        if (_userDoa == null) {
          _userDoa = new UserDoa_Impl(this);
        }
      }
    }
    return _userDoa;
  }

  @Override
  public AcceptedDriverDoa acceptedDriverDoa() {
    // Same lazy, once-only creation as userDoa.
    if (_acceptedDriverDoa == null) {
      synchronized (this) {
        if (_acceptedDriverDoa == null) {
          _acceptedDriverDoa = new AcceptedDriverDoa_Impl(this);
        }
      }
    }
    return _acceptedDriverDoa;
  }
}
