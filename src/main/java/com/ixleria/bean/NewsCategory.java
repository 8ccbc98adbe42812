/*
 * Category entry holding catname and catid as Strings.
 */
package com.ixleria.bean;

public class NewsCategory {
	public String catname;
	public String catid;
}
