/*
 * Goods number, money and name, all Strings; no totals are computed here.
 */
package com.ixleria.bean;

//订单商品数据信息
public class OrderGoodsInfo {
	public String goodsNumber;
	public String goodsMoney;
	public String goodsName;
}
