package com.ixleria.bean;

public class AdvFloorItem {


	public String act_id;//广告图id
	public String act_type;//广告图类型
	public String title;//广告图标题
	public String img;//广告图链接
	
	/**
	 * Price is kept as text; parse it before arithmetic or comparison.
	 */
	public String goods_price;//商品价格
	public String ext;//vr账号
}
