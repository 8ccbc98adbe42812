/*
 * Holds id, title and img as three plain Strings.
 */
package com.ixleria.bean;

public class NewsViewPager {
	public String id;
	public String title;
	public String img;
}
