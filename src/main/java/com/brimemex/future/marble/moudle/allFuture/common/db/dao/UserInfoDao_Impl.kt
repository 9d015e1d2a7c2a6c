package com.brimemex.future.marble.moudle.allFuture.common.db.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserInfo
import java.util.concurrent.Callable

/**
 * UserInfoDao over the USER_INFO table that AllFutureDatabase_Impl creates.
 */
class UserInfoDao_Impl(private val db: RoomDatabase) : UserInfoDao {

    override suspend fun queryUserInfo(usrId: String): UserInfo? = CoroutinesRoom.execute(db, false, Callable {
        db.query(SimpleSQLiteQuery("SELECT userId, selectedLocation FROM USER_INFO WHERE userId = ?", arrayOf(usrId)))
            .use { if (it.moveToFirst()) UserInfo(it.getString(0), it.getString(1)) else null }
    })

    override suspend fun saveUserInfo(userInfo: UserInfo) = CoroutinesRoom.execute(db, true, Callable {
        val statement = db.compileStatement("INSERT OR REPLACE INTO USER_INFO (userId, selectedLocation) VALUES (?, ?)")
        statement.bindString(1, userInfo.userId)
        statement.bindString(2, userInfo.selectedLocation)
        statement.executeInsert()
        Unit
    })
}
