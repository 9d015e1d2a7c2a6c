package com.brimemex.future.marble.common.room

import kotlinx.serialization.Serializable

/**
 * One table of an exported schema. createSql and each index's createSql name the table as
 * ${TABLE_NAME}.
 */
@Serializable
data class Entity(
    val tableName: String,
    val createSql: String,
    val fields: List<Field>,
    val indices: List<Index> = emptyList(),
    val foreignKeys: List<ForeignKey> = emptyList()
) {
    @Serializable
    data class Index(val name: String, val createSql: String)
}
