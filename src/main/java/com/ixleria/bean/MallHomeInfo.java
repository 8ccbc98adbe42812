/*
 * Holds two raw lists, advList and advFloors, whose elements are untyped.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class MallHomeInfo {
	//广告布局
	public ArrayList advList;
	
	//商城首页
	public ArrayList advFloors;
}
