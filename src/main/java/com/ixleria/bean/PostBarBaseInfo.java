/*
 * Paging fields pagesize, total_count and total_page, kept as Strings.
 */
package com.ixleria.bean;

public class PostBarBaseInfo {
	public String pagesize;
	public String total_count;
	public String total_page;
}
