/*
 * Wraps a single goods_image string and nothing else.
 */
package com.ixleria.bean;

public class GoodsImage {
	public String goods_image;
}
