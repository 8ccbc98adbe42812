/*
 * Holds an aid string and a url string, and nothing more.
 */
package com.ixleria.bean;

public class BbsContentImg {
	public String aid;
	public String url;
}
