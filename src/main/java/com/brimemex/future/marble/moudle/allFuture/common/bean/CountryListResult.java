/*
 * Serializable country list result: a flat list of recommended countries and a list of
 * CountryGroup areas, each null until set and shared by reference through its accessors.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;
import java.util.List;

public class CountryListResult implements Serializable {

    private List<Country> recommendCountries;

    private List<CountryGroup> areas;

    public List<Country> getRecommendCountries() {
        return recommendCountries;
    }

    public void setRecommendCountries(List<Country> recommendCountries) {
        this.recommendCountries = recommendCountries;
    }

    public List<CountryGroup> getAreas() {
        return areas;
    }

    public void setAreas(List<CountryGroup> areas) {
        this.areas = areas;
    }
}
