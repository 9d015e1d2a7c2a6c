/*
 * Room row for the UserChannel table, keyed by the user_id column, so each user id holds one
 * channel id, flag and content.
 */
package com.brimemex.future.marble.moudle.allFuture.common.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "UserChannel")
data class UserChannel(
    @PrimaryKey @ColumnInfo(name = "user_id") val id: Int,
    @ColumnInfo(name = "channel_id") val channelId: Int,
    @ColumnInfo(name = "channel_flag") val channelFlag: String,
    @ColumnInfo(name = "channel_content") val channelContent: String
)
