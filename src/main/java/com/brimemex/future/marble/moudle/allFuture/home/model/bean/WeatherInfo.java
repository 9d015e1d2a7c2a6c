package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

/**
 * A day's weather for a city ("yyyy-MM-dd"), as the home's whole-scene page shows it.
 */
public class WeatherInfo {
    private String date;
    private String weather;
    private String temperature;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
