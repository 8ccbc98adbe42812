/*
 * Area id, name and parent id as Strings, the same shape as AddressArea.
 */
package com.ixleria.bean;

public class AreaSelcter {

	public String area_id;
	public String area_name;
	public String parent_id;
}
