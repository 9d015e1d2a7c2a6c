package com.brimemex.future.marble.common.room

import kotlinx.serialization.Serializable

/**
 * Property names double as the serialized keys, so renaming one breaks existing data.
 */
@Serializable
data class Field(
    /**
     * The field path relative to the @Entity
     */
    val fieldPath: String,
    /**
     * The SQLite column name
     */
    val columnName: String,
    /**
     * The column affinity, e.g "TEXT", "INTEGER"...
     */
    val affinity: String,
    /**
     * Is the field not-null?
     */
    val notNull: Boolean
)
