/*
 * Holds one activity's popup state: a weak reference to the activity, so this holder does not keep
 * it alive, the list of pending popups, and a flag for whether one is showing. It only has getters
 * and setters, with no logic.
 */
package com.brimemex.future.marble.other.popmanager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;

public class Host {

    private WeakReference<Activity> activity;
    private List<PopBean> popList;
    private boolean isShowing;

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public WeakReference<Activity> getActivity() {
        return activity;
    }

    public void setActivity(WeakReference<Activity> activity) {
        this.activity = activity;
    }

    public List<PopBean> getPopList() {
        return popList;
    }

    public void setPopList(List<PopBean> popList) {
        this.popList = popList;
    }
}
