package com.brimemex.future.marble.moudle.allFuture.common.db.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserChannel
import java.util.concurrent.Callable

/**
 * UserChannelDao over the USER_CHANNEL_INFO table that AllFutureDatabase_Impl creates.
 */
class UserChannelDao_Impl(private val db: RoomDatabase) : UserChannelDao {

    override suspend fun queryUserChannelInfoByFlag(channelFlag: String): List<UserChannel>? =
        CoroutinesRoom.execute(db, false, Callable {
            db.query(SimpleSQLiteQuery(
                "SELECT id, channelId, channelFlag, channelContent FROM USER_CHANNEL_INFO WHERE channelFlag = ?",
                arrayOf(channelFlag)
            )).use { cursor ->
                val result = ArrayList<UserChannel>(cursor.count)
                while (cursor.moveToNext()) {
                    result.add(UserChannel(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)))
                }
                result
            }
        })

    override suspend fun insertUserChannelInfo(items: List<UserChannel>) = CoroutinesRoom.execute(db, true, Callable {
        val statement = db.compileStatement(
            "INSERT OR REPLACE INTO USER_CHANNEL_INFO (id, channelId, channelFlag, channelContent) VALUES (?, ?, ?, ?)"
        )
        items.forEach {
            statement.bindLong(1, it.id.toLong())
            statement.bindLong(2, it.channelId.toLong())
            statement.bindString(3, it.channelFlag)
            statement.bindString(4, it.channelContent)
            statement.executeInsert()
        }
    })

    override suspend fun deleteUserChannelInfo() = CoroutinesRoom.execute(db, true, Callable {
        db.compileStatement("DELETE FROM USER_CHANNEL_INFO").executeUpdateDelete()
        Unit
    })
}
