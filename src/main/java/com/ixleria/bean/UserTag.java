/*
 * is_login stays false until set; token is a plain String.
 */
package com.ixleria.bean;

public class UserTag {
	public boolean is_login;
	public String token;
}
