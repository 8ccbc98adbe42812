/*
 * Address record held entirely as public Strings, so ids, phones and zip_code must be parsed
 * before any numeric use.
 */
package com.ixleria.bean;

//地址信息 
public class AddressInfo {
	public String address_id;
	public String member_id;
	public String true_name;
	public String area_id;
	public String city_id;
	public String area_info;
	public String address;
	public String tel_phone;
	public String mob_phone;
	public String zip_code;
	public String area_name;
	public String city_name;
}
