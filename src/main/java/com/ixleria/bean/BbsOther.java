package com.ixleria.bean;

/**
 * Holds fid, type and name as plain Strings with no behavior.
 */
public class BbsOther {
	public String fid;
	public String type;
	public String name;
}
