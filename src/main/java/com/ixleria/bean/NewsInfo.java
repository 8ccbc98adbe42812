/*
 * Holds the pic, title, url and desc Strings for one news item.
 */
package com.ixleria.bean;

public class NewsInfo {
	public String newsPic;
	public String newsTitle;
	public String newsUrl;
	public String newsDesc;
}
