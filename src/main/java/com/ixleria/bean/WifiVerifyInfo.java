/*
 * Holds a status string and an auth_url string.
 */
package com.ixleria.bean;

public class WifiVerifyInfo {
	public String status;
	public String auth_url;
}
