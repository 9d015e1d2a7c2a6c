/*
 * Models a schema document as a format version plus one Database.
 */
package com.brimemex.future.marble.common.room

import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized keys, so renaming changes the format.
 */
@Serializable
data class DatabaseSchema(
    val formatVersion: Int,
    val database: Database
)
