/*
 * Caches UserChannel rows locally. insertUserChannelInfo writes a whole list in one transaction,
 * and deleteUserChannelInfo empties the table. queryUserChannelInfoByFlag reads back the rows that
 * carry one channelFlag. Each method runs through CoroutinesRoom.execute and resumes the given
 * continuation with its result. Writes run in a transaction, and the query takes a cancellation
 * signal.
 */
package com.brimemex.future.marble.moudle.allFuture.common.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserChannel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Stand-in for Room's generated implementation of UserChannelDao. It reads and writes the
 * USER_CHANNEL_INFO table that AllFutureDatabase_Impl creates, whose columns are named as the
 * entity's properties (id, channelId, channelFlag, channelContent).
 */
public final class UserChannelDao_Impl implements UserChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserChannel> __insertionAdapterOfUserChannel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserChannelInfo;

  public UserChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserChannel = new EntityInsertionAdapter<UserChannel>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing key replaces the old one instead of
        // failing, so writing the same list twice does not fail the call.
        return "INSERT OR REPLACE INTO `USER_CHANNEL_INFO` (`id`,`channelId`,`channelFlag`,`channelContent`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserChannel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getChannelId());
        // channelFlag and channelContent must not be null, because bindString does not accept a
        // null string.
        stmt.bindString(3, value.getChannelFlag());
        stmt.bindString(4, value.getChannelContent());
      }
    };
    this.__preparedStmtOfDeleteUserChannelInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `USER_CHANNEL_INFO`";
      }
    };
  }

  @Override
  public Object insertUserChannelInfo(final List<UserChannel> items, final Continuation<? super Unit> continuation) {
    // All items go in under one transaction, so an exception partway through undoes the earlier
    // rows of the list. An empty list writes nothing.
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      __insertionAdapterOfUserChannel.insert(items);
      return Unit.INSTANCE;
    }), continuation);
  }

  @Override
  public Object deleteUserChannelInfo(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> {
      // The shared delete statement is acquired for this call and released in the finally block.
      // If the delete throws, the transaction ends without being marked successful and is rolled
      // back.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserChannelInfo.acquire();
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
        __preparedStmtOfDeleteUserChannelInfo.release(_stmt);
      }
    }, continuation);
  }

  @Override
  public Object queryUserChannelInfoByFlag(final String channelFlag, final Continuation<? super List<UserChannel>> continuation) {
    // The flag is bound as the only parameter, and the query object is released once the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `USER_CHANNEL_INFO` WHERE `channelFlag` = ?", 1);
    _statement.bindString(1, channelFlag);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
        final int _cursorIndexOfChannelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "channelFlag");
        final int _cursorIndexOfChannelContent = CursorUtil.getColumnIndexOrThrow(_cursor, "channelContent");
        // Returns an empty list rather than null when no row has the flag.
        final List<UserChannel> _result = new ArrayList<>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          // Columns are looked up by name, so the order of the columns in the table does not
          // matter to this mapping.
          _result.add(new UserChannel(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfChannelId),
                  _cursor.getString(_cursorIndexOfChannelFlag), _cursor.getString(_cursorIndexOfChannelContent)));
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, continuation);
  }
}
