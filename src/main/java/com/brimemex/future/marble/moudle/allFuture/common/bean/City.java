/*
 * Serializable city with an id, name, code, locale flag and a "longitude,latitude" centre string.
 * A negative id marks no place and id 0 the whole country; getLonLat parses the centre string, and
 * two factories build preset cities.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;

import java.io.Serializable;

public class City implements Serializable {

	private String name;
	private int id;
	private String code;
	private boolean isLocale;
	private String centerGps;   // 中心点经纬度，"经度,纬度"

	public City() {
	}

	public City(String name) {
		this.name = name;
	}

	public City(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLocale() {
		return isLocale;
	}

	public void setLocale(boolean isLocale) {
		this.isLocale = isLocale;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Any negative id counts, for example -1.
	 */
	public boolean isNoWhere() {
		return this.id < 0;
	}

	/**
	 * The no-argument and name-only constructors leave id at 0, so such cities also report true
	 * here.
	 */
	public boolean isWholeCountry() {
		return id == 0;
	}

	public String getCenterGps() {
		return centerGps;
	}

	public void setCenterGps(String centerGps) {
		this.centerGps = centerGps;
	}

	/**
	 * Splits on commas and parses the first two parts, e.g. "116.4,39.9" gives {116.4, 39.9}; an
	 * empty or null string, a missing second part or a non-number returns null, the latter two
	 * after printing the stack trace.
	 */
	public double[] getLonLat() {
		if (!TextUtils.isEmpty(centerGps)) {
            try {
                String[] gps = centerGps.split(",");
                double longitude = Double.parseDouble(gps[0]);
                double latitude = Double.parseDouble(gps[1]);
                return new double[]{longitude, latitude};
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return null;
	}

	public static City beiJing() {
		City city = new City();
		city.setId(1653);
		city.setName("北京");
		city.setCenterGps("116.39161765559435,39.922806831237551");
		return city;
	}

	/**
	 * Id 0 makes isWholeCountry true for this entry; the name comes from a string resource.
	 */
	public static City allArea() {
		City city = new City();
		city.setId(0);
		city.setName(ResUtils.getString(R.string.all_future_all_area));
		return city;
	}

}
