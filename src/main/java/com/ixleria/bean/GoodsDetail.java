/*
 * Goods record with every field held as a String, so prices, stock and goods_num must be parsed
 * before arithmetic or comparison.
 */
package com.ixleria.bean;

public class GoodsDetail {
	public String goods_name;
	public String goods_id;
	public String goods_store_price;
	public String salenum;
	public String goods_image;
	public String commentnum;
	public String goods_collect;
	public String py_price;
	public String kd_price;
	public String es_price;
	public String goods_body;
	public String govent_flag;
	/**
	 * goods_all_price is stored as given, not computed here from goods_num and a price.
	 */
	public String goods_all_price;
	public String goods_num;
	public String spec_id;//订单itemId
	public String spec_goods_storage;//当前商品库存
	public String store_id;//店铺id
	public String spec_goods_price;//当前商品价格
	public String spec_open;//是否是多规格
}
