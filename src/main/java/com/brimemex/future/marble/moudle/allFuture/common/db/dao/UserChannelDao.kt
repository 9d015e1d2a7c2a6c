/*
 * Suspending Room access to the UserChannel table. Inserts use REPLACE keyed on user_id, so a user
 * id that is written again overwrites its earlier row.
 */
package com.brimemex.future.marble.moudle.allFuture.common.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserChannel

@Dao
interface UserChannelDao {

    /**
     * Filters on the exact flag string; if nothing matches, the result is an empty list.
     */
    @Query("SELECT * FROM UserChannel where channel_flag = :channelFlag")
    suspend fun queryUserChannelInfoByFlag(channelFlag: String): List<UserChannel>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserChannelInfo(items: List<UserChannel>)

    /**
     * Has no WHERE clause, so it removes every user's rows.
     */
    @Query("delete from UserChannel")
    suspend fun deleteUserChannelInfo()
}
