/*
 * Abstract holder of a public ArrayList; subclasses define size and element access.
 */
package com.ixleria.helper;

import java.util.ArrayList;

public abstract class DataList {
	
	public ArrayList items;
	public abstract int size();
	public abstract Object get(int position);
	public DataList(ArrayList array){
		items = array;
	}

}
