/*
 * Pairs a raw, untyped bbsInfoList with a single BbsOther record.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class BbsAll {
	public ArrayList bbsInfoList;
	public BbsOther bbsOther;
}
