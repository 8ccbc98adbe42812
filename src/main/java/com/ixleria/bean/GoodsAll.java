/*
 * Bundles a raw goodsImage list with one GoodsDetail and one GoodsSpecial.
 */
package com.ixleria.bean;

import java.util.ArrayList;

//商品详细列表标签
public class GoodsAll {
	public ArrayList goodsImage;
	public GoodsDetail goodsDetail;
	public GoodsSpecial goodsSpecial;
}
