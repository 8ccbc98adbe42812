/*
 * Shop goods row in which every field is a String, including prices, counts, group_flag and
 * xianshi_discount, so callers must parse before numeric work or comparison.
 */
package com.ixleria.bean;

public class ShopDeatilGoodsInfo {
	
	public String commentnum;
	public String gc_id;
	public String gc_name;
	public String goods_click;
	public String goods_commend;
	/**
	 * goods_do_price sits beside goods_store_price, and neither is derived from the other here.
	 */
	public String goods_do_price;
	public String goods_id;
	public String goods_image;
	public String goods_name;
	public String goods_store_price;
	public String group_flag;
	public String group_price;
	public String salenum;
	public String store_id;
	public String store_name;
	public String city_id;
	public String province_id;
	public String es_price;
	public String py_price;
	public String kd_price;
	public String xianshi_flag;
	public String xianshi_discount;
}
