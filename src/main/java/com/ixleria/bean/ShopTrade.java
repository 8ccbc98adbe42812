/*
 * Has the same five fields as ShopArea, declared as a separate type.
 */
package com.ixleria.bean;

public class ShopTrade {

	public String sc_id;
	public String sc_name;
	public String sc_sort;
	public String deep;
	public String sc_parent_id;
}
