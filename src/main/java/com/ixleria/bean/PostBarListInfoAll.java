/*
 * Pairs a raw postBarDeatil list with one PostBarBaseInfo record.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class PostBarListInfoAll {
	public ArrayList postBarDeatil;
	public PostBarBaseInfo postBarBaseInfo;
}
