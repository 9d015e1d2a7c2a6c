/*
 * A Serializable business area with an int id, a name and the district id it is listed under.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;

public class BusinessArea implements Serializable {
    private int id;
    private String areaName;
    /**
     * The same kind of int id that BusinessAreaDistrict holds. A primitive, so a missing value
     * reads 0.
     */
    private int districtId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

}
