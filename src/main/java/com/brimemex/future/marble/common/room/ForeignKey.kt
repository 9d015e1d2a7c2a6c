package com.brimemex.future.marble.common.room

import kotlinx.serialization.Serializable

/**
 * columns and referencedColumns pair up by index, as in an SQLite foreign key clause.
 */
@Serializable
data class ForeignKey(
    /**
     * The referenced table
     */
    val table: String,
    /**
     * What to do on delete()
     */
    val onDelete: String,
    /**
     * What to do on update()
     */
    val onUpdate: String,
    /**
     * The list of columns on this table (the table that owns the @Entity)
     */
    val columns: List<String>,
    /**
     * The list of columns on the referenced table
     */
    val referencedColumns: List<String>
)
