/*
 * Carries a user's filter choices as one Serializable value: a selected year, month and time in
 * milliseconds, a time option id, a distance item, age and price text, a city area, a filter city,
 * whether the city was picked by the user, a hot option and a list of student classes. Every
 * accessor stores or returns its field as it is, with no checks or conversion, so any rule linking
 * these values has to be enforced by the code that fills them.
 */
package com.brimemex.future.marble.moudle.allFuture.template.uibean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.ShoppingAreaItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.VicinityItem;

import java.io.Serializable;
import java.util.List;

public class FilterParams implements Serializable {
    /**
     * Year and month start at 0, and timeMillisSelected starts at 0L, until a caller sets them.
     */
    private int yearSelected;
    private int monthSelected;
    private long timeMillisSelected;
    /**
     * Starts at -1 instead of the int default 0, so an id that was never set can be told apart
     * from a real option whose id is 0.
     */
    private int timeOptionSelectedId = -1;
    private VicinityItem distance;
    private String distanceTitle;
    private String age;
    private String price;
    private ShoppingAreaItem cityArea;
    private City filterCity;
    /**
     * Stays false until setUserSelectCity is called; it is kept separately from filterCity, so a
     * city can be present without being marked as picked by the user.
     */
    private boolean userSelectCity;
    private int hotOption;
    private List<String> studentClasses;

    public int getHotOption() {
        return hotOption;
    }

    public void setHotOption(int hotOption) {
        this.hotOption = hotOption;
    }

    public City getFilterCity() {
        return filterCity;
    }

    public void setFilterCity(City filterCity) {
        this.filterCity = filterCity;
    }

    public int getYearSelected() {
        return yearSelected;
    }

    public void setYearSelected(int yearSelected) {
        this.yearSelected = yearSelected;
    }

    public int getMonthSelected() {
        return monthSelected;
    }

    public void setMonthSelected(int monthSelected) {
        this.monthSelected = monthSelected;
    }

    public long getTimeMillisSelected() {
        return timeMillisSelected;
    }

    public void setTimeMillisSelected(long timeMillisSelected) {
        this.timeMillisSelected = timeMillisSelected;
    }

    public int getTimeOptionSelectedId() {
        return timeOptionSelectedId;
    }

    public void setTimeOptionSelectedId(int timeOptionSelectedId) {
        this.timeOptionSelectedId = timeOptionSelectedId;
    }

    public VicinityItem getDistance() {
        return distance;
    }

    public void setDistance(VicinityItem distance) {
        this.distance = distance;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ShoppingAreaItem getCityArea() {
        return cityArea;
    }

    public void setCityArea(ShoppingAreaItem cityArea) {
        this.cityArea = cityArea;
    }

    public boolean isUserSelectCity() {
        return userSelectCity;
    }

    public void setUserSelectCity(boolean userSelectCity) {
        this.userSelectCity = userSelectCity;
    }

    public List<String> getStudentClasses() {
        return studentClasses;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list also
     * show up through getStudentClasses.
     */
    public void setStudentClasses(List<String> studentClasses) {
        this.studentClasses = studentClasses;
    }
}
