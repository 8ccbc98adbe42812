/*
 * Category node whose sc_parent_id and deep are both Strings.
 */
package com.ixleria.bean;

public class ShopArea {
	
	public String sc_id;
	public String sc_name;
	public String sc_sort;
	public String deep;
	public String sc_parent_id;
}
