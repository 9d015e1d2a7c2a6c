/*
 * Groups option entries into three lists keyed GO_OUT, GO_OUT_WITH_CHILDREN and STAY_AT_HOME. The
 * accessors keep the upper-case key in their names and store or return the given list objects
 * without copying them.
 */
package com.brimemex.future.marble.moudle.allFuture.plan.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Each list stays null until its setter is called, so callers must check before iterating.
 */
public class OptionResult implements Serializable{

    /**
     * GO_OUT
     */
    private List<OptionInfo> GO_OUT;
    /**
     * GO_OUT_WITH_CHILDREN
     */
    private List<OptionInfo> GO_OUT_WITH_CHILDREN;
    /**
     * STAY_AT_HOME
     */
    private List<OptionInfo> STAY_AT_HOME;

    public List<OptionInfo> getGO_OUT_WITH_CHILDREN() {
        return GO_OUT_WITH_CHILDREN;
    }

    public void setGO_OUT_WITH_CHILDREN(List<OptionInfo> GO_OUT_WITH_CHILDREN) {
        this.GO_OUT_WITH_CHILDREN = GO_OUT_WITH_CHILDREN;
    }

    public List<OptionInfo> getSTAY_AT_HOME() {
        return STAY_AT_HOME;
    }

    public void setSTAY_AT_HOME(List<OptionInfo> STAY_AT_HOME) {
        this.STAY_AT_HOME = STAY_AT_HOME;
    }

    public List<OptionInfo> getGO_OUT() {
        return GO_OUT;
    }

    public void setGO_OUT(List<OptionInfo> GO_OUT) {
        this.GO_OUT = GO_OUT;
    }
}
