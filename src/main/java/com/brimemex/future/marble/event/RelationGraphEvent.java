/*
 * Groups three nested value classes: one carries an entity id, one carries a relation id, and one
 * carries no data, so its type alone is the whole message.
 */
package com.brimemex.future.marble.event;

public class RelationGraphEvent {

    public static class EntityId {

        private String entityId;
        public EntityId(String entityId) {
            this.entityId = entityId;
        }

        public String getEntityId() {
            return entityId;
        }

    }

    public static class RelationId {

        private String relationIdId;
        public RelationId(String relationIdId) {
            this.relationIdId = relationIdId;
        }

        public String getRelationIdId() {
            return relationIdId;
        }

    }

    public static class CloseWindow {
        public CloseWindow() {
        }

    }
}
