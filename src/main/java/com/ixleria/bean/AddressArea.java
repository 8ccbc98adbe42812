/*
 * Plain holder for an area's id, name and parent id, all Strings.
 */
package com.ixleria.bean;

//获取的地区数据
public class AddressArea {
	
	public String area_id;
	public String area_name;
	public String parent_id;
}
