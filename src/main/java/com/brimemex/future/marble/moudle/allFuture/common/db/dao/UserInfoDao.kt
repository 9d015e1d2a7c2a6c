/*
 * Reads and upserts UserInfo rows keyed by user_id. Saving with REPLACE overwrites any existing
 * row for that id.
 */
package com.brimemex.future.marble.moudle.allFuture.common.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserInfo

@Dao
interface UserInfoDao {
    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM UserInfo where user_id = :usrId")
    suspend fun queryUserInfo(usrId: String): UserInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveUserInfo(userInfo: UserInfo)
}
