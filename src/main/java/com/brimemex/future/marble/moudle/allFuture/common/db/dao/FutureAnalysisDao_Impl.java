/*
 * Keeps FutureAnalysis rows, each an id and a value, in the future_analysis table through Room.
 * The constructor prepares a statement for each write on __db: insert, delete by id, update by id
 * and delete-all. Each DAO method hands its work to CoroutinesRoom.execute with the caller's
 * continuation, and the result arrives when that coroutine resumes. Writes pass true and run
 * inside a transaction. Reads pass false and a cancellation signal, so a cancelled coroutine can
 * stop its query.
 */
package com.brimemex.future.marble.moudle.allFuture.common.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimemex.future.marble.moudle.allFuture.common.db.entity.FutureAnalysis;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Stand-in for Room's generated implementation of FutureAnalysisDao, on the future_analysis table
 * that AllFutureDatabase_Impl creates. Every call runs through CoroutinesRoom, off the main
 * thread.
 */
public final class FutureAnalysisDao_Impl implements FutureAnalysisDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FutureAnalysis> __insertionAdapterOfFutureAnalysis;

  private final EntityDeletionOrUpdateAdapter<FutureAnalysis> __deletionAdapterOfFutureAnalysis;

  private final EntityDeletionOrUpdateAdapter<FutureAnalysis> __updateAdapterOfFutureAnalysis;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FutureAnalysisDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR IGNORE, a row whose non-zero id already exists is skipped instead of failing the
    // call.
    this.__insertionAdapterOfFutureAnalysis = new EntityInsertionAdapter<FutureAnalysis>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next AUTOINCREMENT id.
        return "INSERT OR IGNORE INTO `future_analysis` (`id`,`value`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FutureAnalysis value) {
        stmt.bindLong(1, value.getId());
        // getValue() must not return null, because bindString does not accept a null string.
        stmt.bindString(2, value.getValue());
      }
    };
    this.__deletionAdapterOfFutureAnalysis = new EntityDeletionOrUpdateAdapter<FutureAnalysis>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `future_analysis` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FutureAnalysis value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Sets id to its own value and matches the row by that same id. A bean whose id is not in the
    // table changes nothing. OR ABORT undoes only the failing statement on a constraint conflict.
    this.__updateAdapterOfFutureAnalysis = new EntityDeletionOrUpdateAdapter<FutureAnalysis>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `future_analysis` SET `id` = ?,`value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FutureAnalysis value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getValue());
        // The third parameter is the WHERE id, so a row's id cannot be changed through update.
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "Delete FROM future_analysis";
      }
    };
  }

  @Override
  public Object insert(final FutureAnalysis bean, final Continuation<? super Long> continuation) {
    // Returns the id of the new row. If the largest id used so far is 5, inserting a bean with id
    // 0 returns 6.
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> __insertionAdapterOfFutureAnalysis.insertAndReturnId(bean)), continuation);
  }

  @Override
  public Object delete(final FutureAnalysis[] bean, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      // Runs the delete once for each element, inside one transaction. An empty array deletes
      // nothing, and ids that are not present are skipped.
      __deletionAdapterOfFutureAnalysis.handleMultiple(bean);
      return Unit.INSTANCE;
    }), continuation);
  }

  @Override
  public Object update(final FutureAnalysis[] bean, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      __updateAdapterOfFutureAnalysis.handleMultiple(bean);
      return Unit.INSTANCE;
    }), continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> {
      // The shared statement is taken here and handed back in the finally block, so later calls
      // can reuse it.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        // Without this call, endTransaction rolls the delete back. That is what happens if
        // executeUpdateDelete throws.
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
        __preparedStmtOfDeleteAll.release(_stmt);
      }
    }, continuation);
  }

  @Override
  public Object getCount(final Continuation<? super Integer> continuation) {
    // Takes no bound arguments. The query object goes back to Room's pool in the finally block
    // once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM future_analysis", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // COUNT(*) always yields one row, and the moveToFirst check falls back to 0 if the cursor
        // is empty.
        return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super FutureAnalysis[]> continuation) {
    // Sorted by descending id, so the newest rows come first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM future_analysis order by id desc", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
        // The array is sized to the row count and filled in cursor order. With ids 1 to 3, index 0
        // holds id 3 and index 2 holds id 1.
        final FutureAnalysis[] _result = new FutureAnalysis[_cursor.getCount()];
        int _index = 0;
        while (_cursor.moveToNext()) {
          _result[_index++] = new FutureAnalysis(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfValue));
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, continuation);
  }
}
