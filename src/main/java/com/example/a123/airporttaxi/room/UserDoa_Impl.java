/*
 * Implements UserDoa with Room's helpers. The constructor prepares an insertion adapter for INSERT
 * OR REPLACE and a shared DELETE statement; insert and deleteAll use them, and getUser runs a
 * one-off query. Writes run in a transaction that commits only when the statement succeeds. Reads
 * map the first cursor row onto a new User.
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

public final class UserDoa_Impl implements UserDoa {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDoa_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Bind indices: uid 1, firebase 2, number 3, email 4, firstName 5, lastName 6, code 7.
        return "INSERT OR REPLACE INTO `user_table` (`uid`,`firebase`,`number`,`email`,`firstName`,`lastName`,`code`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // uid is a primitive int, so it is always bound and is never null.
        stmt.bindLong(1, value.getUid());
        String[] texts = {value.getFirebase(), value.getNumber(), value.getEmail(),
            value.getFirstName(), value.getLastName(), value.getCode()};
        // Element i of texts goes to bind index i + 2 because index 1 holds uid; for example code,
        // at i = 5, binds to index 7.
        for (int i = 0; i < texts.length; i++) {
          // Null strings must be bound with bindNull, since bindString does not take null.
          if (texts[i] == null) {
            stmt.bindNull(i + 2);
          } else {
            stmt.bindString(i + 2, texts[i]);
          }
        }
      }
    };
    // A SharedSQLiteStatement compiles the DELETE once and lends it out, so each acquire must be
    // paired with a release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM user_table";
      }
    };
  }

  @Override
  public void insert(final User user) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is returned to the shared pool only after the transaction ends, even when
      // the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public User getUser() {
    // The 0 is the number of bind arguments; this query takes none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_table", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is read; the result is null when the table is empty.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final User _result = new User();
      // getColumnIndexOrThrow throws when a column is missing, so a schema without one of these
      // fields fails here instead of returning a partly filled User.
      _result.setUid(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "uid")));
      _result.setFirebase(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "firebase")));
      _result.setNumber(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "number")));
      _result.setEmail(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "email")));
      _result.setFirstName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "firstName")));
      _result.setLastName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lastName")));
      _result.setCode(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "code")));
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including the early null
      // return.
      _cursor.close();
      _statement.release();
    }
  }
}
