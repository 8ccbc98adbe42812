/*
 * Thread row whose counts, replies, views and times, are Strings, not numbers.
 */
package com.ixleria.bean;

public class PostBarDeatil {
	public String lastposter;
	public String times;
	public String tid;
	public String replies;
	public String dateline;
	public String fid;
	public String views;
	public String avatar;
	public String subject;
}
