/*
 * Has the same six String fields as NewsInfoList, declared as a separate type.
 */
package com.ixleria.bean;

public class NewsList {
	public  String aid;
	public  String title;
	public  String summary;
	public  String pic;
	public  String catid;
	public String dateline;
}
