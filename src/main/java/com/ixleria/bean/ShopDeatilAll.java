/*
 * Pairs one Shop_baseinfo with a raw, untyped goods list.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class ShopDeatilAll {
	
	//商家基本信息
   public Shop_baseinfo shop_baseinfo;
   
   //商家商品信息
   public ArrayList shop_deatil_goodsinfo_list;

}
