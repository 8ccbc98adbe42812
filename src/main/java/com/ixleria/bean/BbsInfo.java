package com.ixleria.bean;

import java.io.Serializable;

/**
 * Serializable forum entry whose counts, count_post and count_thread, are kept as Strings.
 */
public class BbsInfo implements Serializable {
	public String fid;
	public String icon;
	public String type;
	public String name;
	public String description;
	public String count_post;
	public String count_thread;
}
