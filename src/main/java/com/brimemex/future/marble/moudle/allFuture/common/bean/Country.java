/*
 * Holds one overseas country as an int id, a name and the list of its City entries; fields are
 * plain get/set pairs, and a list left unset stays null rather than empty.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An overseas country with its cities.
 */
public class Country implements Serializable {
    private int id;
    private String countryName;
    private List<City> cities;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
