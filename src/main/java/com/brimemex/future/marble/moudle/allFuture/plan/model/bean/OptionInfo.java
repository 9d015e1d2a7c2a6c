package com.brimemex.future.marble.moudle.allFuture.plan.model.bean;

import java.io.Serializable;

/**
 * One interest tag offered by the plan page (FuturePlanApi.getHobbyOption): its id and name.
 */
public class OptionInfo implements Serializable {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
