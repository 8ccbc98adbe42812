/*
 * Pairs one OrderInfo with a raw, untyped orderGoodsList.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class OrderInfoAll {

	public OrderInfo orderInfo;
	public ArrayList orderGoodsList;
}
