package com.brimemex.future.marble.moudle.allFuture.common.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

// 用户信息
@Entity(tableName = "UserInfo")
data class UserInfo(
    @PrimaryKey
    @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "selected_location") val selectedLocation: String
)
