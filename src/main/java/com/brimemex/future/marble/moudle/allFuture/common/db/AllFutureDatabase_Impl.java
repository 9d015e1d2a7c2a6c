/*
 * Implements the abstract AllFutureDatabase on Room for schema version 4, which has three tables:
 * USER_CHANNEL_INFO, USER_INFO and future_analysis. Room calls createOpenHelper and
 * createInvalidationTracker while it sets up the database. The open-helper delegate creates the
 * tables on a new file, validates them after a migration, and stores the live database when it
 * opens. The DAO getters create each DAO lazily with double-checked locking on volatile fields, so
 * each database object builds every DAO at most once and all threads share it.
 */
package com.brimemex.future.marble.moudle.allFuture.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brimemex.future.marble.moudle.allFuture.common.db.dao.FutureAnalysisDao;
import com.brimemex.future.marble.moudle.allFuture.common.db.dao.FutureAnalysisDao_Impl;
import com.brimemex.future.marble.moudle.allFuture.common.db.dao.UserChannelDao;
import com.brimemex.future.marble.moudle.allFuture.common.db.dao.UserChannelDao_Impl;
import com.brimemex.future.marble.moudle.allFuture.common.db.dao.UserInfoDao;
import com.brimemex.future.marble.moudle.allFuture.common.db.dao.UserInfoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AllFutureDatabase_Impl extends AllFutureDatabase {
  /**
   * The field is volatile so that a thread passing the unlocked null check sees a fully
   * constructed DAO and not a partly initialized one.
   */
  private volatile UserChannelDao _userChannelDao;

  private volatile UserInfoDao _userInfoDao;

  private volatile FutureAnalysisDao _futureAnalysisDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 is the schema version; raising it requires matching table definitions and migrations,
    // or the validation below fails on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The id column is the primary key without AUTOINCREMENT, and the index on channelFlag
        // supports lookups by that column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `USER_CHANNEL_INFO` (`id` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `channelFlag` TEXT NOT NULL, `channelContent` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_USER_CHANNEL_INFO_channelFlag` ON `USER_CHANNEL_INFO` (`channelFlag`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `USER_INFO` (`userId` TEXT NOT NULL, `selectedLocation` TEXT NOT NULL, PRIMARY KEY(`userId`))");
        // AUTOINCREMENT keeps SQLite from reusing an id, even after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `future_analysis` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL)");
        // The master table records the schema identity hash, and RoomOpenHelper compares it on
        // later opens to detect a schema that does not match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c3e59cacbe07986f33a6b74ad8d47e8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped, and room_master_table stays; registered
        // callbacks are then told that a destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `USER_CHANNEL_INFO`");
        _db.execSQL("DROP TABLE IF EXISTS `USER_INFO`");
        _db.execSQL("DROP TABLE IF EXISTS `future_analysis`");
        // mCallbacks is null when no callbacks were registered, and the index loop reads the size
        // once before walking the list.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is initialized and before user
        // callbacks run, so both work against the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step changes tables, so FTS sync triggers are removed first.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each column is given as its name, affinity, not-null flag, primary-key position (1 for
        // the key, 0 otherwise) and a null default. This map must equal what TableInfo.read finds
        // on disk.
        final HashMap<String, TableInfo.Column> _columnsUSER_CHANNEL_INFO = new HashMap<String, TableInfo.Column>(4);
        _columnsUSER_CHANNEL_INFO.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUSER_CHANNEL_INFO.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUSER_CHANNEL_INFO.put("channelFlag", new TableInfo.Column("channelFlag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUSER_CHANNEL_INFO.put("channelContent", new TableInfo.Column("channelContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUSER_CHANNEL_INFO = new HashSet<TableInfo.ForeignKey>(0);
        // The index here must match the CREATE INDEX statement in name, uniqueness (false) and
        // columns, or the table counts as mismatched.
        final HashSet<TableInfo.Index> _indicesUSER_CHANNEL_INFO = new HashSet<TableInfo.Index>(1);
        _indicesUSER_CHANNEL_INFO.add(new TableInfo.Index("index_USER_CHANNEL_INFO_channelFlag", false, Arrays.asList("channelFlag")));
        final TableInfo _infoUSER_CHANNEL_INFO = new TableInfo("USER_CHANNEL_INFO", _columnsUSER_CHANNEL_INFO, _foreignKeysUSER_CHANNEL_INFO, _indicesUSER_CHANNEL_INFO);
        final TableInfo _existingUSER_CHANNEL_INFO = TableInfo.read(_db, "USER_CHANNEL_INFO");
        // Tables are checked in order and the method returns on the first mismatch, with an
        // expected-versus-found text that names the entity class.
        if (! _infoUSER_CHANNEL_INFO.equals(_existingUSER_CHANNEL_INFO)) {
          return new RoomOpenHelper.ValidationResult(false, "USER_CHANNEL_INFO(com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserChannel).\n"
                  + " Expected:\n" + _infoUSER_CHANNEL_INFO + "\n"
                  + " Found:\n" + _existingUSER_CHANNEL_INFO);
        }
        final HashMap<String, TableInfo.Column> _columnsUSER_INFO = new HashMap<String, TableInfo.Column>(2);
        _columnsUSER_INFO.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUSER_INFO.put("selectedLocation", new TableInfo.Column("selectedLocation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUSER_INFO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUSER_INFO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUSER_INFO = new TableInfo("USER_INFO", _columnsUSER_INFO, _foreignKeysUSER_INFO, _indicesUSER_INFO);
        final TableInfo _existingUSER_INFO = TableInfo.read(_db, "USER_INFO");
        if (! _infoUSER_INFO.equals(_existingUSER_INFO)) {
          return new RoomOpenHelper.ValidationResult(false, "USER_INFO(com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserInfo).\n"
                  + " Expected:\n" + _infoUSER_INFO + "\n"
                  + " Found:\n" + _existingUSER_INFO);
        }
        final HashMap<String, TableInfo.Column> _columnsFutureAnalysis = new HashMap<String, TableInfo.Column>(2);
        _columnsFutureAnalysis.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFutureAnalysis.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFutureAnalysis = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFutureAnalysis = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFutureAnalysis = new TableInfo("future_analysis", _columnsFutureAnalysis, _foreignKeysFutureAnalysis, _indicesFutureAnalysis);
        final TableInfo _existingFutureAnalysis = TableInfo.read(_db, "future_analysis");
        if (! _infoFutureAnalysis.equals(_existingFutureAnalysis)) {
          return new RoomOpenHelper.ValidationResult(false, "future_analysis(com.brimemex.future.marble.moudle.allFuture.common.db.entity.FutureAnalysis).\n"
                  + " Expected:\n" + _infoFutureAnalysis + "\n"
                  + " Found:\n" + _existingFutureAnalysis);
        }
        // This line runs only when all three tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6c3e59cacbe07986f33a6b74ad8d47e8", "758a79c75fd5598c2908855f7d45fc03");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The SQLite implementation comes from the factory in the configuration, so the database
    // builder decides which helper is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so the tracker watches only the three named tables and
    // reports changes to observers of those tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "USER_CHANNEL_INFO","USER_INFO","future_analysis");
  }

  @Override
  public void clearAllTables() {
    // This fails when called on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three DELETEs share one transaction, so the tables are cleared together, or none is
      // cleared if a statement fails.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `USER_CHANNEL_INFO`");
      _db.execSQL("DELETE FROM `USER_INFO`");
      _db.execSQL("DELETE FROM `future_analysis`");
      super.setTransactionSuccessful();
    } finally {
      // The cleanup in the finally block runs even after a failure. The FULL checkpoint moves
      // write-ahead-log pages into the main file, and VACUUM cannot run inside a transaction, so
      // it is skipped while an outer transaction is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserChannelDao userChannelDao() {
    // This fast path returns an existing DAO without taking the lock.
    if (_userChannelDao != null) {
      return _userChannelDao;
    } else {
      synchronized(this) {
        // The second check inside the lock makes two threads that both passed the first check
        // build only one instance.
        if(_userChannelDao == null) {
          _userChannelDao = new UserChannelDao_Impl(this);
        }
        return _userChannelDao;
      }
    }
  }

  @Override
  public UserInfoDao userInfoDao() {
    // This uses the same double-checked locking as userChannelDao, guarding _userInfoDao with the
    // database object's monitor.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }

  @Override
  public FutureAnalysisDao futureAnalysisDao() {
    // This uses the same double-checked locking on the same monitor, so creating one DAO can
    // briefly block creation of another.
    if (_futureAnalysisDao != null) {
      return _futureAnalysisDao;
    } else {
      synchronized(this) {
        if(_futureAnalysisDao == null) {
          _futureAnalysisDao = new FutureAnalysisDao_Impl(this);
        }
        return _futureAnalysisDao;
      }
    }
  }
}
