/*
 * Saves and looks up the UserInfo record that belongs to a user id. saveUserInfo writes one row in
 * a transaction. queryUserInfo reads the row for one userId, or returns null when there is none.
 * Both calls run through CoroutinesRoom.execute and resume the given continuation.
 */
package com.brimemex.future.marble.moudle.allFuture.common.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Stand-in for Room's generated implementation of UserInfoDao. It reads and writes the USER_INFO
 * table that AllFutureDatabase_Impl creates, with columns userId and selectedLocation.
 */
public final class UserInfoDao_Impl implements UserInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing key overwrites the old one, so
        // saving again acts as an update.
        return "INSERT OR REPLACE INTO `USER_INFO` (`userId`,`selectedLocation`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // userId and selectedLocation must both be non-null, because bindString does not accept a
        // null string.
        stmt.bindString(1, value.getUserId());
        stmt.bindString(2, value.getSelectedLocation());
      }
    };
  }

  @Override
  public Object saveUserInfo(final UserInfo userInfo, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      // Runs inside runInTransaction, so an exception leaves the table as it was.
      __insertionAdapterOfUserInfo.insert(userInfo);
      return Unit.INSTANCE;
    }), continuation);
  }

  @Override
  public Object queryUserInfo(final String usrId, final Continuation<? super UserInfo> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `USER_INFO` WHERE `userId` = ?", 1);
    // The id is bound as the only parameter, and the statement is released after the cursor
    // closes.
    _statement.bindString(1, usrId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // When no row has this userId, the continuation resumes with null.
        if (!_cursor.moveToFirst()) {
          return null;
        }
        // Only the first matching row is read, and columns are found by name.
        return new UserInfo(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "selectedLocation")));
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, continuation);
  }
}
