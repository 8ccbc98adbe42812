package com.ixleria.bean;

/**
 * Order line entry; goods_num and goods_price are Strings, so totals need parsing.
 */
public class OrderGoodsListInfo {

	public String rec_id;
	public String goods_id;	
	public String goods_num;	
	public String goods_image;	
	public String goods_price;	
	public String goods_name;
	public String spec_id;
}
