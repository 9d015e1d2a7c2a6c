/*
 * Response holder grouping cities into five lists: recent cities, inland cities grouped by
 * CityGroup, inland hot cities, foreign cities grouped by CountryGroup, and foreign hot cities.
 * Each list is stored and returned by reference and stays null until its setter is called.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.util.List;

public class CitySetResponse {
	/**
	 * Recent cities come as a flat City list, unlike the grouped inland and foreign lists.
	 */
	private List<City> recentCities;
	private List<CityGroup> inlandCities;
	private List<City> inlandHotCities;
	private List<CountryGroup> foreignCities;
	private List<City> foreignHotCities;

	public List<City> getRecentCities() {
		return recentCities;
	}

	public void setRecentCities(List<City> recentCities) {
		this.recentCities = recentCities;
	}

	public List<CityGroup> getInlandCities() {
		return inlandCities;
	}

	public void setInlandCities(List<CityGroup> inlandCities) {
		this.inlandCities = inlandCities;
	}

	public List<City> getInlandHotCities() {
		return inlandHotCities;
	}

	public void setInlandHotCities(List<City> inlandHotCities) {
		this.inlandHotCities = inlandHotCities;
	}

	public List<CountryGroup> getForeignCities() {
		return foreignCities;
	}

	public void setForeignCities(List<CountryGroup> foreignCities) {
		this.foreignCities = foreignCities;
	}

	public List<City> getForeignHotCities() {
		return foreignHotCities;
	}

	public void setForeignHotCities(List<City> foreignHotCities) {
		this.foreignHotCities = foreignHotCities;
	}
}
