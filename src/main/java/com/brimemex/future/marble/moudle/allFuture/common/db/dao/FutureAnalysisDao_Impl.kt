package com.brimemex.future.marble.moudle.allFuture.common.db.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.FutureAnalysis
import java.util.concurrent.Callable

/**
 * FutureAnalysisDao over the future_analysis table that AllFutureDatabase_Impl creates. Every call
 * runs on Room's query executor.
 */
class FutureAnalysisDao_Impl(private val db: RoomDatabase) : FutureAnalysisDao {

    override suspend fun getCount(): Int = CoroutinesRoom.execute(db, false, Callable {
        db.query(SimpleSQLiteQuery("SELECT COUNT(*) FROM future_analysis")).use { if (it.moveToFirst()) it.getInt(0) else 0 }
    })

    override suspend fun insert(bean: FutureAnalysis): Long = CoroutinesRoom.execute(db, true, Callable {
        val statement = db.compileStatement("INSERT OR IGNORE INTO future_analysis (id, value) VALUES (?, ?)")
        // An id of 0 is left to AUTOINCREMENT.
        if (bean.id == 0L) statement.bindNull(1) else statement.bindLong(1, bean.id)
        statement.bindString(2, bean.value)
        statement.executeInsert()
    })

    override suspend fun delete(vararg bean: FutureAnalysis) = CoroutinesRoom.execute(db, true, Callable {
        val statement = db.compileStatement("DELETE FROM future_analysis WHERE id = ?")
        bean.forEach {
            statement.bindLong(1, it.id)
            statement.executeUpdateDelete()
        }
    })

    override suspend fun getAll(): Array<FutureAnalysis> = CoroutinesRoom.execute(db, false, Callable {
        db.query(SimpleSQLiteQuery("SELECT id, value FROM future_analysis ORDER BY id DESC")).use { cursor ->
            Array(cursor.count) {
                cursor.moveToPosition(it)
                FutureAnalysis(cursor.getLong(0), cursor.getString(1))
            }
        }
    })

    override suspend fun update(vararg bean: FutureAnalysis) = CoroutinesRoom.execute(db, true, Callable {
        val statement = db.compileStatement("UPDATE future_analysis SET value = ? WHERE id = ?")
        bean.forEach {
            statement.bindString(1, it.value)
            statement.bindLong(2, it.id)
            statement.executeUpdateDelete()
        }
    })

    override suspend fun deleteAll() = CoroutinesRoom.execute(db, true, Callable {
        db.compileStatement("DELETE FROM future_analysis").executeUpdateDelete()
        Unit
    })
}
