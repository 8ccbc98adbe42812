/*
 * News entry with aid, catid and dateline kept as unparsed Strings.
 */
package com.ixleria.bean;

public class NewsInfoList {
	public  String aid;
	public  String title;
	public  String summary;
	public  String pic;
	public  String catid;
	public String dateline;
}
