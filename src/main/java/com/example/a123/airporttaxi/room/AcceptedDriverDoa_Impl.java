/*
 * Implements the driver DAO on a RoomDatabase. The constructor builds two reusable statements: an
 * insert-or-replace adapter that binds an entity's fields to positional parameters, and a shared
 * DELETE statement. Each write method runs inside its own transaction, which is committed only
 * when the statement finishes without throwing. getAll runs a fresh query, reads column indexes by
 * name, and turns the first row, if any, into an entity.
 */
package com.example.a123.airporttaxi.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class AcceptedDriverDoa_Impl implements AcceptedDriverDoa {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AcceptedDriverData> __insertionAdapterOfAcceptedDriverData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AcceptedDriverDoa_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles its INSERT once and binds each entity in turn, so varargs and list
    // inserts reuse one statement.
    this.__insertionAdapterOfAcceptedDriverData = new EntityInsertionAdapter<AcceptedDriverData>(__db) {
      @Override
      public String createQuery() {
        // Parameter positions 1 to 5 follow this column list, not the field order in the entity;
        // bind below must keep the same order.
        return "INSERT OR REPLACE INTO `driver_table` (`carName`,`enCarName`,`plq1`,`idTaxi`,`plq2`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AcceptedDriverData value) {
        // String columns bind SQL NULL for a null field, since bindString cannot take null.
        if (value.getCarName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCarName());
        }
        if (value.getEnCarName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEnCarName());
        }
        if (value.getPlq1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlq1());
        }
        // idTaxi is a primitive int, so it is always bound and never NULL.
        stmt.bindLong(4, value.getIdTaxi());
        if (value.getPlq2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlq2());
        }
      }
    };
    // A SharedSQLiteStatement hands out one compiled statement and reuses it across calls once it
    // is released.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM driver_table";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final AcceptedDriverData... acceptedDriverData) {
    // Blocking DAO calls are not allowed inside a suspending transaction, so this check throws
    // before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAcceptedDriverData.insert(acceptedDriverData);
      // Marking success before endTransaction commits; if insert throws, this line is skipped and
      // endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final AcceptedDriverData acceptedDriverData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAcceptedDriverData.insert(acceptedDriverData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<AcceptedDriverData> acceptedDriverDatas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAcceptedDriverData.insert(acceptedDriverDatas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block, so it is
    // returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public AcceptedDriverData getAll() {
    final String _sql = "SELECT * FROM driver_table";
    // Zero bound arguments, since the query has no parameters; release in the finally block
    // returns the query object to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag means no cancellation signal handling is wanted for this read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are found by column name, so the table's column order does not matter; a missing
      // column throws.
      final int _cursorIndexOfCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "carName");
      final int _cursorIndexOfEnCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "enCarName");
      final int _cursorIndexOfPlq1 = CursorUtil.getColumnIndexOrThrow(_cursor, "plq1");
      final int _cursorIndexOfIdTaxi = CursorUtil.getColumnIndexOrThrow(_cursor, "idTaxi");
      final int _cursorIndexOfPlq2 = CursorUtil.getColumnIndexOrThrow(_cursor, "plq2");
      final AcceptedDriverData _result;
      // Only the first row is read; any further rows in driver_table are ignored.
      if(_cursor.moveToFirst()) {
        _result = new AcceptedDriverData();
        final String _tmpCarName;
        _tmpCarName = _cursor.getString(_cursorIndexOfCarName);
        _result.setCarName(_tmpCarName);
        final String _tmpEnCarName;
        _tmpEnCarName = _cursor.getString(_cursorIndexOfEnCarName);
        _result.setEnCarName(_tmpEnCarName);
        final String _tmpPlq1;
        _tmpPlq1 = _cursor.getString(_cursorIndexOfPlq1);
        _result.setPlq1(_tmpPlq1);
        final int _tmpIdTaxi;
        _tmpIdTaxi = _cursor.getInt(_cursorIndexOfIdTaxi);
        _result.setIdTaxi(_tmpIdTaxi);
        final String _tmpPlq2;
        _tmpPlq2 = _cursor.getString(_cursorIndexOfPlq2);
        _result.setPlq2(_tmpPlq2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query object run on every path, including after an
      // exception.
      _cursor.close();
      _statement.release();
    }
  }
}
