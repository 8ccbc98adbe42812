/*
 * Serializable shop record that exposes each field both as a public String and through a getter
 * and setter pair. Because the fields are public, a direct write and a setter change the same
 * value, and the getters see either one. Setters store the argument as given, null included, with
 * no checks.
 */
package com.ixleria.bean;

import java.io.Serializable;

public class ShopInfo implements Serializable {
	
	public  String shop_address;
	/**
	 * distance and distance_alias are Strings, so any sorting by distance must parse them first.
	 */
	public String distance;
	public String distance_alias;
	public String region_info;
	public String shop_goods;
	public String shop_id;
	public  String shop_intro;
	public String shop_location;
	public  String shop_logo;
	public  String shop_name;
	/**
	 * Getters return the stored reference unchanged, or null if it was never set.
	 */
	public String getDistance() {
		return distance;
	}
	public String getDistance_alias() {
		return distance_alias;
	}
	public String getRegion_info() {
		return region_info;
	}
	public String getShop_address() {
		return shop_address;
	}
	public String getShop_goods() {
		return shop_goods;
	}
	public String getShop_id() {
		return shop_id;
	}
	public String getShop_intro() {
		return shop_intro;
	}
	public String getShop_location() {
		return shop_location;
	}
	public String getShop_logo() {
		return shop_logo;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setDistance_alias(String distance_alias) {
		this.distance_alias = distance_alias;
	}
	public void setRegion_info(String region_info) {
		this.region_info = region_info;
	}
	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}
	public void setShop_goods(String shop_goods) {
		this.shop_goods = shop_goods;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public void setShop_intro(String shop_intro) {
		this.shop_intro = shop_intro;
	}
	public void setShop_location(String shop_location) {
		this.shop_location = shop_location;
	}
	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	
}
