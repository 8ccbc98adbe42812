/*
 * Holds an author's id, name and avatar as Strings.
 */
package com.ixleria.bean;

public class PostAuthorDeatil {
	public String authorid;
	public String authorname;
	public String avatar;
}
