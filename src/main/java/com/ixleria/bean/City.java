/*
 * Holds one city record, serializable so that it can travel in an Intent extra such as "city".
 */
package com.ixleria.bean;

import java.io.Serializable;

/**
 * A city of the city database, with its weather number and the pinyin forms used to find it.
 */
public class City implements Serializable {
	private String province;
	private String city;
	private String number;
	private String firstPY;
	/**
	 * allPY is the key DyscApp sorts the city list by.
	 */
	private String allPY;
	private String allFristPY;

	public City(String province, String city, String number, String firstPY, String allPY, String allFristPY) {
		this.province = province;
		this.city = city;
		this.number = number;
		this.firstPY = firstPY;
		this.allPY = allPY;
		this.allFristPY = allFristPY;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getNumber() {
		return number;
	}

	public String getFirstPY() {
		return firstPY;
	}

	public String getAllPY() {
		return allPY;
	}

	public String getAllFristPY() {
		return allFristPY;
	}

	@Override
	public String toString() {
		// For province P, city C and number N this gives "P C N".
		return province + " " + city + " " + number;
	}
}
