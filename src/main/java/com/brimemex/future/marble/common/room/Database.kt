package com.brimemex.future.marble.common.room

import kotlinx.serialization.Serializable

/**
 * The "database" part of a schema file that Room exports for one version.
 */
@Serializable
data class Database(
    val version: Int,
    val identityHash: String,
    val entities: List<Entity>
)
