/*
 * Collected goods fields are Strings, so price and counts need parsing before any arithmetic.
 */
package com.ixleria.bean;

public class CollectGoods {
	public String goods_image;
	public String goods_store_price;
	public String salenum;
	public String goods_name;
	public String goods_id;
	public String goods_collect;
	public String commentnum;
}
