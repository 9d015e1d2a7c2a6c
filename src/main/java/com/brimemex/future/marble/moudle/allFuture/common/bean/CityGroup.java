/*
 * Files a list of City entries under one initial letter in a plain serializable holder; the
 * initial is a String, not a char, and the list stays null until set.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Inland cities under one initial letter.
 */
public class CityGroup implements Serializable {
    private String initial;
    private List<City> cities;

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
