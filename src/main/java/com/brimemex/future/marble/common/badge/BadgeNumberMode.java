/*
 * Process-wide singleton with two maps. One holds an integer count per badge type, accessed
 * through the synchronized methods. The other is a string-keyed map of BadgeStringBean entries
 * kept in insertion order. Each count method calls its AsyncResult while still holding the lock,
 * so a slow callback delays every other count call.
 */
package com.brimemex.future.marble.common.badge;

import com.brimemex.future.marble.common.badge.bean.BadgeStringBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the badge count of each type and the string-keyed badges, for BadgeManager. Every
 * operation answers through its AsyncResult before it returns.
 */
public class BadgeNumberMode {

    private static final BadgeNumberMode instance = new BadgeNumberMode();

    private final Map<Integer, Integer> counts = new HashMap<>();
    /**
     * LinkedHashMap keeps keys in first-insertion order; putting an existing key replaces its
     * value without moving it.
     */
    private final Map<String, BadgeStringBean> stringTypeToIntType = new LinkedHashMap<>();

    public static BadgeNumberMode getInstance() {
        return instance;
    }

    public synchronized void getBadgeNumber(int type, AsyncResult<Integer> result) {
        Integer count = counts.get(type);
        // A type that was never set, or has been cleared, reads as 0.
        result.returnResult(count == null ? 0 : count);
    }

    public synchronized void setBadgeNumber(BadgeNumber badgeNumber, AsyncResult<Boolean> result) {
        counts.put(badgeNumber.getType(), badgeNumber.getCount());
        // Overwrites any earlier count for the type; the BadgeNumber's displayMode is not stored.
        result.returnResult(true);
    }

    public synchronized void addBadgeNumber(BadgeNumber badgeNumber, AsyncResult<Boolean> result) {
        Integer count = counts.get(badgeNumber.getType());
        // Adds to the stored count, starting from 0 for an unknown type. Adding 3 to a type
        // holding 2 stores 5, and a negative count lowers it. Plain int addition wraps past
        // Integer.MAX_VALUE.
        counts.put(badgeNumber.getType(), (count == null ? 0 : count) + badgeNumber.getCount());
        result.returnResult(true);
    }

    public synchronized void clearBadgeNumber(int type, AsyncResult<Boolean> result) {
        counts.remove(type);
        result.returnResult(true);
    }

    /**
     * Returns the map field itself, so changes made through it show here. Unlike the count
     * methods, the string-map methods take no lock.
     */
    public Map<String, BadgeStringBean> getStringTypeToIntType() {
        return stringTypeToIntType;
    }

    public void putStringTypeToIntType(String key, BadgeStringBean badgeStringBean) {
        stringTypeToIntType.put(key, badgeStringBean);
    }

    public void removeStringTypeToIntType(String key) {
        stringTypeToIntType.remove(key);
    }

    /**
     * A range of types, both ends included.
     */
    public static class BadgeNumberTypeInterval {

        private final int typeMin;
        private final int typeMax;

        public BadgeNumberTypeInterval(int typeMin, int typeMax) {
            this.typeMin = typeMin;
            this.typeMax = typeMax;
        }

        public int getTypeMin() {
            return typeMin;
        }

        public int getTypeMax() {
            return typeMax;
        }
    }
}
