/*
 * Page counts and thread title are kept as Strings, so callers parse page numbers themselves.
 */
package com.ixleria.bean;

//帖子内容的其他参数
public class BbsContentOther {
	public String total_page;
	public String page;
	public String pagesize;
	public String thread_title;
	public String total_count;
}
