/*
 * migrate reads both exported schemas through readSchema, indexes the old entities by table name
 * and walks the new ones, using isEntitySame to decide whether a table kept its shape. New tables
 * go through create, changed tables are copied through a temporary table, and tables found only in
 * the old schema are dropped last.
 */
package com.brimemex.future.marble.common.room

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.serialization.json.Json

/**
 * Migrates between two versions by comparing the schemas Room exported for them, read from the
 * assets as schemas/<database class>/<version>.json: new tables are created, changed tables are
 * rebuilt keeping the columns both versions share, and dropped tables are removed.
 */
class DatabaseMigration(
    private val context: Context,
    private val databaseClass: Class<*>,
    startVersion: Int,
    endVersion: Int
) : Migration(startVersion, endVersion), IEntityComparator {

    override fun migrate(database: SupportSQLiteDatabase) {
        val oldEntities = readSchema(startVersion).database.entities.associateBy { it.tableName }
        val newEntities = readSchema(endVersion).database.entities
        for (entity in newEntities) {
            val oldEntity = oldEntities[entity.tableName]
            if (oldEntity == null) {
                create(database, entity, entity.tableName)
            } else if (!isEntitySame(oldEntity, entity)) {
                val table = entity.tableName
                // SQLite's ALTER TABLE cannot change column types or constraints in place, so the
                // new shape is built under this temporary name and then renamed.
                val temp = "_new_$table"
                database.execSQL(entity.createSql.replace(TABLE_NAME, temp))
                // Only columns present in both versions are copied. Old a,b,c and new a,b,d give
                // `a`,`b`, so c's data is lost and d gets whatever the new definition gives a
                // column that is not inserted.
                val columns = entity.fields.map { it.columnName }
                    .filter { column -> oldEntity.fields.any { it.columnName == column } }
                    .joinToString(",") { "`$it`" }
                database.execSQL("INSERT INTO `$temp` ($columns) SELECT $columns FROM `$table`")
                database.execSQL("DROP TABLE `$table`")
                database.execSQL("ALTER TABLE `$temp` RENAME TO `$table`")
                // Dropping the old table also dropped its indices, so the new indices are created
                // against the final name.
                entity.indices.forEach { database.execSQL(it.createSql.replace(TABLE_NAME, table)) }
            }
        }
        oldEntities.keys.filter { table -> newEntities.none { it.tableName == table } }
            .forEach { database.execSQL("DROP TABLE IF EXISTS `$it`") }
    }

    private fun create(database: SupportSQLiteDatabase, entity: Entity, table: String) {
        database.execSQL(entity.createSql.replace(TABLE_NAME, table))
        entity.indices.forEach { database.execSQL(it.createSql.replace(TABLE_NAME, table)) }
    }

    private fun readSchema(version: Int): DatabaseSchema =
        context.assets.open("schemas/${databaseClass.name}/$version.json").bufferedReader().use {
            json.decodeFromString(DatabaseSchema.serializer(), it.readText())
        }

    /**
     * Two tables match when they have the same number of fields, each old field has a new field
     * with the same name, affinity and notNull, and their indices and foreign keys are equal as
     * sets, so order does not matter.
     */
    override fun isEntitySame(oldEntity: Entity, newEntity: Entity): Boolean =
        oldEntity.tableName == newEntity.tableName &&
                oldEntity.fields.size == newEntity.fields.size &&
                oldEntity.fields.all { oldField ->
                    newEntity.fields.any { isFieldSame(oldEntity, newEntity, oldField, it) }
                } &&
                oldEntity.indices.toSet() == newEntity.indices.toSet() &&
                oldEntity.foreignKeys.toSet() == newEntity.foreignKeys.toSet()

    override fun isFieldSame(oldEntity: Entity, newEntity: Entity, oldField: Field, newField: Field): Boolean =
        oldField.columnName == newField.columnName && oldField.affinity == newField.affinity &&
                oldField.notNull == newField.notNull

    override fun equals(oldEntity: Entity, newEntity: Entity): Boolean = isEntitySame(oldEntity, newEntity)

    private companion object {
        // The dollar sign is escaped, so this is the literal text ${TABLE_NAME} that Room's
        // exported CREATE statements use in place of the table name.
        const val TABLE_NAME = "\${TABLE_NAME}"
        val json = Json { ignoreUnknownKeys = true }
    }
}
