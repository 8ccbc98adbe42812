/*
 * Flat holder of post fields, all Strings, so dateline and floor arrive unparsed.
 */
package com.ixleria.bean;

public class BbsContentDetailOther {

	public String first;
	public String authorid;
	public String authorname;
	public String dateline;
	public String message;
	public String avatar;
	public String subject;
	public String floor;
}
