/*
 * A Serializable district: its int id, its name and the BusinessArea entries grouped under it.
 * Each area also carries its own districtId.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;
import java.util.List;

public class BusinessAreaDistrict implements Serializable {
    private int districtId;
    private String districtName;
    /**
     * Serializing a district writes every area in this list with it. Null when not set.
     */
    private List<BusinessArea> areas;

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public List<BusinessArea> getAreas() {
        return areas;
    }

    public void setAreas(List<BusinessArea> areas) {
        this.areas = areas;
    }

}
