/*
 * Queries for the current Activity, foreground state, and the count and list of activities.
 */
package com.brimemex.future.marble.common.base;

import android.app.Activity;

import java.util.List;

public interface ActivityState {

    Activity current();

    boolean isFront();

    int count();

    List<Activity> getActivityList();
}
