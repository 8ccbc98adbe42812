/*
 * Flat goods listing record that mixes goods, store and location fields, all public Strings, so
 * every price, date and flag such as xianshi_flag or group_flag arrives as text.
 */
package com.ixleria.bean;

//首页推荐商品
public class GoodsListInfo {

	public String goods_name;
	public String goods_id;
	public String goods_image;
	public String goods_store_price;
	public String goods_commend;
	public String goods_state;
	public String salenum;
	public String es_price;
	public String py_price;
	public String kd_price;
	public String goods_isztc;
	public String xianshi_flag;
	public String xianshi_discount;
	public String group_flag;
	public String group_price;
	public String commentnum;
	public String gc_id;
	public String gc_name;
	/**
	 * goods_ztcstartdate and goods_ztclastdate are Strings, so ordering them needs parsing first.
	 */
	public String goods_ztclastdate;
	public String goods_ztcstartdate;
	public String goods_click;
	public String goods_goldnum;
	public String store_id;
	public String store_name;
	public String grade_id;
	public String store_credit;
	public String province;
	public String city;
}
