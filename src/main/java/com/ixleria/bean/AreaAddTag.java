/*
 * Pairs an op_status flag, false until set, with an op_msg string.
 */
package com.ixleria.bean;

public class AreaAddTag {

	public boolean op_status;
	public String op_msg;
}
