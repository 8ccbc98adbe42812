/*
 * Holds three raw lists: shopInfo, shopTrade and areaList.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class ShopAll {

	public ArrayList shopInfo;
	public ArrayList shopTrade;
	public ArrayList areaList;
}
