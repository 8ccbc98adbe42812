/*
 * Holds four promotion Strings, including price and highshow, with no behavior.
 */
package com.ixleria.bean;

public class GoodsSpecial {
	public String goods_promotion_title;
	public String goods_promotion_price;
	public String goods_transport_fee_text;
	public String goods_promotion_highshow;
}
