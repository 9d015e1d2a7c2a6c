package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

/**
 * A day's weather for a city. No screen reads its fields.
 */
public class WeatherInfo {
}
