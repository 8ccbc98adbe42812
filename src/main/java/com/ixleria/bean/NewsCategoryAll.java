/*
 * Holds two raw lists, newsViewPager and newsCategoryList, whose elements are untyped.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class NewsCategoryAll {
	public ArrayList newsViewPager;
	public ArrayList newsCategoryList;
}
