/*
 * Upload payload pairing a key list with a list of actions, each action itself a list of values,
 * and naming the project, which defaults to allFuture until setProject replaces it.
 */
package com.brimemex.future.marble.moudle.allFuture.common.report.bean;

import java.util.List;

public class FutureUploadParam {
    private List<List<Object>> actions;
    private List<String> key;
    private String project = "allFuture";

    public List<String> getKey() {
        return key;
    }

    public void setKey(List<String> key) {
        this.key = key;
    }

    public List<List<Object>> getActions() {
        return actions;
    }

    public void setActions(List<List<Object>> actions) {
        this.actions = actions;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }
}
