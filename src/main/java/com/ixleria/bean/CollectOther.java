/*
 * Holds fav_id, fav_time and fav_type as plain Strings.
 */
package com.ixleria.bean;

public class CollectOther {
	public String fav_id;
	public String fav_time;
	public String fav_type;
}
