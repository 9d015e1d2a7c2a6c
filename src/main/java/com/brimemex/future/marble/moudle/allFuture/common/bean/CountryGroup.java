/*
 * Groups Country entries under an area name, forming the outer level above Country and City; both
 * fields are plain get/set pairs and stay null until set.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Countries of one area, e.g. Asia.
 */
public class CountryGroup implements Serializable {
    private String areaName;
    private List<Country> countries;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }
}
