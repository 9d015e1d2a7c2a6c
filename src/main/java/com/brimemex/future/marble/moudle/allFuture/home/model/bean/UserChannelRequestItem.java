/*
 * Holds the id, code and position type of one category entry, each read and written through plain
 * accessors without checks.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

/**
 * One category of a saved channel layout, as UserChannelRequestV2 sends it.
 */
public class UserChannelRequestItem {
    /**
     * A boxed Long, so an unset id stays null instead of reading as 0.
     */
    private Long id;
    private String code;
    private String positionType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }
}
