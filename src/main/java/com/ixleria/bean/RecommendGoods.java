/*
 * Recommended goods row with ids and price held as unparsed Strings.
 */
package com.ixleria.bean;

//商品介绍页面 bottom项
public class RecommendGoods {

	public String recommend_id;
	public String goods_id;
	public String goods_image;
	public String goods_name;
	public String goods_store_price;
	public String store_id;
}
