/*
 * Suspending Room access to the future_analysis table of stored search terms: count, insert,
 * update, delete chosen rows or all rows, and list every row.
 */
package com.brimemex.future.marble.moudle.allFuture.common.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.FutureAnalysis

@Dao
interface FutureAnalysisDao {

    @Query("SELECT COUNT(*) FROM future_analysis")
    suspend fun getCount(): Int

    /**
     * With IGNORE, an insert whose id already exists is skipped and returns -1 instead of the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(bean: FutureAnalysis): Long

    @Delete
    suspend fun delete(vararg bean: FutureAnalysis)

    /**
     * Rows come back highest id first, so the most recently inserted terms lead.
     */
    @Query("SELECT * FROM future_analysis order by id desc")
    suspend fun getAll(): Array<FutureAnalysis>

    @Update
    suspend fun update(vararg bean: FutureAnalysis)

    @Query("Delete FROM future_analysis")
    suspend fun deleteAll()
}
