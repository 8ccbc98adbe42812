/*
 * Zone goods row; govent_price and goods_store_price are separate Strings, and neither is derived
 * here.
 */
package com.ixleria.bean;

//专场介绍
public class ZoneListInfo {

	public String goods_id;	
	public String activity_detail_sort;	
	public String goods_name;	
	public String goods_store_price;	
	public String govent_price;
	public String goods_image;
	public String store_id;
}
