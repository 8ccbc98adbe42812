/*
 * Holds a floor name plus a raw, untyped ArrayList of floor items.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class AdvFloor {
	
	//商城首页广告部分
		public ArrayList floorItem;
		//商城首页广告分类名
		public String floorName;
		
}
