package com.ixleria.bean;

/**
 * Category name, gc_id and the has_subcate flag, all stored as Strings.
 */
public class CategoryInfo {
	public String gc_name;
	public String gc_id;
	public String has_subcate;
}
