/*
 * Declares comparisons of an old and a new Entity, as a whole and per Field pair.
 */
package com.brimemex.future.marble.common.room

interface IEntityComparator {

    fun isEntitySame(oldEntity: Entity, newEntity: Entity): Boolean

    fun isFieldSame(
        oldEntity: Entity,
        newEntity: Entity,
        oldField: Field,
        newField: Field
    ): Boolean

    /**
     * Takes two parameters, so it overloads rather than overrides Any.equals.
     */
    fun equals(oldEntity: Entity, newEntity: Entity): Boolean
}
