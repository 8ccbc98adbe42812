/*
 * Holds a user's id, name and sessionid as three Strings.
 */
package com.ixleria.bean;

//存储的用户信息
public class UserInfo {
	public String user_id;
	public String user_name;
	public String user_sessionid;
}
