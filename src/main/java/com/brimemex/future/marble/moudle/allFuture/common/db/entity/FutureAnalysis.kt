/*
 * Room row holding one search term, with a key that Room generates.
 */
package com.brimemex.future.marble.moudle.allFuture.common.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "future_analysis")
class FutureAnalysis(
    /**
     * 主键Id
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    /**
     * 检索词
     */
    var value: String) {

    /**
     * Leaves id at 0, so Room assigns the next key on insert.
     */
    constructor(
        value: String
    ) : this(0,value)
}
